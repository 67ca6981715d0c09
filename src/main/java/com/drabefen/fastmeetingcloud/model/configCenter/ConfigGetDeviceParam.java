/*
 * getProperty maps a fixed set of case-sensitive property names to Build fields or the app's
 * version name. Any other name, including a differently cased one, gets "". Every answer is text,
 * so numeric values are converted first.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Build;

import com.drabefen.manager.util.AppUtils;
import com.drabefen.nativeapi.adaptor.GetClientProperty;

/**
 * Answers the native config channel's questions about this device, which the local features'
 * conditions are matched against: brand, manufacturer, model, os version, sdk level, app version.
 */
public class ConfigGetDeviceParam implements GetClientProperty {

    /** The property's value, or "" for an unknown property. */
    public String getProperty(String property) {
        // Needed because a switch on a null String throws NullPointerException.
        if (property == null) {
            return "";
        }
        switch (property) {
            case "brand":
                return Build.BRAND;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "model":
                return Build.MODEL;
            case "os_version":
                return Build.VERSION.RELEASE;
            case "sdk_int":
                // The sdk level is turned into text, e.g. 33 becomes "33", since every answer is a
                // String.
                return String.valueOf(Build.VERSION.SDK_INT);
            case "app_version":
                return AppUtils.getAppVersionName();
            default:
                return "";
        }
    }
}
