/*
 * Wraps one SharedPreferences instance, chosen once in the constructor, with string, int and
 * boolean reads and writes. Every put opens its own editor and applies only that key. A read right
 * after a put in the same process therefore sees the new value, while the write to disk finishes
 * later.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to one preference file; a null name selects the app's default preference file.
 * Writes are applied asynchronously.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, String name) {
        // A named file is opened with MODE_PRIVATE; a null name uses the default file that
        // PreferenceManager resolves for the context.
        this.preferences = name == null
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each call applies a single key, so several puts in a row are several separate applies
        // rather than one batch.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
