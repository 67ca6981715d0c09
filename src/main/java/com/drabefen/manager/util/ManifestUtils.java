/*
 * Reads values from the application's manifest meta-data and caches them in static fields.
 * getMetaData returns a value's string form or null, and the four public getters call it lazily
 * through the application context. The app key and the analysis base URL fall back to
 * ServerConfig.getAddress under the same key name when the manifest value is null or empty.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;

/**
 * AndroidManifest.xml文件信息读取工具类
 */
public class ManifestUtils {
    private static final String KEY_ANALYSIS_BASE_URL = "BASE_URL";
    private static final String KEY_APPID = "APP_ID";
    private static final String KEY_CHANNEL = "CHANNEL";
    private static final String KEY_UMS_APPKEY = "UMS_APPKEY";

    private static String appKey;
    private static String appID;
    private static String channel;
    private static String baseUrl;

    /**
     * Any failure, including an application with no meta-data bundle, is caught and gives null,
     * the same result as an absent key. Non-string meta-data values come back in their toString
     * form.
     */
    private static String getMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object objValue = info.metaData.get(key);
            if (objValue != null) {
                return objValue.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SDK接入渠道
     *
     * @return 渠道号
     */
    public static String getUmsChannel() {
        // Only a non-null result is cached, so a missing key is looked up again on every call.
        if (channel == null) {
            channel = getMetaData(ApplicationInstance.getInstance().getApplicationContext(), KEY_CHANNEL);
        }
        return channel;
    }

    /**
     * 获取Appid
     *
     * @return Appid
     */
    public static String getUmsAppId() {
        if (appID == null) {
            appID = getMetaData(ApplicationInstance.getInstance().getApplicationContext(), KEY_APPID);
        }
        return appID;
    }


    /**
     * 获取AppKey，Manifest中不存在时从ServerConfig读取
     *
     * @return AppKey
     */
    public static String getUmsAppKey() {
        if (appKey == null) {
            appKey = getMetaData(ApplicationInstance.getInstance().getApplicationContext(), KEY_UMS_APPKEY);
        }
        // The fallback runs whenever the cached value is null or empty, and its result replaces
        // the cached value. Once a non-null value is stored, the manifest is not read again.
        if (TextUtils.isEmpty(appKey)) {
            appKey = ServerConfig.getAddress(KEY_UMS_APPKEY);
        }
        return appKey;
    }

    /**
     * 获取Analysis BASE_URL，Manifest中不存在时从ServerConfig读取
     *
     * @return BASE_URL
     */
    public static String getAnalysisBaseUrl() {
        if (baseUrl == null) {
            baseUrl = getMetaData(ApplicationInstance.getInstance().getApplicationContext(), KEY_ANALYSIS_BASE_URL);
        }
        if (TextUtils.isEmpty(baseUrl)) {
            // The analysis URL follows the same rule as the app key, looking up the BASE_URL key
            // name in ServerConfig.
            baseUrl = ServerConfig.getAddress(KEY_ANALYSIS_BASE_URL);
        }
        return baseUrl;
    }
}
