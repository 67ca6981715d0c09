/*
 * Holds the platform chosen at start-up and gives its lower-case name; also asks the UI mode
 * service whether the device is a television. The platform is Platform.ANDROID until setPlatform
 * runs.
 */
package com.drabefen.manager.config;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.nativeapi.adaptor.Platform;

import java.util.Locale;

/**
 * The platform this build runs as (set once at start-up). Its name names the app log folder and
 * is reported to analytics and with uploaded logs.
 */
public final class DevicePlatform {
    private static volatile Platform platform = Platform.ANDROID;

    private DevicePlatform() {
    }

    public static void setPlatform(Platform newPlatform) {
        if (newPlatform != null) {
            // Null is ignored, so platform is never null and getPlatformName cannot throw.
            platform = newPlatform;
        }
    }

    /** Lower-case platform name, e.g. "android". */
    public static String getPlatformName() {
        return platform.name().toLowerCase(Locale.US);
    }

    /** True when the device runs in television UI mode. */
    public static boolean isTVDevice() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // Before the Application is set there is no context, and the device counts as not a TV.
        if (context == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
