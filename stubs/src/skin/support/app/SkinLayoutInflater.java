/*
 * Stand-in for Android-skin-support's SkinLayoutInflater (skin.support.app), not the real
 * library: the type SkinCompatManager.addInflater takes. With no skin ever loaded the stand-in
 * replaces no views, so it declares nothing.
 */
package skin.support.app;

/**
 * The library's interface declares createView(Context, String, AttributeSet).
 */
public interface SkinLayoutInflater {
}
