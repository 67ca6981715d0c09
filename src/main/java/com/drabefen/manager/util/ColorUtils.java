/*
 * Reorders the bytes of native colours into Android ARGB; e.g. 0x000000FF becomes opaque red
 * 0xFFFF0000.
 */
package com.drabefen.manager.util;

import android.graphics.Color;

/**
 * Colour conversion between the native core and Android.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** Native colour 0x00BBGGRR (red in the low byte) to an opaque Android colour 0xFFRRGGBB. */
    public static int cppColorToJavaColor(int cppColor) {
        return Color.rgb(cppColor & 0xFF, (cppColor >> 8) & 0xFF, (cppColor >> 16) & 0xFF);
    }
}
