/*
 * Lets code without a Context read and write the ShareUtil preferences file, resolving a context
 * on every call. When no context can be found, getters return their default and writers do
 * nothing, so calls made too early fail silently instead of throwing.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.application.ApplicationInstance;

/**
 * Context-free access to the app's preferences (the same file as ShareUtil). init stores the
 * application context; before init the Application held by ApplicationInstance is used.
 */
public final class SharedPreferencesUtils {
    /**
     * Volatile so a context stored by init on one thread is visible to readers on other threads.
     */
    private static volatile Context appContext;

    private SharedPreferencesUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            // Keeps the application context rather than an Activity; a null argument leaves any
            // earlier value in place.
            appContext = app != null ? app : context;
        }
    }

    private static Context context() {
        Context context = appContext;
        // Until init has run, ApplicationInstance's context is looked up again on each call.
        return context != null ? context : ApplicationInstance.getInstance().getApplicationContext();
    }

    public static String getString(String key, String defValue) {
        Context context = context();
        return context == null ? defValue : ShareUtil.getString(context, key, defValue);
    }

    public static void putString(String key, String value) {
        Context context = context();
        if (context != null) {
            ShareUtil.setShare(context, key, value);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Context context = context();
        return context == null ? defValue : ShareUtil.getBoolean(context, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        Context context = context();
        if (context != null) {
            ShareUtil.setShare(context, key, value);
        }
    }

    public static void remove(String key) {
        Context context = context();
        if (context != null) {
            ShareUtil.removeShare(context, key);
        }
    }
}
