/*
 * Describes one video tile: whose channel (mediaId) is shown, its position, full-screen and
 * receive flags, and polling state. equals and hashCode use only the user ID and mediaId, so
 * position and the flags do not affect identity. copyTo makes a shallow copy. getUserId and
 * isLocalUser, and through them equals, hashCode and toString, delegate to the user, which must be
 * set first.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.VideoPollingState;

public class VideoInfo {

    /**
     * 视频所属的人员
     */
    private BaseUser videoUser;

    /**
     * 视频通道Id
     */
    protected byte mediaId;

    /**
     * 在视频区域中的位置
     */
    protected int position;

    /**
     * 是否全屏
     */
    protected boolean isFullScreen;

    /**
     * 是否接收视频
     */
    protected boolean isReceiveVideo;

    /**
     * 视频轮询的状态
     */
    private VideoPollingState pollingState;

    /**
     * Does the same assignment as setVideoUser.
     */
    public void setUser(BaseUser user) {
        this.videoUser = user;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }

    public void setVideoUser(BaseUser videoUser) {
        this.videoUser = videoUser;
    }

    public long getUserId() {
        // Throws NullPointerException when no user has been set.
        return videoUser.getUserId();
    }

    public byte getMediaId() {
        return mediaId;
    }

    public void setMediaId(byte mediaId) {
        this.mediaId = mediaId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLocalUser() {
        return videoUser.isLocalUser();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isReceiveVideo() {
        return isReceiveVideo;
    }

    public void setReceiveVideo(boolean receiveVideo) {
        isReceiveVideo = receiveVideo;
    }

    public VideoPollingState getPollingState() {
        return pollingState;
    }

    public void setPollingState(VideoPollingState pollingState) {
        this.pollingState = pollingState;
    }

    public VideoInfo copyTo() {
        return copyTo(null);
    }

    /**
     * Fills dest when it is given, otherwise a new instance, and returns it. The BaseUser and
     * polling state references are shared, not cloned.
     */
    public VideoInfo copyTo(VideoInfo dest) {
        if (null == dest) {
            dest = new VideoInfo();
        }
        dest.mediaId = mediaId;
        dest.position = position;
        dest.isFullScreen = isFullScreen;
        dest.isReceiveVideo = isReceiveVideo;
        dest.videoUser = videoUser;
        dest.pollingState = pollingState;
        return dest;
    }

    @Override
    public int hashCode() {
        // Sum of user ID and mediaId, cast to int. User 5 with mediaId 2 gives 7, the same as user
        // 6 with mediaId 1. That clash only shares a hash bucket, since equals still tells the two
        // apart.
        return (int) (getUserId() + mediaId);
    }

    @Override
    public boolean equals(Object obj) {
        // A null obj fails the instanceof test and gives false.
        return obj instanceof VideoInfo && mediaId == ((VideoInfo) obj).mediaId && getUserId() == ((VideoInfo) obj).getUserId();
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
                ", userId=" + getUserId() +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser() +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                '}';
    }
}
