/*
 * Converts integer dp and sp values to rounded pixel counts.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp and sp to pixels with the screen's display metrics (no context needed).
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpConvertToPx(int dp) {
        // System resources give the device's display metrics without a context, and rounding turns
        // 10 dp at density 1.5 into exactly 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int spConvertToPx(int sp) {
        // The sp unit also applies the user's font scale, so the result can differ from the same
        // value in dp.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }
}
