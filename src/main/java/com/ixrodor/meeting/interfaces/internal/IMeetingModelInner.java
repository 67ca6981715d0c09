/*
 * Extends the meeting model with extra operations: access to the MeetingModelNotifier, requesting
 * broadcast rights, voice stimulation on or off, main-speaker changes and audio energy updates
 * tied to the local mic mute state.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.modules.MeetingModelNotifier;

public interface IMeetingModelInner extends IMeetingModel {
    MeetingModelNotifier getMeetingModelNotifier();

    void requestBroadcastRight();

    void startOrStopVoiceStimulation(boolean isStart);

    /**
     * 当前说话者变更
     *
     * @param user 用户
     */
    void onMainSpeakerChanged(BaseUser user);

    void updateAudioEnergyState(boolean muteLocalMic);
}
