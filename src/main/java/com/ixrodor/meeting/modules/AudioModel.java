/*
 * Keeps the conference audio parameters and turns audio requests for the local or a remote user
 * into audio-state writes on the conference state, each gated by RolePermissionEngine checks.
 * Requests return 0 once the checks pass and -2 when a permission is missing; the written state is
 * 0 for off, 1 for a pending application and 2 for broadcasting. setAudioParam merges incoming
 * parameters with an optional policy, applies them, tells listeners, and mutes or unmutes the
 * local speaker when the play volume moves between zero and positive. The listener list is guarded
 * by its own lock.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.internal.IAudioModelInner;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.AudioParamPolicy;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;

public class AudioModel extends ModelBase implements IAudioModelInner {

    private static final String TAG = "AudioModel";
    /**
     * Created by init and then filled or replaced by setAudioParam; it is null until init runs, so
     * init must come before setAudioParam with a policy set.
     */
    private AudioParam curAudioParam;
    private boolean isDisableLocalMic;
    /**
     * Each non-null field of the policy wins over the matching field given to setAudioParam; a
     * null policy means incoming parameters are taken as they are.
     */
    private AudioParamPolicy audioParamPolicy = null;
    /**
     * Guarded by synchronizing on the list itself; duplicates are allowed, so a listener added
     * twice is notified twice.
     */
    private final ArrayList<AudioModelListener> listeners = new ArrayList<>();
    // 1 表示扬声器静音，0 表示未静音
    private byte audioMute = 0;

    @Override
    public void init() {
        curAudioParam = new AudioParam();
    }

    /**
     * Drops every listener but keeps curAudioParam, the policy and both mute flags.
     */
    @Override
    public void release() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void setAudioParamPolicy(AudioParamPolicy policy) {
        this.audioParamPolicy = policy;
    }

    /**
     * Synchronized on this model so merges from different threads do not interleave. Example with
     * a policy whose playVolume is 0 and other fields null: every field comes from audioParam
     * except playVolume, which becomes 0, so isMute is 1 and an unmuted local speaker gets muted.
     */
    @Override
    public synchronized void setAudioParam(AudioParam audioParam) {
        if (audioParam == null) {
            return;
        }

        // The policy branch writes into the existing curAudioParam, while the else branch keeps
        // the caller's object itself, so later edits by the caller show through getAudioParam.
        if (audioParamPolicy != null) {
            curAudioParam.encoderID = audioParamPolicy.encoderID == null ? audioParam.encoderID : audioParamPolicy.encoderID;
            curAudioParam.agc = audioParamPolicy.agc == null ? audioParam.agc : audioParamPolicy.agc;
            curAudioParam.ans = audioParamPolicy.ans == null ? audioParam.ans : audioParamPolicy.ans;
            curAudioParam.aec = audioParamPolicy.aec == null ? audioParam.aec : audioParamPolicy.aec;
            curAudioParam.vad = audioParamPolicy.vad == null ? audioParam.vad : audioParamPolicy.vad;
            curAudioParam.fec = audioParamPolicy.fec == null ? audioParam.fec : audioParamPolicy.fec;
            curAudioParam.audioEngine = audioParamPolicy.audioEngine == null ? audioParam.audioEngine : audioParamPolicy.audioEngine;
            curAudioParam.capDevIndex = audioParamPolicy.capDevIndex == null ? audioParam.capDevIndex : audioParamPolicy.capDevIndex;
            curAudioParam.playDevIndex = audioParamPolicy.playDevIndex == null ? audioParam.playDevIndex : audioParamPolicy.playDevIndex;
            curAudioParam.capVolume = audioParamPolicy.capVolume == null ? audioParam.capVolume : audioParamPolicy.capVolume;
            curAudioParam.playVolume = audioParamPolicy.playVolume == null ? audioParam.playVolume : audioParamPolicy.playVolume;
            curAudioParam.capVolumeAutoAdjust = audioParam.capVolumeAutoAdjust;
        } else {
            curAudioParam = audioParam;
        }

        // From here on the current parameters (the incoming object when no policy is set) are
        // applied to the native container.
        ConfDataContainer.getInstance().applyAudioParam(curAudioParam);
        // Listeners are told on every non-null call, even when nothing changed and before the mute
        // check below.
        notifyAudioParamChanged(curAudioParam);

        // Any playVolume of zero or below counts as muted: 30 gives 0, and 0 gives 1.
        byte isMute = (byte) (curAudioParam.playVolume > 0 ? 0 : 1);
        // audioMute starts at 0, so a first call with a positive play volume stops here without
        // touching the speaker.
        if (isMute == audioMute) {
            return;
        }

        // The new state is stored before the local-user check, so with no local user it is
        // recorded but not sent, and a later call with the same volume returns at the check above.
        audioMute = isMute;
        BaseUser localUser = getLocalUser();

        if (localUser == null) {
            return;
        }
        speakerMute(localUser.getUserId(), audioMute);
    }

    @Override
    public AudioParam getAudioParam() {
        return curAudioParam;
    }

    ///////////////////////////////////////////////////////////////////////////
    // implements IAudioModelInner methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int switchAudioState(BaseUser user) {
        // Chooses the action from who the user is and their speech state. For the local user, none
        // applies, waiting withdraws the application and anything else closes with reason 0. For a
        // remote user, none opens, waiting approves and anything else closes.
        if (user.isLocalUser()) {
            if (user.isSpeechNone()) {
                return applyOpenAudio(user);
            } else if (user.isSpeechWait()) {
                return abandonApply(user);
            }
            return closeAudio(user, 0);
        }

        if (user.isSpeechNone()) {
            return openRemoteAudio(user);
        } else if (user.isSpeechWait()) {
            return agreeOrDisAgreeApply(user, true);
        }
        return closeRemoteAudio(user);
    }

    @Override
    public int applyOpenAudio() {
        return applyOpenAudio(getLocalUser());
    }

    /**
     * Checks run from broadest to narrowest: without AUDIO and AUDIO_CAN_BE_BROADCASTED the
     * request fails, and a user allowed to broadcast freely goes straight to state 2. Only
     * otherwise does the apply right give state 1, so a user holding both rights never sees state
     * 1.
     */
    private int applyOpenAudio(BaseUser localUser) {
        lastCloseReason = 0;

        // ------权限检查------

        // 检查是否有在会议中发言的权限与能力
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        long userId = localUser.getUserId();
        boolean isHasRight = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED});
        if (!isHasRight) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }

        boolean isBroadcastOwnAudio = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.BROADCAST_OWN_AUDIO});
        if (isBroadcastOwnAudio) {// 是否有直接自由开启音频的权限
            // 直接播放音频
            setUserAudioState(userId, (byte) 2);
            return 0;
        }

        boolean isApplyBroadcastOwnAudio = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_AUDIO});
        if (isApplyBroadcastOwnAudio) {// 是否有申请开启音频的权限
            // 申请播放音频
            setUserAudioState(userId, (byte) 1);
            return 0;
        }
        return -2;
    }

    @Override
    public int abandonApply() {
        return abandonApply(getLocalUser());
    }

    /**
     * Writes state 0 for a user holding AUDIO and the apply right, whatever that user's current
     * state is.
     */
    private int abandonApply(BaseUser user) {
        lastCloseReason = 0;

        // ------权限检查------

        // 检查是否有此操作权限与能力
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        long userId = user.getUserId();
        boolean isHasRight = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.AUDIO});
        if (!isHasRight) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }

        boolean isApplyBroadcastOwnAudio = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_AUDIO});
        if (isApplyBroadcastOwnAudio) {// 是否有申请开启音频的权限
            // 放弃申请音频
            setUserAudioState(userId, (byte) 0);
            return 0;
        }
        return -2;
    }

    @Override
    public int closeAudio(int closeReason) {
        return closeAudio(getLocalUser(), closeReason);
    }

    private int closeAudio(BaseUser localUser, int closeReason) {
        // The reason is recorded before the permission checks, so it is kept even when the method
        // returns -2.
        this.lastCloseReason = closeReason;

        // ------权限检查------

        // 检查是否有停止自己音频的权限与能力
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        long userId = localUser.getUserId();
        boolean isHasRight = rolePermissionEngine.hasPermissions(userId, new RolePermission[]{RolePermission.AUDIO});
        if (!isHasRight) {
            Log.w(TAG, "localUser does not have AUDIO permission");
            return -2;
        }

        boolean isStopBroadcastOwnAudio = rolePermissionEngine.hasPermissions(userId,
                new RolePermission[]{RolePermission.STOP_BROADCAST_OWN_AUDIO});
        if (isStopBroadcastOwnAudio) {// 是否有直接自由停止音频播放的权限
            // 停止播放音频
            setUserAudioState(userId, (byte) 0);
            return 0;
        }
        return -2;
    }

    /**
     * Both sides are checked: the remote user must be able to carry and broadcast audio, and the
     * local user needs BROADCAST_OTHERS_AUDIO. Success writes state 2 whether or not the remote
     * user had applied.
     */
    @Override
    public int openRemoteAudio(BaseUser remoteUser) {
        // ------权限检查------

        // 远端用户是否具备被开启音频的权限与能力
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        boolean isHasAudio = rolePermissionEngine.hasPermissions(remoteUser.getUserId(),
                new RolePermission[]{RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED});
        if (!isHasAudio) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + remoteUser.getNickName());
            return -2;
        }

        // 检查是否有开启远端用户音频的权限与能力
        BaseUser localUser = getLocalUser();
        boolean isHasRight = rolePermissionEngine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.BROADCAST_OTHERS_AUDIO});
        if (!isHasRight) {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_AUDIO permission");
            return -2;
        }

        // 直接播放音频
        setUserAudioState(remoteUser.getUserId(), (byte) 2);
        return 0;
    }

    /**
     * Approval opens the remote audio; refusal goes through closeRemoteAudio, which writes state 0
     * and so also clears a pending application.
     */
    @Override
    public int agreeOrDisAgreeApply(BaseUser remoteUser, boolean isAgree) {
        if (isAgree) {
            return openRemoteAudio(remoteUser);
        }
        return closeRemoteAudio(remoteUser);
    }

    /**
     * Uses the same two checks as openRemoteAudio, including the remote user's broadcast
     * capability, then writes state 0.
     */
    @Override
    public int closeRemoteAudio(BaseUser remoteUser) {
        // ------权限检查------

        // 远端用户是否具备被开启音频的权限与能力
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        boolean isHasAudio = rolePermissionEngine.hasPermissions(remoteUser.getUserId(),
                new RolePermission[]{RolePermission.AUDIO, RolePermission.AUDIO_CAN_BE_BROADCASTED});
        if (!isHasAudio) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + remoteUser.getNickName());
            return -2;
        }

        // 检查是否有关闭远端用户音频的权限与能力
        BaseUser localUser = getLocalUser();
        boolean isHasRight = rolePermissionEngine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.BROADCAST_OTHERS_AUDIO});
        if (!isHasRight) {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_AUDIO permission");
            return -2;
        }

        // 关闭远端用户音频
        setUserAudioState(remoteUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public void setMute(boolean isDisableLocalMic) {
        this.isDisableLocalMic = isDisableLocalMic;
        ConfDataContainer.getInstance().setAudioMute(isDisableLocalMic);
    }

    /**
     * Volatile so a reason written on one thread is read by getLastCloseReason on another; it is
     * reset to 0 by every apply or abandon request.
     */
    private volatile int lastCloseReason;

    @Override
    public int getLastCloseReason() {
        return lastCloseReason;
    }

    @Override
    public void notifyAudioDeviceChanged() {
        AudioDevice.getInstance().notifyAudioDeviceChange();
    }


    @Override
    public void addListener(AudioModelListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AudioModelListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isDisableLocalMic() {
        return isDisableLocalMic;
    }

    /**
     * For the local user, the speaker state is set directly with no permission check. Anyone else
     * must hold AUDIO, and the local user must hold CONFIG_OTHERS_AUDIO_MUTE, or -2 is returned.
     * isMute is 1 to mute and 0 to unmute, as in audioMute.
     */
    @Override
    public int speakerMute(long speakerUserId, byte isMute) {
        // 静音或取消静音本地用户的音频输出
        BaseUser localUser = getLocalUser();
        if (speakerUserId == localUser.getUserId()) {
            getConfState().userSpeakerState(speakerUserId, isMute);
            return 0;
        }

        // ------权限检查------

        // 远端用户是否具备有音频
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        boolean isHasAudio = rolePermissionEngine.hasPermissions(speakerUserId,
                new RolePermission[]{RolePermission.AUDIO});
        if (!isHasAudio) {
            Log.w(TAG, "User does not have AUDIO permission, user = " + speakerUserId);
            return -2;
        }

        // 检查是否有管理其它用户音频设备的权限与能力
        boolean isHasRight = rolePermissionEngine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_OTHERS_AUDIO_MUTE});
        if (!isHasRight) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_AUDIO_MUTE permission");
            return -2;
        }

        // 静音或取消静音远端用户的音频输出
        getConfState().userSpeakerState(speakerUserId, isMute);
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    private void setUserAudioState(long userId, byte isAudio) {
        // With no conference state the write is skipped, yet callers still return 0.
        if (getConfState() != null) {
            getConfState().userAudioState(userId, (byte) 0, isAudio);
        }
    }

    private void notifyAudioParamChanged(AudioParam audioParam) {
        if (listeners.isEmpty()) {
            return;
        }

        // The loop runs inside the task given to runOnUiThread and holds the listeners lock, so
        // add and remove wait while listeners are being called. Each listener receives the object
        // passed in here.
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (AudioModelListener listener : listeners) {
                    listener.onAudioParamChanged(audioParam);
                }
            }
        });
    }
    ///////////////////////////////////////////////////////////////////////
    // SDK回调接口
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onUserAudioStateChanged(long userId, byte oldState, byte newState) {

    }

    @Override
    public void onUserAudioStateChanged(BaseUser baseUser, byte oldState, byte newState) {
    }
}
