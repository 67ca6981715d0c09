/*
 * Reads the full display size from the window manager and derives from it the size a screen share
 * is captured at. captureSize chooses a width cap and a height cap from the sharpness and the
 * orientation. It then shrinks both sides in proportion with integer arithmetic. Both public
 * methods depend on getRealMetrics, which leaves every value at zero when there is no window
 * manager.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

/**
 * Real display metrics and the screen share capture size.
 */
public final class ScreenUtils {

    /** Capture capped at 1920x1080 (1080x1920 in portrait). */
    public static final int SHARPNESS_FHD = 0;

    /** Capture capped at 1280x720 (720x1280 in portrait). */
    public static final int SHARPNESS_HD = 1;

    private ScreenUtils() {
    }

    /**
     * Metrics of the whole display, system bars included; all zero without a window manager.
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * Takes the smaller of the real width and height, so the result is the same in either
     * orientation; it is 0 when there is no window manager.
     */
    public static int getScreenRealShortSideLength(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The real screen size scaled down, keeping its aspect ratio, until it fits the cap of the
     * sharpness; the short side is checked first. A 2400x1080 landscape screen at FHD gives
     * 1920x864.
     */
    public static Size captureSize(Context context, int sharpness) {
        DisplayMetrics metrics = getRealMetrics(context);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A square screen counts as portrait because landscape needs the width strictly greater.
        // With all-zero metrics no cap check fires, so nothing divides by zero and the result is
        // 0x0.
        boolean landscape = width > height;
        // Any sharpness other than SHARPNESS_HD falls through to the FHD caps.
        int maxWidth = sharpness == SHARPNESS_HD ? (landscape ? 1280 : 720) : (landscape ? 1920 : 1080);
        int maxHeight = sharpness == SHARPNESS_HD ? (landscape ? 720 : 1280) : (landscape ? 1080 : 1920);
        // In landscape the height is the short side and is capped first; the width check that
        // follows still catches very wide screens. Example: 3200x1440 at HD first becomes
        // 3200*720/1440 = 1600 by 720, then 1600 > 1280 gives 720*1280/1600 = 576, so the result
        // is 1280x576.
        if (landscape) {
            if (height > maxHeight) {
                // Multiplying before dividing keeps the ratio; integer division truncates, so the
                // scaled side can come out a pixel short of the exact value.
                width = width * maxHeight / height;
                height = maxHeight;
            }
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
        } else {
            // Portrait mirrors the landscape branch with the width capped first. Example:
            // 1080x2400 at HD first becomes 720 by 2400*720/1080 = 1600, then 1600 > 1280 gives
            // 720*1280/1600 = 576, so the result is 576x1280.
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            if (height > maxHeight) {
                width = width * maxHeight / height;
                height = maxHeight;
            }
        }
        return new Size(width, height);
    }
}
