/*
 * Stand-in for the UMS analytics SDK's CommonUtil (com.wbtech.ums), not the real SDK: the device
 * id and app version the agent is started with.
 */
package com.wbtech.ums;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class CommonUtil {
    private static String fallbackId;

    private CommonUtil() {
    }

    /** The device's ANDROID_ID, or a random id kept for this process when there is none. */
    public static synchronized String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        if (fallbackId == null) {
            fallbackId = UUID.randomUUID().toString().replace("-", "");
        }
        return fallbackId;
    }

    /** The app's versionName, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
