/*
 * Passes the screen-height request straight to ScreenUtils and returns its value unchanged,
 * holding no state.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;

import com.drabefen.manager.util.ScreenUtils;

/**
 * Screen sizes for the meeting UI; joined with com.drabefen.manager.util.ScreenUtils.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }
}
