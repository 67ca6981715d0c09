/*
 * Stand-in for Android-skin-support's constraint-layout inflater (skin.support.constraint.app),
 * not the real library: registered with SkinCompatManager, replaces no views.
 */
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
