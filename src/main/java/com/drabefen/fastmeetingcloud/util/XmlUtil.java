/*
 * Reads and writes typed values in one private SharedPreferences file, opened through a helper on
 * each call. Writes use apply, so the in-memory value changes at once and the disk write is queued
 * in the background. Each getter supplies its own default for a missing key. Every method needs a
 * non-null context.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the old UI kept in the preferences file "hst_xml": the logged-in user (for
 * feedback reports), the receive-video rule (0 never, 1 Wi-Fi only, 2 Wi-Fi and mobile data;
 * default 2), the time of the last crash and two "already shown" guide flags.
 */
public final class XmlUtil {

    private static final String FILE = "hst_xml";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_LEVEL = "user_level";
    private static final String KEY_RECEIVE_VIDEO = "receive_video";
    private static final String KEY_CRASH_TIME = "crash_time";
    private static final String KEY_MARK_GUIDE = "mark_guide";
    private static final String KEY_FIRST_SHOW_JOIN_POPUP = "first_show_join_popup";

    private XmlUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // Reopening by name each time is cheap because the platform caches one instance per file.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        // Saving null removes the key, so getUsername then returns the empty default.
        prefs(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USER_NAME, "");
    }

    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        // Empty string means no user id has been saved.
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public static void saveUserLevel(Context context, String userLevel) {
        prefs(context).edit().putString(KEY_USER_LEVEL, userLevel).apply();
    }

    public static String getUserLevel(Context context) {
        return prefs(context).getString(KEY_USER_LEVEL, "");
    }

    public static int getReceiveVideo(Context context) {
        // A user with no stored choice gets 2, which receives video on both Wi-Fi and mobile data.
        return prefs(context).getInt(KEY_RECEIVE_VIDEO, 2);
    }

    public static void setReceiveVideo(Context context, int type) {
        // The value is stored without a range check.
        prefs(context).edit().putInt(KEY_RECEIVE_VIDEO, type).apply();
    }

    /** Time (ms) of the last recorded crash, or -1 if none was recorded. */
    public static long getCrashTime(Context context) {
        // The key must have been written as a long; a value stored under another type makes
        // getLong throw ClassCastException.
        return prefs(context).getLong(KEY_CRASH_TIME, -1);
    }

    /** True once the mark (annotation) guide has been shown. */
    public static boolean getMarkGuide(Context context) {
        // Defaults to false, so the guide counts as not yet shown until it is set.
        return prefs(context).getBoolean(KEY_MARK_GUIDE, false);
    }

    public static void setMarkGuide(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_MARK_GUIDE, shown).apply();
    }

    public static boolean isFirstShowJoinPopup(Context context) {
        // Defaults to true, so the join popup counts as first-time until it is set to false.
        return prefs(context).getBoolean(KEY_FIRST_SHOW_JOIN_POPUP, true);
    }

    public static void setFirstShowJoinPopup(Context context, boolean first) {
        prefs(context).edit().putBoolean(KEY_FIRST_SHOW_JOIN_POPUP, first).apply();
    }
}
