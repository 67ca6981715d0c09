/*
 * Carries a measured echo delay together with the device's manufacturer and model, read from Build
 * when the object is made.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Build;

/**
 * Body of ANALYSIS_POST_ECHODELAY: the audio echo delay (ms) measured on this device model.
 */
public class AudioEchoInfo {

    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final int delay;

    public AudioEchoInfo(int delay) {
        this.delay = delay;
    }

}
