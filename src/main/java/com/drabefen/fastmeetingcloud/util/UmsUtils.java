/*
 * Keeps analytics settings in static fields filled by initUMSData. Each getter returns its field
 * when it is non-empty and otherwise asks ManifestUtils or AppUtils, so values set at init take
 * precedence over those sources. Calling initUMSData again overwrites every field, including with
 * null for keys the new meta-data lacks.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ManifestUtils;

/**
 * Analytics (UMS) settings from the application meta-data declared in the manifest: BASE_URL,
 * APP_ID, CHANNEL and UMS_APPKEY, plus the app version. Before initUMSData (or for a key the
 * meta-data lacks) the values come from ManifestUtils, which also falls back to ServerConfig.
 */
public final class UmsUtils {

    private static final String KEY_BASE_URL = "BASE_URL";
    private static final String KEY_APP_ID = "APP_ID";
    private static final String KEY_CHANNEL = "CHANNEL";
    private static final String KEY_UMS_APPKEY = "UMS_APPKEY";

    /**
     * Static state shared by all callers, null until initUMSData runs.
     */
    private static String baseUrl;
    private static String appID;
    private static String channel;
    private static String appKey;
    private static String versionName;

    private UmsUtils() {
    }

    public static void initUMSData(Bundle metaData, String version) {
        // The version is stored even when the meta-data is null, so getVersionName can use it
        // while the other getters keep falling back.
        versionName = version;
        if (metaData == null) {
            return;
        }
        // A key missing from the meta-data stores null, which the getters treat like empty and
        // replace with the fallback.
        baseUrl = value(metaData, KEY_BASE_URL);
        appID = value(metaData, KEY_APP_ID);
        channel = value(metaData, KEY_CHANNEL);
        appKey = value(metaData, KEY_UMS_APPKEY);
    }

    // Numeric meta-data values come back as Integer or Float, so any value is read as text.
    private static String value(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // Example: an integer app id 1001 in the manifest becomes the text "1001".
        return value == null ? null : value.toString();
    }

    public static String getBaseUrl() {
        return TextUtils.isEmpty(baseUrl) ? ManifestUtils.getAnalysisBaseUrl() : baseUrl;
    }

    public static String getAppID() {
        return TextUtils.isEmpty(appID) ? ManifestUtils.getUmsAppId() : appID;
    }

    public static String getChannel() {
        return TextUtils.isEmpty(channel) ? ManifestUtils.getUmsChannel() : channel;
    }

    public static String getAppKey() {
        return TextUtils.isEmpty(appKey) ? ManifestUtils.getUmsAppKey() : appKey;
    }

    public static String getVersionName() {
        return TextUtils.isEmpty(versionName) ? AppUtils.getAppVersionName() : versionName;
    }
}
