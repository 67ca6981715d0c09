/*
 * Checks whether an app is installed by asking the package manager for its info and treating a
 * failed lookup as absent.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether another app is installed on this device.
 */
public final class PackageInfoUtil {

    private PackageInfoUtil() {
    }

    public static boolean isPackageExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 request only basic info, and the call matters only for whether it throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
