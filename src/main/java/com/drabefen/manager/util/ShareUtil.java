/*
 * Wraps one private SharedPreferences file with typed setters and getters for strings, booleans
 * and ints, plus key removal. Every call opens the file through the application context when there
 * is one, so all callers share one instance. Every write uses apply, which updates memory at once
 * and writes to disk in the background.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file for the settings and cached values of the UI.
 */
public final class ShareUtil {
    private static final String PREFS_NAME = "fastmeeting_share";

    private ShareUtil() {
    }

    /**
     * Falls back to the given context only when it has no application context; either way the same
     * named file is opened.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setShare(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setShare(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setShare(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void removeShare(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
