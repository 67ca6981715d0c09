/*
 * Handles audio device notifications. It logs delay-detection results and turns howl-level reports
 * into closing the local audio, then notifies the HowlChangedListener. Both happen only when the
 * local user's isSpeechDone() is true.
 */
package com.bravodex.meetingui.settings;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.Log;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

public class AudioEchoCallBack implements AudioDeviceNotify {

    private IUserModel userModel;
    private IAudioModel audioModel;

    public interface HowlChangedListener {
        void onHowling();
    }

    private HowlChangedListener howlChangedListener;

    public AudioEchoCallBack(HowlChangedListener howlChangedListener) {
        this.userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        this.audioModel = (IAudioModel) MeetingModule.getInstance().queryInterface("AUDIO_MODEL");
        this.howlChangedListener = howlChangedListener;
    }

    @Override
    public void handleDelayDetectCallBack(int state, int delay) {
        // States other than 0, 1 and 2 are not logged.
        switch (state) {
            case 1:
                Log.i("audio", "delay " + delay + "ms");
                break;
            case 2:
                Log.i("audio", "detect file end");
                break;
            case 0:
                Log.i("audio", "detect failed");
                break;
        }
    }

    /**
     * Time in ms when a run of mid-level howl reports began; 0 means no run is being timed.
     */
    private long howlingStartTime;

    @Override
    public void handleHowlChanged(int level) {
        Log.i("AudioSettingsModel", "detect handleHowlChanged level:" + level);
        // A level above 79 acts at once and clears any timed run.
        if (level > 79) {
            if (userModel.getLocalUser().isSpeechDone()) {
                audioModel.closeAudio(1);
                howlChangedListener.onHowling();
            }
            howlingStartTime = 0;
        } else if (level > 40) {
            if (howlingStartTime == 0) {
                howlingStartTime = System.currentTimeMillis();
                return;
            }
            long duration = System.currentTimeMillis() - howlingStartTime;
            if (duration < 1500) {
                // 小于 1500ms 不处理
                return;
            }
            if (duration > 10000) {
                // 超过 10s,的话该次啸叫不进行处理
                howlingStartTime = 0;
                return;
            }
            howlingStartTime = 0;
            // 1500ms ~ 10000ms,属于啸叫区间,关闭声音广播
            if (userModel.getLocalUser().isSpeechDone()) {
                audioModel.closeAudio(1);
                howlChangedListener.onHowling();
            }
        }
    }

}
