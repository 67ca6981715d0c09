/*
 * Extends the camera model with the call that applies video parameters coming from the room.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.ICameraModel;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * Internal side of the camera model: video parameters set from the room are applied here.
 */
public interface ICameraModelInner extends ICameraModel {

    /**
     * Applies parameters sent by the room, not chosen locally.
     */
    void onReceiveVideoParam(VideoParam vp);
}
