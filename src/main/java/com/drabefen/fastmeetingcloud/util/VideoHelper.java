/*
 * Computes pixel sizes from the screen's short and long sides, so the result depends on the
 * orientation flag rather than the screen's current rotation. Small blocks come from a fixed
 * fraction of one side. Large frames start from the full width and shrink to the height when 16:9
 * would not fit.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.drabefen.manager.util.ScreenUtils;

/**
 * Sizes of the old UI's video views. A small video block is a third of the screen width in
 * portrait and a quarter of it in landscape, at 4:3; a large view is the biggest 16:9 frame that
 * fits the screen, centred.
 */
public final class VideoHelper {

    private VideoHelper() {
    }

    /** {width, height} of one small video block for this orientation. */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        int shortSide = ScreenUtils.getScreenShortSideLength(context);
        int longSide = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        // Example: a 1080×1920 screen gives 360×270 in portrait and 480×360 in landscape; integer
        // division rounds down.
        int width = isPortrait ? shortSide / 3 : longSide / 4;
        return new int[]{width, width * 3 / 4};
    }

    /** Layout params of a video view: a small block, or the full-screen 16:9 frame. */
    public static FrameLayout.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait,
                                                                         boolean isSmallBlock) {
        int width;
        int height;
        if (isSmallBlock) {
            int[] size = getSmallVideoBlockByOrientation(context, isPortrait);
            width = size[0];
            height = size[1];
        } else {
            int shortSide = ScreenUtils.getScreenShortSideLength(context);
            int longSide = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
            int screenWidth = isPortrait ? shortSide : longSide;
            int screenHeight = isPortrait ? longSide : shortSide;
            width = screenWidth;
            // Width comes first. In portrait, 1080 wide gives a height of 607, which fits. In
            // landscape, 1920 wide needs 1080, which fits exactly.
            height = screenWidth * 9 / 16;
            // When the screen is wider than 16:9, for example 2400×1080 in landscape, a height of
            // 1350 exceeds 1080, so the height is capped and the width becomes 1920.
            if (height > screenHeight) {
                height = screenHeight;
                width = screenHeight * 16 / 9;
            }
        }
        // Gravity.CENTER centres the view only when its parent is a FrameLayout that honours these
        // params.
        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }
}
