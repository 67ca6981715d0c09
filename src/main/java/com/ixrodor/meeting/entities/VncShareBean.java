/*
 * Holds the state of one application share on top of BaseShareBean. The constructor fixes the id
 * and data type and records whether this side receives. Unlike MediaShareBean it has no video id,
 * render id or hasVideo. The other fields are plain mutable values, and toString lists every field
 * declared here.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class VncShareBean extends BaseShareBean {
    private boolean receive;
    protected byte audioId;
    protected int shareStatus;
    private boolean audioActive;
    private boolean videoActive;

    public VncShareBean(boolean receive) {
        // Id 2 separates this bean from MediaShareBean, which uses id 1.
        setId(2);
        setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        this.receive = receive;
    }

    public byte getAudioId() {
        return audioId;
    }

    public void setAudioId(byte audioId) {
        this.audioId = audioId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public boolean isAudioActive() {
        return audioActive;
    }

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }

    public boolean isVideoActive() {
        return videoActive;
    }

    public void setVideoActive(boolean videoActive) {
        this.videoActive = videoActive;
    }

    @Override
    public String toString() {
        return "VncShareBean{" +
                "audioId=" + audioId +
                ", shareStatus=" + shareStatus +
                ", receive=" + receive +
                ", audioActive=" + audioActive +
                ", videoActive=" + videoActive +
                '}';
    }
}
