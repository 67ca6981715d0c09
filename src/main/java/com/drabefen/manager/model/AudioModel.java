/*
 * Singleton that holds the local audio parameters and turns speak and stop requests into user
 * audio state changes. setCurAudioParam merges incoming parameters with an optional policy,
 * notifies a listener, applies the result to ConfDataContainer and reapplies the mute flag.
 * broadcastAudio checks RolePermissionUtil rights and routes local and remote users to helpers.
 * These helpers call meetingRoomConfState.userAudioState with sub-state 0 (stop), 1 (wait) or 2
 * (speaking), and the requests are dropped until setMeetingRoomConfState has been called. State
 * changes coming back arrive through onUserAudioState, which resolves the user by id and hands the
 * change to the registered listener.
 */
package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioModel {

    public static final int REASON_HOWLING = 1;

    private static final String TAG = "AudioModel";

    /**
     * Created lazily by getInstance and cleared by releaseObj; a fresh instance starts with
     * default parameters and no listeners.
     */
    private static AudioModel instance;

    private MeetingRoomConfState meetingRoomConfState;

    // 记录停止发言时所使用的的停止原因
    private volatile int lastCancelReason;

    private UserAudioStateChangedListener audioStateChangedListener;

    // 音频参数策略，值为-1的项不覆盖传入的参数
    private AudioParam audioParamPolicy = null;

    // 当前音频参数
    private AudioParam curAudioParam = new AudioParam();

    private OnAudioParamChangeListener onAudioParamChangeListener;

    /**
     * When true, every setCurAudioParam call ends by muting; when false, it unmutes, so changing
     * this flag takes effect only on the next parameter update.
     */
    private volatile boolean disableAudio = false;

    private int lastCapVolum = -1;

    /**
     * Reports the reason from the last stopLocalUserAudioBroadcast that actually stopped speech;
     * both start paths reset it to 0, so a non-zero value means the latest change was such a stop.
     */
    public int getCancelReason() {
        return this.lastCancelReason;
    }

    public void setOnAudioParamChangeListener(OnAudioParamChangeListener onAudioParamChangeListener) {
        this.onAudioParamChangeListener = onAudioParamChangeListener;
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    public boolean isDisableAudio() {
        return disableAudio;
    }

    public void setDisableAudio(boolean disableAudio) {
        this.disableAudio = disableAudio;
    }

    /**
     * 销毁对象
     */
    static void releaseObj() {
        // Only nulls the static reference; parameters and listeners on the old object are not
        // carried over to the next getInstance.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 设置音频参数策略
     * @param audioParamPolicy AudioParam
     */
    public void setAudioParamPolicy(AudioParam audioParamPolicy) {
        this.audioParamPolicy = audioParamPolicy;
    }

    /**
     * 设置音频参数，并应用到ConfDataContainer
     * @param audioParam 声音编码相关
     */
    public void setCurAudioParam(AudioParam audioParam) {
        // A null argument is ignored: no merge, no listener call and no ConfDataContainer update
        // happens.
        if (curAudioParam == null || audioParam == null) {
            return;
        }
        // 如果设置了audioParamPolicy， 以audioParamPolicy配置为主
        if (audioParamPolicy != null) {
            // Per field, a policy value of -1 defers to the incoming value and anything else
            // overrides it. With policy agc = -1, aec = 0 and incoming agc = 1, aec = 1, the
            // result is agc = 1, aec = 0. The existing curAudioParam object is updated in place.
            curAudioParam.encoderID = (audioParamPolicy.encoderID == -1) ? audioParam.encoderID : audioParamPolicy.encoderID;
            curAudioParam.agc = (audioParamPolicy.agc == -1) ? audioParam.agc : audioParamPolicy.agc;
            curAudioParam.ans = (audioParamPolicy.ans == -1) ? audioParam.ans : audioParamPolicy.ans;
            curAudioParam.aec = (audioParamPolicy.aec == -1) ? audioParam.aec : audioParamPolicy.aec;
            curAudioParam.vad = (audioParamPolicy.vad == -1) ? audioParam.vad : audioParamPolicy.vad;
            curAudioParam.fec = (audioParamPolicy.fec == -1) ? audioParam.fec : audioParamPolicy.fec;

            curAudioParam.audioEngine = (audioParamPolicy.audioEngine == -1) ? audioParam.audioEngine : audioParamPolicy.audioEngine;
            curAudioParam.capDevIndex = (audioParamPolicy.capDevIndex == -1) ? audioParam.capDevIndex : audioParamPolicy.capDevIndex;
            curAudioParam.playDevIndex = (audioParamPolicy.playDevIndex == -1) ? audioParam.playDevIndex : audioParamPolicy.playDevIndex;
            curAudioParam.capVolume = (audioParamPolicy.capVolume == -1) ? audioParam.capVolume : audioParamPolicy.capVolume;
            curAudioParam.playVolume = (audioParamPolicy.playVolume == -1) ? audioParam.playVolume : audioParamPolicy.playVolume;
            // capVolumeAutoAdjust has no policy override and always comes from the incoming
            // parameters.
            curAudioParam.capVolumeAutoAdjust = audioParam.capVolumeAutoAdjust;
        } else {
            // Without a policy, the caller's own object becomes the current parameters, so later
            // changes the caller makes to it show through getCurAudioParam.
            curAudioParam = audioParam;
        }

        if (onAudioParamChangeListener != null) {
            onAudioParamChangeListener.audioParamChange(curAudioParam);
        }
        // 发送设置音频编码
        ConfDataContainer.getInstance().applyAudioParam(curAudioParam);
        // Set after applyAudioParam so that the mute state follows disableAudio on every update.
        if (disableAudio) {
            ConfDataContainer.getInstance().setAudioMute(true);
        } else {
            ConfDataContainer.getInstance().setAudioMute(false);
        }
    }

    public AudioParam getCurAudioParam() {
        return curAudioParam;
    }

    /**
     * 设置监听
     *
     * @param listener 事件回调
     */
    void setMeetingRoomConfState(MeetingRoomConfState listener) {
        this.meetingRoomConfState = listener;
    }

    /**
     * 切换用户的发言状态
     *
     * @param localUser 用户（本地或远程）
     *
     * @return 是 true // 否 false
     */
    public boolean broadcastAudio(BaseUser localUser) {
        Logger.info(TAG, "broadcastAudio" + localUser.isLocalUser());
        if (localUser.isLocalUser()) {
            return broadcastLocalUserAudio(localUser);
        } else {
            return broadcastRemoteUserAudio(localUser);
        }
    }

    /**
     * local user提出启动请求
     */
    private boolean broadcastLocalUserAudio(BaseUser localUser) {
        // The audio feature right is checked first; without it the request is refused and false is
        // returned.
        if (!RolePermissionUtil.getInstance().audio_AudioFeature(0L)) {
            Logger.warn(TAG, "local user is listener do not have right, user = " + localUser.getNickName());
            return false;
        }
        // Nothing is sent when this right is missing, yet the method still returns true, so true
        // only means the feature check passed.
        if (RolePermissionUtil.getInstance().audio_broadcastAudio(localUser.getUserID())) {
            // Local toggle: from none, speak directly if the user may speak on their own,
            // otherwise ask to wait. From wait, cancel the request. While speaking, stop only if
            // the user may stop their own speech.
            if (localUser.isSpeechNone()) {
                if (RolePermissionUtil.getInstance().audio_broadcastAudioOwn(localUser.getUserID())) {
                    startAudioBroadcastDone(localUser);
                } else {
                    startAudioBroadcastWait(localUser);
                }
            } else if (localUser.isSpeechWait()) {
                stopAudioBroadcastNone(localUser);
            } else if (RolePermissionUtil.getInstance().audio_stopBroadcastAudioOwn()) {
                stopAudioBroadcastNone(localUser);
            }
        }

        return true;
    }

    /**
     * remote user提出启动请求
     *
     * @param remoteUser 远程用户
     *
     * @return 是 true // 否 false
     */
    private boolean broadcastRemoteUserAudio(BaseUser remoteUser) {
        if (remoteUser == null) {
            return false;
        }
        if (!RolePermissionUtil.getInstance().audio_AudioFeature(0L)) {
            Logger.warn(TAG, "remote user is listener do not have right, user = " + remoteUser.getNickName());
            return false;
        }
        // Operating another user's audio needs this extra right on top of the audio feature right.
        if (!RolePermissionUtil.getInstance().audio_operateOtherAudioOnly()) {
            return false;
        }
        switchAudioWithAudioDone(remoteUser);

        return true;
    }

    /**
     * 切换远程用户的发言状态
     *
     * @param user 用户
     */
    private void switchAudioWithAudioDone(BaseUser user) {
        // Any state other than speaking, including waiting, goes straight to speaking, so this
        // also grants a pending request.
        if (user.isSpeechDone()) {
            stopAudioBroadcastNone(user);
        } else {
            startAudioBroadcastDone(user);
        }
    }

    /**
     * 停止本地用户的发言
     *
     * @param poReason 原因数字
     */
    public void stopLocalUserAudioBroadcast(int poReason) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Users who are already silent are left alone, so their earlier cancel reason is not
        // overwritten.
        if (localUser.isSpeechNone()) {
            return;
        }
        this.lastCancelReason = poReason;
        stopAudioBroadcastNone(localUser);
    }

    /**
     * 开始本地用户的发言
     */
    public void startLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only starts from the none state; users who are waiting or speaking are ignored.
        if (!localUser.isSpeechNone()) {
            return;
        }
        Logger.info(TAG, "startLocalUserAudioBroadcast");

        if (RolePermissionUtil.getInstance().audio_broadcastAudioOwn(localUser.getUserID())) {
            startAudioBroadcastDone(localUser);
        } else {
            startAudioBroadcastWait(localUser);
        }
    }

    /**
     * 停止发言接口
     * @param localUser 用户
     */
    private void stopAudioBroadcastNone(BaseUser localUser) {
        if (meetingRoomConfState != null) {
            // The second byte is 0 in every call in this class, and the third picks the target
            // state. Without a registered meetingRoomConfState the request is silently skipped.
            meetingRoomConfState.userAudioState(localUser.getUserID(), (byte) 0, (byte) 0);
        }
    }

    // 等待发言
    private void startAudioBroadcastWait(BaseUser localUser) {
        // Clears the cancel reason so that getCancelReason no longer reports the previous stop.
        lastCancelReason = 0;
        if (meetingRoomConfState != null) {
            Logger.info(TAG, "userAudioState wait");
            meetingRoomConfState.userAudioState(localUser.getUserID(), (byte) 0, (byte) 1);
        }
    }

    // 发言成功
    private void startAudioBroadcastDone(BaseUser localUser) {
        lastCancelReason = 0;
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(localUser.getUserID(), (byte) 0, (byte) 2);
        }
    }

    /**
     * 开始检测音频回声
     */
    public void startDetectAudioEcho(Context context, String path, String filename) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File parentDir = new File(path);
            // If the directory is missing and cannot be created, nothing is copied and detection
            // does not start.
            if (parentDir.exists() || parentDir.mkdirs()) {
                File file = new File(parentDir, filename);

                is  = context.getResources().getAssets().open(filename);
                fos = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[2048];
                // Copies the asset of the same name in 2048-byte chunks until read returns -1 at
                // the end of the stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Detection gets the copied file's absolute path and starts only after the whole
                // copy has finished.
                AudioDevice.getInstance().startDelayDetect( file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only printed; the finally block still
            // closes both streams.
            e.printStackTrace();
        } finally {
            IoUtils.closeIo(is);
            IoUtils.closeIo(fos);
        }
    }

    /**
     * 用户状态改变的回调
     *
     * @param id 用户id
     * @param newState 新的状态
     * @param nSubState 子状态
     */
    public void onUserAudioState(long id, byte newState, byte nSubState) {
        if (audioStateChangedListener != null) {
            // The user is looked up only when a listener is registered.
            BaseUser user = UserModel.getInstance().getUserById(id);
            audioStateChangedListener.onUserAudioStateChanged(user, newState, nSubState);
        }
    }

    /**
     * 设置监听
     */
    public void setAudioStateChangedListener(UserAudioStateChangedListener listener) {
        this.audioStateChangedListener = listener;
    }

    /**
     * 用户音频状态改变监听
     */
    public interface UserAudioStateChangedListener {
        /**
         * 用户音频状态改变
         * @param user 用户
         * @param newState 新用户状态
         * @param nSubState 子状态
         */
        void onUserAudioStateChanged(BaseUser user, byte newState, byte nSubState);
    }

    /**
     * 本地声音参数发送变化
     */
    public interface OnAudioParamChangeListener{
        void audioParamChange(AudioParam audioParam);
    }
}
