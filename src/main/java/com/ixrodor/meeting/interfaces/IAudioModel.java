/*
 * Declares the audio operations of the meeting: the local user can apply for audio, drop that
 * application or close audio, while a user with the right role can open, close or answer the
 * application of a remote user. It also holds the audio parameters and the local mute state, and
 * tells AudioModelListener instances about parameter changes. Callers should check the int codes
 * before updating the view.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.AudioModelListener;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.AudioParamPolicy;

/**
 * Audio control for the local and remote users; int results are 0 on success and -2 when a role
 * permission is missing.
 */
public interface IAudioModel {

    /**
     * The policy comes with the setter of the parameters themselves, setAudioParam.
     */
    void setAudioParamPolicy(AudioParamPolicy policy);

    void setAudioParam(AudioParam audioParam);

    AudioParam getAudioParam();

    /**
     * 根据角色权限自动判断，申请、打开、关闭音频
     */
    int switchAudioState(BaseUser user);

    /**
     * Asks for the local user's audio; abandonApply withdraws a request that is still pending.
     */
    int applyOpenAudio();

    int abandonApply();

    /**
     * @param closeReason kept and returned by getLastCloseReason
     */
    int closeAudio(int closeReason);

    /**
     * Acts on another user, so it is the call most likely to return -2 for a missing role.
     */
    int openRemoteAudio(BaseUser remoteUser);

    /**
     * isAgree true grants the remote user's pending audio application and false rejects it.
     */
    int agreeOrDisAgreeApply(BaseUser remoteUser, boolean isAgree);

    int closeRemoteAudio(BaseUser remoteUser);

    /**
     * 禁用或启用本地麦克风
     */
    void setMute(boolean isDisableLocalMic);

    boolean isDisableLocalMic();

    /**
     * Pairs with the closeReason argument of closeAudio.
     */
    int getLastCloseReason();

    /**
     * Called when the audio output or input device changes.
     */
    void notifyAudioDeviceChanged();

    /**
     * 扬声器静音，isMute 为 1 表示静音
     */
    int speakerMute(long speakerUserId, byte isMute);

    void addListener(AudioModelListener listener);

    void removeListener(AudioModelListener listener);
}
