/*
 * Stand-in for Android-skin-support's design/material inflater (skin.support.design.app), not the
 * real library: registered with SkinCompatManager, replaces no views.
 */
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
