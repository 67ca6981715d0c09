/*
 * Extends the audio model with the calls the meeting uses to report a user's audio state change
 * from an old to a new state byte.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;

/**
 * Internal side of the audio model: the room's audio state changes are delivered here.
 */
public interface IAudioModelInner extends IAudioModel {

    void onUserAudioStateChanged(long userId, byte oldState, byte newState);

    /**
     * Same change for a user already resolved, instead of an id.
     */
    void onUserAudioStateChanged(BaseUser baseUser, byte oldState, byte newState);
}
