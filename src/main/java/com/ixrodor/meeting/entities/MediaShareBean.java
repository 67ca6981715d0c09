/*
 * Holds the state of one media share on top of BaseShareBean. The constructor fixes the id and
 * data type and records whether this side receives. Audio and video channel ids, render id, status
 * and activity flags are plain mutable values set by callers. hasVideo is derived from videoId,
 * and toString lists every field declared here.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MediaShareBean extends BaseShareBean {

    private boolean receive;
    protected byte audioId;
    protected byte videoId;
    protected long renderId;
    protected int shareStatus;
    private boolean audioActive;
    private boolean videoActive;

    public MediaShareBean(boolean receive) {
        // Id 1 separates this bean from VncShareBean, which uses id 2.
        setId(1);
        setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        this.receive = receive;
    }

    public byte getAudioId() {
        return audioId;
    }

    public void setAudioId(byte audioId) {
        this.audioId = audioId;
    }

    public byte getVideoId() {
        return videoId;
    }

    public void setVideoId(byte videoId) {
        this.videoId = videoId;
    }

    public boolean hasVideo() {
        // videoId 0 means no video. Any other byte, negative ones included, counts as video.
        return videoId != 0;
    }

    public long getRenderId() {
        return renderId;
    }

    public void setRenderId(long renderId) {
        this.renderId = renderId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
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

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public boolean isReceive() {
        return receive;
    }

    @Override
    public String toString() {
        return "MediaShareBean{" +
                "audioId=" + audioId +
                ", videoId=" + videoId +
                ", renderId=" + renderId +
                ", shareStatus=" + shareStatus +
                ", audioActive=" + audioActive +
                ", videoActive=" + videoActive +
                ", receive=" + receive +
                '}';
    }
}
