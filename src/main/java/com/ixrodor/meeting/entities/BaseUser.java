/*
 * Wraps one RoomUserInfo record and turns its numeric fields into yes/no queries about the user's
 * role, audio, video and sharing states. The record can be swapped through updateRoomInfo, which
 * carries the old video channel manager over to the new record. Broadcaster and sound energy are
 * kept on this object instead of the record, so they survive a swap. EMPTY_USER is a shared
 * placeholder built once in the static block.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.List;

public class BaseUser {

    /**
     * Shared placeholder built from a fresh RoomUserInfo with userRight set to 1, so isChair on it
     * returns false.
     */
    public static final BaseUser EMPTY_USER;
    /**
     * Read and written only through the synchronized setter and getter, and kept outside userInfo
     * so updateRoomInfo leaves it unchanged.
     */
    private boolean broadcaster;

    public static final int MICROPHONE = 1;
    public static final int CAMERA = 2;
    /**
     * Not synchronized, unlike broadcaster, and also unaffected by updateRoomInfo.
     */
    private int soundEnergy;

    static {
        RoomUserInfo userInfo = new RoomUserInfo();
        userInfo.userRight = 1;
        EMPTY_USER = new BaseUser(userInfo);
    }

    /**
     * Replaced by updateRoomInfo; getNickName is the only method here that checks it for null, so
     * the others need it set.
     */
    protected RoomUserInfo userInfo;

    /**
     * Package-private, so instances come from this package or from EMPTY_USER. The record is
     * stored by reference.
     */
    BaseUser(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Saves the old record's channel manager before replacing the record, because after the
     * assignment it can no longer be reached. It then passes the old manager to the new record's
     * manager. The new record's vclmgr must be non-null.
     */
    public void updateRoomInfo(RoomUserInfo user) {
        VideoChannelManager vclmgr = userInfo.vclmgr;
        userInfo = user;
        userInfo.vclmgr.updateRecvVideoState(vclmgr);
    }

    public synchronized void setBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * isMainSpeakerDone, isMainSpeakerWait and isMainSpeakerNone read this as 2, 1 and 0. Any
     * other byte makes all three false.
     */
    public void setMainSpeakerState(byte dataState) {
        userInfo.dataState = dataState;
    }

    public synchronized boolean isBroadcaster() {
        return broadcaster;
    }

    public boolean isDataSharer() {
        return userInfo.dataSharer == 2;
    }

    public boolean isManager() {
        // A user with userRight 3, who is the chair, counts as a manager whatever managerState
        // holds.
        return userInfo.managerState == 2 || userInfo.userRight == 3;
    }

    public boolean isMainSpeakerDone() {
        return userInfo.dataState == 2;
    }

    public boolean isMainSpeakerWait() {
        return userInfo.dataState == 1;
    }

    public boolean isMainSpeakerNone() {
        return userInfo.dataState == 0;
    }

    public boolean isChair() {
        return userInfo.userRight == 3;
    }

    public boolean isVideoDeviceConnected() {
        // A null channel manager is reported as no video device.
        if (userInfo.vclmgr == null) {
            return false;
        }
        return userInfo.vclmgr.getChannelCount() > 0;
    }

    public boolean isAudioDeviceConnected() {
        return userInfo.audioChannel.hasAudio == 1;
    }

    public final boolean isLocalUser() {
        // Asks the UserManager singleton for the local ID on every call, so the answer follows any
        // change to the local user.
        return UserManager.getInstance().getLocalUserID() == userInfo.dwUserID;
    }

    public long getUserId() {
        return userInfo.dwUserID;
    }

    public String getNickName() {
        if (userInfo == null) return "";
        // Uses the nickname if set, then the user name, then "". For example, a null nickname and
        // user name "x" give "x".
        return userInfo.strNickName == null ? userInfo.strUserName == null ? "" : userInfo.strUserName : userInfo.strNickName;
    }

    public boolean isVirtualUser() {
        // Tests the last decimal digit: terminalType 16 or 26 gives true, 61 gives false, and so
        // does -6, because -6 % 10 is -6.
        return userInfo.terminalType % 10 == 6;
    }

    // 音频是否发言完毕
    public boolean isSpeechDone() {
        return userInfo.audioChannel.state == 2;
    }

    // 音频是发言等待
    public boolean isSpeechWait() {
        return userInfo.audioChannel.state == 1;
    }

    // 音频是否未发言
    public boolean isSpeechNone() {
        return userInfo.audioChannel.state == 0;
    }

    // 默认视频通道是否已打开
    public boolean isVideoDone() {
        // With no channel manager, isVideoDone and isVideoWait return false and isVideoNone
        // returns true.
        return userInfo.vclmgr != null && userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == 2;
    }

    // 默认视频通道是否在等待中
    public boolean isVideoWait() {
        return userInfo.vclmgr != null && userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == 1;
    }

    // 默认视频通道是否没有
    public boolean isVideoNone() {
        return userInfo.vclmgr == null || userInfo.vclmgr.getChannelState(userInfo.defVideoDevId) == 0;
    }

    //视频的所有通道中是否有一个打开状态
    public boolean isVideoNone(BaseUser user) {
        VideoChannelManager videoChannelManager = user.getRoomUserInfo().vclmgr;
        if (videoChannelManager == null) {
            return false;
        }
        List<VideoChannel> videoChannels = videoChannelManager.getChannelList();
        if (videoChannels == null || videoChannels.isEmpty()) {
            return false;
        }
        int onCount = 0;
        for (VideoChannel ch : videoChannels) {
            if (ch.state == 2) {
                onCount++;
            }
        }
        if (onCount > 0) {
            return true;
        }
        return false;
    }

    // 扬声器打开/关闭状态
    public boolean isAudioOutMute() {
        // speakerState 1 is treated as muted.
        return userInfo.speakerState == 1;
    }

    public boolean isRecording() {
        return userInfo.recordState == 1;
    }


    public boolean isWbMarkDone() {
        return userInfo.wbMarkState == 2;
    }

    public boolean isChatEnable() {
        return userInfo.isEnableChat == 1;
    }

    public boolean isVideoChannelDone(byte mediaId) {
        return userInfo.vclmgr != null && userInfo.vclmgr.getChannelState(mediaId) == 2;
    }

    /**
     * Returns 0 when there is no manager, the same value isVideoNone treats as "no video".
     */
    public byte getVideoChannelState(byte mediaId) {
        if (userInfo.vclmgr == null)
            return 0;
        return userInfo.vclmgr.getChannelState(mediaId);
    }

    public long getAudioSourceId() {
        return userInfo.audioChannel.dwSourceID;
    }

    public int getTerminalType() {
        return userInfo.terminalType;
    }

    public boolean isInviteEnable() {
        return userInfo.enableOnlineInvitation == 1;
    }

    public boolean isBuyServer(long serverFlag) {
        // Every bit of serverFlag must be set. For example, dwBuyServer 0b0110 gives true for flag
        // 0b0010 and false for 0b0011. Flag 0 always gives true.
        return (userInfo.dwBuyServer & serverFlag) == serverFlag;
    }

    /**
     * Returns the live record, so changes made through it change this user.
     */
    public RoomUserInfo getRoomUserInfo() {
        return userInfo;
    }

    public void setMediaShareState(byte state) {
        userInfo.mediaShareState = state;
    }

    public void setVncShareState(byte state) {
        userInfo.vncState = state;
    }

    public int getSoundEnergy() {
        return soundEnergy;
    }

    public void setSoundEnergy(int energy) {
        this.soundEnergy = energy;
    }

    public VideoChannelManager getVideoManager() {
        return userInfo.vclmgr;
    }

    public VideoChannel getDefaultVideoChannel() {
        if (userInfo.vclmgr == null) {
            return null;
        }

        List videoChannels = userInfo.vclmgr.getChannelList();
        if (videoChannels.size() <= 0) {
            return null;
        }

        // Picks the channel at defVideoDevId when that index is within the list, and the first
        // channel otherwise. For example, with 3 channels and defVideoDevId 5 it returns channel
        // 0.
        return userInfo.defVideoDevId < videoChannels.size() ? (VideoChannel) videoChannels.get(userInfo.defVideoDevId) : (VideoChannel) videoChannels.get(0);
    }
}
