package com.bravodex.meetingui.settings;

/**
 * Receives every settings change; the type of value depends on key.
 */
public interface OnSettingsChangedListener {

    void onSettingsChanged(String key, Object value);

}
