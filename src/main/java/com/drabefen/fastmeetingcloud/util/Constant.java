/*
 * Reads the fallback-app settings from ServerConfig by key and chooses the config center's address
 * when no download page is configured.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

import com.drabefen.manager.config.ServerConfig;

/**
 * The app to use instead of this one for a private server whose version is too old: its package
 * (launched when installed) and its download page. Both are ServerConfig settings (network.xml or
 * the fetched address list); without a download page of its own the config center's address is
 * opened.
 */
public final class Constant {

    public static final String KEY_LOW_VERSION_PACKAGE_NAME = "LOW_VERSION_PACKAGE_NAME";
    public static final String KEY_LOW_VERSION_DOWNLOAD_URL = "LOW_VERSION_DOWNLOAD_URL";
    private static final String KEY_CONFIG_CENTER_URL = "configCenterUrl";

    private Constant() {
    }

    public static String getLowVersionPackageName() {
        return ServerConfig.getAddress(KEY_LOW_VERSION_PACKAGE_NAME);
    }

    public static String getLowVersionDownloadUrl() {
        String url = ServerConfig.getAddress(KEY_LOW_VERSION_DOWNLOAD_URL);
        // A null or empty download setting is replaced by the config center's address, and
        // whatever ServerConfig returns for that key is passed on unchanged.
        return TextUtils.isEmpty(url) ? ServerConfig.getAddress(KEY_CONFIG_CENTER_URL) : url;
    }
}
