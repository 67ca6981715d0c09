/*
 * Plain mutable holder of the settings that ConfigService reads from and writes to preferences; it
 * has no logic, and callers share one instance.
 */
package com.drabefen.manager.config;

/**
 * Local settings kept by ConfigService: the server choice ("android_server_config") and the
 * camera settings ("android_video_config").
 */
public class ConfigEntity {
    /** Server address the user chose; empty when the default server is used. */
    public String serverIp = "";
    /** True when the default server is used, false when serverIp overrides it. */
    public boolean isSaveDefaultServer = true;

    /**
     * Video numbers stay 0 until a saved video config is loaded.
     */
    public int videoFrameRate;
    public int videoBitrate;
    /** "width*height", e.g. "640*480". */
    public String videoSize = "640*480";
    public int codec;
    public boolean denoise;
    public boolean showSysTime;
    public int encoderMode;
    /** True once a video setting has been saved. */
    public boolean isConfigValid;
}
