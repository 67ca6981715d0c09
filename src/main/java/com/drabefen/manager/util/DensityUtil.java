/*
 * Converts dp to pixels using the screen density.
 */
package com.drabefen.manager.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** Pixels for a dp value on this screen, rounded to the nearest pixel. */
    public static int dp2pxOver(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values; e.g. 5 dp at density 1.5 gives
        // 8 px.
        return (int) (dp * density + 0.5f);
    }
}
