/*
 * Stand-in for Android-skin-support's appcompat inflater (skin.support.app), not the real
 * library: registered with SkinCompatManager, replaces no views.
 */
package skin.support.app;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
