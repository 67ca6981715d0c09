/*
 * Groups the string keys shared by the preference stores, GlobalConfig updates and settings-change
 * events.
 */
package com.bravodex.meetingui.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention leaves the annotation nothing at runtime; its fields are compile-time
 * constants, which lets them serve as switch case labels.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MeetingSettingsKey {

    String KEY_ORIENTATION = "orientation";
    String KEY_RECEIVE_VIDEO = "receiveVideo";
    String KEY_NO_DISTURBING = "callSetting";
    String KEY_BROADCAST_AUDIO_AT_ONCE = "custom_type_audio_state";
    String KEY_BROADCAST_VIDEO_AT_ONCE = "custom_type_video_state";
    String KEY_AUDIO_ENHANCEMENT = "custom_type_audio_enhancement_state";
    String KEY_LOCAL_VIDEO_PREVIEW = "custom_type_local_video_preview_state";
    String KEY_HOWL_CHECK = "howl_check";
    String KEY_HOR_FLIP = "capture_flip";
    String KEY_BEAUTY_LEVEL = "BEAUTY_LEVEL";
    String KEY_HIGH_QUALITY_VIDEO = "custom_type_high_quality_video";

}
