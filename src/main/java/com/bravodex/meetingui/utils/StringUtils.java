/*
 * Static pass-through to the manager library's StringUtils and ValidatorUtil. Every method returns
 * the library result unchanged and checks nothing here.
 */
package com.bravodex.meetingui.utils;

import com.drabefen.manager.util.ValidatorUtil;

/**
 * Name checks of the meeting UI; joined with com.drabefen.manager.util.StringUtils, which does the work.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean containsEmoji(String text) {
        // What a null text gives is whatever the library's containsEmoji returns; this class adds
        // no check.
        return com.drabefen.manager.util.StringUtils.containsEmoji(text);
    }

    public static String getPingYin(String text) {
        return com.drabefen.manager.util.StringUtils.getPingYin(text);
    }

    /** True when the text holds a character that is neither a letter, a digit nor a space. */
    public static boolean isSpecialChar(String text) {
        return ValidatorUtil.isSpecialChar(text);
    }
}
