/*
 * Persists meeting preferences as typed key/value pairs through SharedPreferencesHelper, split
 * across three stores. Each getter passes its own default value. Each MeetingSettingsKey key is
 * used with exactly one store, so a value must be read back from the store it was written to.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.utils.SharedPreferencesHelper;

public class MeetingSettings {

    private final static String XML_TABLE = "HstXml";
    private final static String XML_ONLINE = "HstOnlinePreference";

    /**
     * Holds only KEY_RECEIVE_VIDEO.
     */
    private SharedPreferencesHelper hstXmlFile;
    /**
     * Holds orientation, no-disturbing, howl check, horizontal flip, beauty level and high-quality
     * video.
     */
    private SharedPreferencesHelper defaultFile;
    /**
     * Holds the broadcast audio, broadcast video, audio enhancement and local video preview flags.
     */
    private SharedPreferencesHelper appCache;

    public MeetingSettings(Context context) {
        // The null name is passed through as given; which file it selects is decided by
        // SharedPreferencesHelper.
        this.defaultFile = new SharedPreferencesHelper(context, null);
        this.hstXmlFile = new SharedPreferencesHelper(context, XML_TABLE);
        this.appCache = new SharedPreferencesHelper(context, XML_ONLINE);
    }

    public void setOrientation(int screenOrientation) {
        defaultFile.putInt(MeetingSettingsKey.KEY_ORIENTATION, screenOrientation);
    }

    @ScreenOrientation
    public int getOrientation() {
        // The default is -1 when nothing is stored. @ScreenOrientation is only a source-level
        // marker.
        return defaultFile.getInt(MeetingSettingsKey.KEY_ORIENTATION, -1);
    }

    public void setReceiveVideo(int netType) {
        hstXmlFile.putInt(MeetingSettingsKey.KEY_RECEIVE_VIDEO, netType);
    }

    public int getReceiveVideo() {
        // The default is 2, which ReceiveVideoNetTypeDialog maps to its wifi-and-data option.
        return hstXmlFile.getInt(MeetingSettingsKey.KEY_RECEIVE_VIDEO, 2);
    }

    public void setNoDisturbing(boolean isNoDisturbing) {
        defaultFile.putBoolean(MeetingSettingsKey.KEY_NO_DISTURBING, isNoDisturbing);
    }

    public boolean isNoDisturbing() {
        // The default is true when unset.
        return defaultFile.getBoolean(MeetingSettingsKey.KEY_NO_DISTURBING, true);
    }

    public void setBroadcastVideoAtOnce(boolean enable) {
        appCache.putBoolean(MeetingSettingsKey.KEY_BROADCAST_VIDEO_AT_ONCE, enable);
    }

    public boolean isBroadcastVideoAtOnce() {
        return appCache.getBoolean(MeetingSettingsKey.KEY_BROADCAST_VIDEO_AT_ONCE, false);
    }

    public void setBroadcastAudioAtOnce(boolean enable) {
        appCache.putBoolean(MeetingSettingsKey.KEY_BROADCAST_AUDIO_AT_ONCE, enable);
    }

    public boolean isBroadcastAudioAtOnce() {
        return appCache.getBoolean(MeetingSettingsKey.KEY_BROADCAST_AUDIO_AT_ONCE, false);
    }

    public void setAudioEnhancement(boolean enable) {
        appCache.putBoolean(MeetingSettingsKey.KEY_AUDIO_ENHANCEMENT, enable);
    }

    public boolean isAudioEnhancement() {
        // Audio enhancement and local preview both default to true; MeetingSettingsCacheListener
        // has no case for either key.
        return appCache.getBoolean(MeetingSettingsKey.KEY_AUDIO_ENHANCEMENT, true);
    }

    public void setVideoPreview(boolean enable) {
        appCache.putBoolean(MeetingSettingsKey.KEY_LOCAL_VIDEO_PREVIEW, enable);
    }

    public boolean isVideoPreview() {
        return appCache.getBoolean(MeetingSettingsKey.KEY_LOCAL_VIDEO_PREVIEW, true);
    }

    public void setHowlCheck(boolean isNeed) {
        defaultFile.putBoolean(MeetingSettingsKey.KEY_HOWL_CHECK, isNeed);
    }

    public boolean isHowlCheck() {
        return defaultFile.getBoolean(MeetingSettingsKey.KEY_HOWL_CHECK, true);
    }

    public void setHorFlip(boolean isHorFlip) {
        defaultFile.putBoolean(MeetingSettingsKey.KEY_HOR_FLIP, isHorFlip);
    }

    public boolean isHorFlip() {
        return defaultFile.getBoolean(MeetingSettingsKey.KEY_HOR_FLIP, false);
    }

    public void setBeautyLevel(int level) {
        defaultFile.putInt(MeetingSettingsKey.KEY_BEAUTY_LEVEL, level);
    }

    public int getBeautyLevel() {
        return defaultFile.getInt(MeetingSettingsKey.KEY_BEAUTY_LEVEL, 0);
    }

    public void setHighQualityVideo(boolean isHighQualityVideo) {
        defaultFile.putBoolean(MeetingSettingsKey.KEY_HIGH_QUALITY_VIDEO, isHighQualityVideo);
    }

    public boolean isHighQualityVideo() {
        return defaultFile.getBoolean(MeetingSettingsKey.KEY_HIGH_QUALITY_VIDEO, false);
    }

}
