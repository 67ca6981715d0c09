/*
 * Adapts a member object of the new meeting model to the accessor names the old UI calls, mostly
 * by delegating each question to that member. Nothing is cached: every call reads the member or
 * its current RoomUserInfo, so answers follow the member's state as it changes. getUserPriority
 * folds several of these flags into one number for sorting the member list.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A room member as the old meeting UI sees it. It is a view of the member kept by the new meeting
 * model (com.ixrodor.meeting.entities.BaseUser), so both UIs read the same state; UserModel hands
 * out one view per member. The extra questions of the old UI (user right, VNC state, priority)
 * are answered from the member's RoomUserInfo.
 */
public class BaseUser {

    /**
     * The wrapped member; fixed at construction, so a view always reads the same member.
     */
    private final com.ixrodor.meeting.entities.BaseUser user;

    private volatile boolean canShare;

    /**
     * Package-private, so views are created inside this package and not by UI code.
     */
    BaseUser(com.ixrodor.meeting.entities.BaseUser user) {
        this.user = user;
    }

    /**
     * The member in the new meeting model that this view reads.
     */
    public com.ixrodor.meeting.entities.BaseUser getMeetingUser() {
        return user;
    }

    private RoomUserInfo getRoomUserInfo() {
        return user.getRoomUserInfo();
    }

    public long getUserID() {
        return user.getUserId();
    }

    public String getNickName() {
        return user.getNickName();
    }

    public boolean isLocalUser() {
        return user.isLocalUser();
    }

    public boolean isChair() {
        return user.isChair();
    }

    public boolean isAttender() {
        // The right is read from RoomUserInfo on each call; attender and listener are exact
        // values, so a member can be neither.
        return getRoomUserInfo().userRight == RoomUserInfo.USERRIGHT_ATTENDER;
    }

    public boolean isListener() {
        return getRoomUserInfo().userRight == RoomUserInfo.USERRIGHT_LISTENER;
    }

    /**
     * Chair or manager: the highest permission a member can hold in the room.
     */
    public boolean checkHighestPermission() {
        return user.isManager();
    }

    /**
     * Sort weight of the member list (higher first): local user, chair, manager, main speaker,
     * speaking, video open, then the rest.
     */
    public int getUserPriority() {
        // Each flag has its own power of two and each weight exceeds the sum of all smaller ones
        // (32 > 16+8+4+2 = 30), so a higher flag outranks any mix of lower ones. Example: a local
        // member who speaks with video scores 64+4+2 = 70, above a chair who is main speaker with
        // video at 32+8+2 = 42.
        int priority = 0;
        if (isLocalUser()) {
            priority += 64;
        }
        if (isChair()) {
            priority += 32;
        }
        if (user.isManager()) {
            priority += 16;
        }
        if (isMainSpeakerDone()) {
            priority += 8;
        }
        if (isSpeechDone()) {
            priority += 4;
        }
        if (isVideoDone()) {
            priority += 2;
        }
        return priority;
    }

    /**
     * Chair or manager.
     */
    public boolean isUserManager() {
        return user.isManager();
    }

    /**
     * Right to call out by phone (1 allowed).
     */
    public byte getCallRight() {
        return getRoomUserInfo().callRight;
    }

    /**
     * Bits of the server features bought for this user (RoomUserInfo.BUYSERVER_*).
     */
    public long getBuyServer() {
        return getRoomUserInfo().dwBuyServer;
    }

    /**
     * Language the member listens to in a meeting with interpretation.
     */
    public String getLanguageCode() {
        return getRoomUserInfo().strLanguageCode;
    }

    public boolean isDataSharer() {
        return user.isDataSharer();
    }

    public boolean isMainSpeakerDone() {
        return user.isMainSpeakerDone();
    }

    public boolean isMainSpeakerWait() {
        return user.isMainSpeakerWait();
    }

    public boolean isMainSpeakerNone() {
        return user.isMainSpeakerNone();
    }

    public boolean isSpeechDone() {
        return user.isSpeechDone();
    }

    public boolean isSpeechWait() {
        return user.isSpeechWait();
    }

    public boolean isSpeechNone() {
        return user.isSpeechNone();
    }

    public boolean isVideoDone() {
        return user.isVideoDone();
    }

    public boolean isVideoWaiting() {
        return user.isVideoWait();
    }

    public boolean isVideoNone() {
        return user.isVideoNone();
    }

    public boolean isVideoChannelDone(byte mediaId) {
        return user.isVideoChannelDone(mediaId);
    }

    /**
     * True while any video channel of this member is open, also when the default camera is not
     * (e.g. a channel opened remotely by the main speaker).
     */
    public boolean hasWatchVideo() {
        // The new model's isVideoNone(user) answers "is any channel open", despite its name.
        return user.isVideoNone(user);
    }

    public boolean isVncDone() {
        // Only the exact done and none states are tested; any other vncState makes both isVncDone
        // and isVncNone false.
        return getRoomUserInfo().vncState == RoomUserInfo.SHARE_STATE_DONE;
    }

    public boolean isVncNone() {
        return getRoomUserInfo().vncState == RoomUserInfo.SHARE_STATE_NONE;
    }

    /**
     * Audio stream of the member's screen share; 0 or -1 when it has none.
     */
    public byte getVncAudioId() {
        return getRoomUserInfo().audioShareID;
    }

    public VideoChannelManager getVideoManager() {
        return user.getVideoManager();
    }

    public List<VideoChannel> getVideoChannelList() {
        // A new empty list is returned when the member has no video manager or the manager has no
        // list.
        VideoChannelManager manager = user.getVideoManager();
        if (manager == null || manager.getChannelList() == null) {
            return new ArrayList<>();
        }
        return manager.getChannelList();
    }

    public void setCanshare(boolean canShare) {
        this.canShare = canShare;
    }
}
