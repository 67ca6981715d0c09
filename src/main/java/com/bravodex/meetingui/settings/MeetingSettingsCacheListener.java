/*
 * Applies each recognized settings change twice: first to the in-memory GlobalConfig singleton,
 * then to the persisted MeetingSettings, which initSettings later reads back. The value's runtime
 * type must match the key: Integer for orientation, receive video and beauty level, and Boolean
 * for the rest. A mismatch throws ClassCastException before either store changes.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.GlobalConfig;

public class MeetingSettingsCacheListener implements OnSettingsChangedListener {

    private MeetingSettings localCache;
    private GlobalConfig globalConfig;

    public MeetingSettingsCacheListener(Context context) {
        this.globalConfig = GlobalConfig.getInstance();
        // This instance is created once, from the first context passed to
        // MeetingSettingsModel.initSettings, which registers it only when none exists yet.
        this.localCache = new MeetingSettings(context);
    }

    @Override
    public void onSettingsChanged(String key, Object value) {
        // A null key throws NullPointerException, as any switch on a String does.
        switch (key) {
            case MeetingSettingsKey.KEY_ORIENTATION:
                globalConfig.setOrientation((Integer) value);
                localCache.setOrientation((Integer) value);
                break;
            case MeetingSettingsKey.KEY_RECEIVE_VIDEO:
                globalConfig.setReceiveVideoNetType((Integer) value);
                localCache.setReceiveVideo((Integer) value);
                break;
            case MeetingSettingsKey.KEY_NO_DISTURBING:
                globalConfig.setNoDisturbing((Boolean) value);
                localCache.setNoDisturbing((Boolean) value);
                break;
            case MeetingSettingsKey.KEY_BROADCAST_AUDIO_AT_ONCE:
                globalConfig.setBroadcastAudioAtOnce((Boolean) value);
                localCache.setBroadcastAudioAtOnce((Boolean) value);
                break;
            case MeetingSettingsKey.KEY_BROADCAST_VIDEO_AT_ONCE:
                globalConfig.setBroadcastVideoAtOnce((Boolean) value);
                localCache.setBroadcastVideoAtOnce((Boolean) value);
                break;
            case MeetingSettingsKey.KEY_HOR_FLIP:
                globalConfig.setHorFlip((Boolean) value);
                localCache.setHorFlip((Boolean) value);
                break;
            case MeetingSettingsKey.KEY_HOWL_CHECK:
                globalConfig.setHowlCheck((Boolean) value);
                localCache.setHowlCheck((Boolean) value);
                break;
            case MeetingSettingsKey.KEY_BEAUTY_LEVEL:
                globalConfig.setBeautyLevel((Integer) value);
                localCache.setBeautyLevel((Integer) value);
                break;
            case MeetingSettingsKey.KEY_HIGH_QUALITY_VIDEO:
                globalConfig.setHighQualityVideo((Boolean) value);
                localCache.setHighQualityVideo((Boolean) value);
                break;
            // Unrecognized keys are ignored, including KEY_AUDIO_ENHANCEMENT and
            // KEY_LOCAL_VIDEO_PREVIEW.
            default:
                break;
        }
    }

}
