/*
 * Process-wide hub for settings. initSettings copies persisted values into GlobalConfig and
 * registers a MeetingSettingsCacheListener. After that, updateSettings passes each key/value
 * change to every registered listener, which is how a change reaches GlobalConfig and storage.
 * initSettings must run before any updateSettings call whose change needs saving.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingSettingsModel {

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Singleton {
        private static final MeetingSettingsModel INSTANCE = new MeetingSettingsModel();
    }

    public static MeetingSettingsModel getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Copy-on-write, so listeners may be added or removed during dispatch; the loop in
     * updateSettings iterates over a snapshot.
     */
    private CopyOnWriteArrayList<OnSettingsChangedListener> observers;
    private MeetingSettingsCacheListener meetingSettingsCacheListener;

    public MeetingSettingsModel() {
        this.observers = new CopyOnWriteArrayList<>();
    }

    public void initSettings(Context context) {
        // The cache listener is registered only once; later calls still reload GlobalConfig
        // through a fresh MeetingSettings built on the new context.
        if (this.meetingSettingsCacheListener == null) {
            this.meetingSettingsCacheListener = new MeetingSettingsCacheListener(context);
            addListener(meetingSettingsCacheListener);
        }
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        MeetingSettings localCache = new MeetingSettings(context);
        // GlobalConfig is written directly rather than through updateSettings, so loading does not
        // write the values back to storage.
        globalConfig.setReceiveVideoNetType(localCache.getReceiveVideo());
        globalConfig.setBroadcastAudioAtOnce(localCache.isBroadcastAudioAtOnce());
        globalConfig.setBroadcastVideoAtOnce(localCache.isBroadcastVideoAtOnce());
        globalConfig.setAudioEnhancement(localCache.isAudioEnhancement());
        globalConfig.setLocalVideoPreview(localCache.isVideoPreview());
        globalConfig.setNoDisturbing(localCache.isNoDisturbing());
        globalConfig.setHorFlip(localCache.isHorFlip());
        globalConfig.setHowlCheck(localCache.isHowlCheck());
        globalConfig.setHighQualityVideo(localCache.isHighQualityVideo());
        globalConfig.setOrientation(localCache.getOrientation());
        globalConfig.setBeautyLevel(localCache.getBeautyLevel());
        globalConfig.setMediaShareTitle(context.getString(R.string.meetingui_media_shared));
        globalConfig.setVncShareTitle(context.getString(R.string.meetingui_screen_shared));
    }

    public void addListener(OnSettingsChangedListener listener) {
        if (listener != null && !this.observers.contains(listener)) {
            this.observers.add(listener);
        }
    }

    public void removeListener(OnSettingsChangedListener listener) {
        if (listener != null && this.observers.contains(listener)) {
            this.observers.remove(listener);
        }
    }

    public void updateSettings(String key, Object value) {
        Log.d("MeetingSettings", key + ": " + value);
        if (this.observers.isEmpty()) {
            return;
        }
        for (OnSettingsChangedListener observer : this.observers) {
            observer.onSettingsChanged(key, value);
        }
    }

}
