/*
 * Keeps one shared ConfigEntity that loadConfig fills and saveConfig writes out, one preferences
 * file per config name; any other name reads and writes nothing. Callers change the entity's
 * fields directly and then call saveConfig, so changes live only in memory until saved.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads and saves the single ConfigEntity from and to SharedPreferences. The config name is the
 * preferences file: "android_server_config" holds the server fields, "android_video_config" the
 * video fields.
 */
public final class ConfigService {
    private static final String SERVER_CONFIG = "android_server_config";
    private static final String VIDEO_CONFIG = "android_video_config";

    private static final ConfigEntity ENTITY = new ConfigEntity();

    private ConfigService() {
    }

    public static ConfigEntity getConfigEntityInstance() {
        return ENTITY;
    }

    /** Fills the entity's fields of this config from its preferences (absent keys keep their value). */
    public static ConfigEntity loadConfig(String configName, Context context) {
        if (context == null) {
            // Without a context the entity is returned as it is, holding its defaults or values
            // from earlier loads.
            return ENTITY;
        }
        SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        // Locked so a concurrent saveConfig never writes a half-loaded entity.
        synchronized (ENTITY) {
            if (SERVER_CONFIG.equals(configName)) {
                ENTITY.serverIp = sp.getString("serverIp", ENTITY.serverIp);
                ENTITY.isSaveDefaultServer = sp.getBoolean("isSaveDefaultServer", ENTITY.isSaveDefaultServer);
            } else if (VIDEO_CONFIG.equals(configName)) {
                ENTITY.videoFrameRate = sp.getInt("videoFrameRate", ENTITY.videoFrameRate);
                ENTITY.videoBitrate = sp.getInt("videoBitrate", ENTITY.videoBitrate);
                ENTITY.videoSize = sp.getString("videoSize", ENTITY.videoSize);
                ENTITY.codec = sp.getInt("codec", ENTITY.codec);
                ENTITY.denoise = sp.getBoolean("denoise", ENTITY.denoise);
                ENTITY.showSysTime = sp.getBoolean("showSysTime", ENTITY.showSysTime);
                ENTITY.encoderMode = sp.getInt("encoderMode", ENTITY.encoderMode);
                // Unlike the other keys this defaults to false, so a file without the flag marks
                // the video config as unsaved, even if memory said otherwise.
                ENTITY.isConfigValid = sp.getBoolean("isConfigValid", false);
            }
        }
        return ENTITY;
    }

    /** Writes the entity's fields of this config to its preferences. */
    public static void saveConfig(String configName, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor =
                context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit();
        synchronized (ENTITY) {
            if (SERVER_CONFIG.equals(configName)) {
                editor.putString("serverIp", ENTITY.serverIp);
                editor.putBoolean("isSaveDefaultServer", ENTITY.isSaveDefaultServer);
            } else if (VIDEO_CONFIG.equals(configName)) {
                // Saving the video config marks it valid both in memory and in the file.
                ENTITY.isConfigValid = true;
                editor.putInt("videoFrameRate", ENTITY.videoFrameRate);
                editor.putInt("videoBitrate", ENTITY.videoBitrate);
                editor.putString("videoSize", ENTITY.videoSize);
                editor.putInt("codec", ENTITY.codec);
                editor.putBoolean("denoise", ENTITY.denoise);
                editor.putBoolean("showSysTime", ENTITY.showSysTime);
                editor.putInt("encoderMode", ENTITY.encoderMode);
                editor.putBoolean("isConfigValid", true);
            }
        }
        // apply updates the in-memory preferences at once and the disk in the background, so a
        // loadConfig right after still reads the new values.
        editor.apply();
    }
}
