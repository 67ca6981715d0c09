/*
 * Callback contract only: it holds no state, and the native core decides when and in what order
 * the methods fire. Ids are long user ids throughout, and operatorId arguments name who caused a
 * change. Events split into users' media and rights states, room switches, chat and data,
 * permissions, telephone calls, roll calls, votes, subtitles and recording. An implementer that
 * leaves a method at its default simply drops that event, so a missing override loses updates
 * without any error.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * Events of the meeting room, given to MeetingRoomConfState.initAction. The native core calls
 * them as the room reports them, for requests of this client and of others alike. Every method
 * defaults to doing nothing, so an implementer overrides only what it handles. Byte states use
 * RoomUserInfo's STATE_* values.
 */
public interface MeetingRoomConfStateNotify {

    /** Result of startMainMeetingRoom: 0 when the local user is in the room. */
    default void onActionResult(int result) {}

    /** The room session's state: a MeetingModel.SessionState value. */
    default void onSessionStateChanged(int state) {}

    // ---- users ----

    /** Users now in the room; the first call after startMainMeetingRoom includes the local user. */
    default void onUserEnter(RoomUserInfo[] users) {}

    /**
     * userId is the leaving user and nothing else about them is passed, so keep what onUserEnter
     * gave if it is still needed.
     */
    default void onUserLeave(long userId) {}

    /** A user's data (nickname, role, ...) changed. */
    default void onUserUpdate(RoomUserInfo user) {}

    /**
     * Video and audio states carry an id byte besides the user id, so track them per user and id;
     * the other per-user states below carry only the user id.
     */
    default void onUserVideoState(long userId, byte videoId, byte state) {}

    default void onUserAudioState(long userId, byte audioId, byte state) {}

    default void onUserDataState(long userId, byte state) {}

    default void onUserSpeakerState(long userId, byte state) {}

    default void onUserEnableChat(long userId, byte state) {}

    default void onManagerState(long userId, byte state) {}

    default void onUserAudioOutMute(long userId, byte state) {}

    /** kickedUserId was removed from the room by operatorId. */
    default void onUserKicked(long operatorId, long kickedUserId) {}

    // ---- room ----

    default void onWndState(long userId, RoomWndState state) {}

    default void onVideoPollingState(VideoPollingState state) {}

    /**
     * Only the new room name is passed; the old one is not.
     */
    default void onMeetingRename(String name) {}

    /**
     * true while the room is locked, false once it is unlocked.
     */
    default void onRoomLock(boolean lock) {}

    /**
     * This and the onRoomEnable* calls below each carry one room-wide switch; true means the
     * feature is allowed.
     */
    default void onRoomEnableChat(boolean enable) {}

    default void onRoomEnablePubChat(boolean enable) {}

    default void onRoomEnableP2PChat(boolean enable) {}

    default void onRoomEnableSendFile(boolean enable) {}

    default void onRoomEnableSaveWB(boolean enable) {}

    default void onRoomEnableVoiceMotivation(boolean enable) {}

    default void onRoomMode(byte mode) {}

    /** The chair muted every other user. */
    default void onMuteAll(long operatorId) {}

    /** The room was closed (closeRoom's type and message). */
    default void onRoomClosed(int type, String msg) {}

    /** A chat message delivered to the local user (dstUserId 0: to the whole room). */
    default void onChatMsg(ChatMsgInfo chatMsgInfo) {}

    /** Data another user sent to the local user with transDataReceiveInfo. */
    default void onTransData(long senderId, String data) {}

    /** A file of the room's document list was added or changed. */
    default void onRoomFileChanged(WbFileListItem item) {}

    // ---- rights and permissions ----

    /**
     * Answer to writeQueryOperateRight, in RolePermissionEngine.onResult's order: result 0 is
     * success; userId is the user who holds the right.
     */
    default void onOperateRight(long result, long userId, long operate, long requestType, long rightIndex) {}

    /** Answer to reqChairRight: code 0 when the user became chair. */
    default void onApplyManagerResult(long userId, int code) {}

    /** The role or user permissions changed; read them again from RolePermissionEngine. */
    default void onPermissionChanged(long userId) {}

    // ---- telephone calls ----

    default void onCallInvitation(CallUserInfo[] users) {}

    /**
     * A single call entry, unlike onCallInvitation's array; onHangUp and onCallState also carry
     * one entry each.
     */
    default void onCallList(CallUserInfo info) {}

    default void onHangUp(CallUserInfo info) {}

    default void onCallState(CallUserInfo info) {}

    // ---- roll call ----

    /** sponsor started a quick roll call: seatIndex names it, startTime is the seconds it stays open. */
    default void onStartQuickRollCall(long sponsor, String seatIndex, long startTime) {}

    /** userTo answered the roll call userNum. */
    default void onStopQuickRollCall(long userTo, String userNum) {}

    // ---- votes ----

    default void onStartVote(long userId, VoteInfo voteInfo) {}

    /**
     * onStopVote and onCloseVote carry the same pair, a vote id and a user id, and differ only in
     * which event fired.
     */
    default void onStopVote(long voteId, long userId) {}

    default void onCloseVote(long voteId, long userId) {}

    /** A user's answers (isRMJoin: the user took part). */
    default void onVoteResult(long voteId, long userId, boolean isRMJoin, VoteItemResult[] items) {}

    // ---- subtitles and recording ----

    /** The presenter's subtitle, in writeMeetingChar's order. */
    default void onMeetingChar(int type, int align, String content, int rollTime, int color, int size) {}

    /**
     * Takes no arguments: whatever subtitle onMeetingChar last delivered is to be removed.
     */
    default void onMeetingCharClose() {}

    /** Server recording: state 2 while recording, userId who changed it. */
    default void onServerRecordState(byte state, long userId) {}

    /** The room's watermark setting. */
    default void onWaterMark(boolean enable, int intervalTime) {}
}
