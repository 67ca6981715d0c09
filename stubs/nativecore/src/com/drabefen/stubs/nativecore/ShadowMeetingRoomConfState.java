package com.drabefen.stubs.nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native meeting core's meeting room (MeetingRoomConfState): each request
 * changes the room kept by Room and comes back to the MeetingRoomConfStateNotify as the room
 * reports it.
 */
@Implements(MeetingRoomConfState.class)
public class ShadowMeetingRoomConfState {

    @Implementation
    protected int setUICallBack(MeetingRoomConfStateNotify ui) {
        int handle = (int) NativeCore.nextId();
        synchronized (Room.class) {
            Room.notifies.put(handle, ui);
        }
        return handle;
    }

    @Implementation
    protected void destroy(int objID) {
        synchronized (Room.class) {
            Room.notifies.remove(objID);
        }
    }

    /** The local user is in the room: everyone present is reported, then the result. */
    @Implementation
    protected void startMainMeetingRoom() {
        RoomUserInfo[] present;
        synchronized (Room.class) {
            if (!Room.entered) {
                Room.report(n -> n.onActionResult(Room.ERR_ROOM_NOT_FOUND));
                return;
            }
            present = copies(Room.users.values());
        }
        Room.report(n -> n.onUserEnter(present));
        Room.report(n -> n.onActionResult(0));
    }

    @Implementation
    protected void exitMainMeetingRoom() {
        Room.leave();
    }

    private static RoomUserInfo[] copies(Iterable<RoomUserInfo> users) {
        List<RoomUserInfo> list = new ArrayList<>();
        for (RoomUserInfo u : users) {
            list.add(NativeCore.copy(u));
        }
        return list.toArray(new RoomUserInfo[0]);
    }

    /** Runs the change on a user of the room and reports; unknown users are ignored. */
    private static boolean change(long userId, java.util.function.Consumer<RoomUserInfo> change) {
        synchronized (Room.class) {
            RoomUserInfo user = Room.entered ? Room.users.get(userId) : null;
            if (user == null) {
                return false;
            }
            change.accept(user);
            return true;
        }
    }

    @Implementation
    protected void userUpdateInfo(RoomUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        RoomUserInfo copy = NativeCore.copy(userInfo);
        synchronized (Room.class) {
            if (!Room.inRoom(copy.dwUserID)) {
                return;
            }
            Room.users.put(copy.dwUserID, copy);
        }
        Room.report(n -> n.onUserUpdate(NativeCore.copy(copy)));
    }

    @Implementation
    protected void userVideoState(long userID, byte videoID, byte state) {
        if (change(userID, u -> {
            VideoChannel channel = u.vclmgr.getChannel(videoID);
            if (channel != null) {
                channel.state = state;
            }
        })) {
            Room.report(n -> n.onUserVideoState(userID, videoID, state));
        }
    }

    @Implementation
    protected void userAudioState(long userID, byte audioID, byte state) {
        if (change(userID, u -> u.audioChannel.state = state)) {
            Room.report(n -> n.onUserAudioState(userID, audioID, state));
        }
    }

    @Implementation
    protected void userDataState(long userID, byte state) {
        if (change(userID, u -> u.dataState = state)) {
            Room.report(n -> n.onUserDataState(userID, state));
        }
    }

    /**
     * A user's screen share (VNC) state: the room reports the user's changed info. As over the
     * network, a request from the main thread is answered once its current message is done, so the
     * sharer's own next steps (its share tab) come before the answer.
     */
    @Implementation
    protected void userVNCState(long userID, byte state) {
        RoomUserInfo[] changed = new RoomUserInfo[1];
        if (change(userID, u -> {
            u.vncState = state;
            changed[0] = NativeCore.copy(u);
        })) {
            Runnable answer = () -> Room.report(n -> n.onUserUpdate(NativeCore.copy(changed[0])));
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(answer);
            } else {
                answer.run();
            }
        }
    }

    @Implementation
    protected void userSpeakerState(long userID, byte state) {
        if (change(userID, u -> u.speakerState = state)) {
            Room.report(n -> n.onUserSpeakerState(userID, state));
        }
    }

    @Implementation
    protected void userEnableChat(long userID, byte state) {
        if (change(userID, u -> u.isEnableChat = state)) {
            Room.report(n -> n.onUserEnableChat(userID, state));
        }
    }

    @Implementation
    protected void managerState(long userID, byte state) {
        if (change(userID, u -> u.managerState = state)) {
            Room.report(n -> n.onManagerState(userID, state));
        }
    }

    @Implementation
    protected void userAudioOutMute(long userId, byte state) {
        if (change(userId, u -> u.audioOutMute = state)) {
            Room.report(n -> n.onUserAudioOutMute(userId, state));
        }
    }

    @Implementation
    protected void wndState(RoomWndState state, boolean show) {
        if (show && state != null) {
            RoomWndState copy = NativeCore.copy(state);
            long sender = Room.localUserId;
            Room.report(n -> n.onWndState(sender, copy));
        }
    }

    @Implementation
    protected void tellWndState(long userID, long maxUserID, RoomWndState state) {
        if (state != null && Room.inRoom(userID)) {
            RoomWndState copy = NativeCore.copy(state);
            Room.report(n -> n.onWndState(maxUserID, copy));
        }
    }

    /**
     * The room relays a chat to its recipients: everyone but the sender for dstId 0, else dstId.
     * The local client hears it when the local user is a recipient.
     */
    @Implementation
    protected void chatMsg(long fromId, long toId, String msg) {
        ChatMsgInfo info = new ChatMsgInfo();
        synchronized (Room.class) {
            long local = Room.localUserId;
            boolean toLocal = toId == 0 ? fromId != local : toId == local;
            if (!Room.inRoom(fromId) || !toLocal || (toId != 0 && !Room.inRoom(toId))) {
                return;
            }
            info.srcUserId = fromId;
            info.dstUserId = toId;
            info.msg = msg == null ? new byte[0] : msg.getBytes();
            info.srcRealUser = proxy(fromId);
            info.dstRealUser = toId == 0 ? proxy(0) : proxy(toId);
        }
        Room.report(n -> n.onChatMsg(info));
    }

    private static ChatProxyUser proxy(long userId) {
        ChatProxyUser proxy = new ChatProxyUser();
        proxy.userId = userId;
        RoomUserInfo user = Room.users.get(userId);
        if (user != null) {
            proxy.displayName = user.strNickName;
        }
        return proxy;
    }

    @Implementation
    protected void transDataReceiveInfo(long senderId, long receiveId, String data, byte dataLength) {
        if (receiveId == Room.localUserId && Room.inRoom(senderId)) {
            Room.report(n -> n.onTransData(senderId, data));
        }
    }

    @Implementation
    protected void kickUser(long userId, long kickId) {
        synchronized (Room.class) {
            if (!Room.inRoom(kickId) || !Room.hasPermission(userId, RolePermission.KICK_USER.value())) {
                return;
            }
            if (kickId == Room.localUserId) {
                Room.leave();
            } else {
                Room.users.remove(kickId);
            }
        }
        Room.report(n -> n.onUserKicked(userId, kickId));
        Room.report(n -> n.onUserLeave(kickId));
    }

    @Implementation
    protected void meetingRename(String name) {
        synchronized (Room.class) {
            if (!Room.entered) {
                return;
            }
            Room.info.strRoomName = name;
        }
        Room.report(n -> n.onMeetingRename(name));
    }

    @Implementation
    protected void roomLock(byte enable) {
        synchronized (Room.class) {
            if (!Room.entered) {
                return;
            }
            Room.info.roomLock = enable;
        }
        Room.report(n -> n.onRoomLock(enable != 0));
    }

    @Implementation
    protected void roomEnableChat(byte enable) {
        if (setFlag(i -> i.isEnableChat = enable)) {
            Room.report(n -> n.onRoomEnableChat(enable != 0));
        }
    }

    @Implementation
    protected void roomEnablePubChat(byte enable) {
        if (setFlag(i -> i.isEnablePubChat = enable)) {
            Room.report(n -> n.onRoomEnablePubChat(enable != 0));
        }
    }

    @Implementation
    protected void roomEnableP2PChat(byte enable) {
        if (setFlag(i -> i.isEnableP2PChat = enable)) {
            Room.report(n -> n.onRoomEnableP2PChat(enable != 0));
        }
    }

    @Implementation
    protected void roomEnableSendFile(byte enable) {
        if (setFlag(i -> i.isEnableSendFile = enable)) {
            Room.report(n -> n.onRoomEnableSendFile(enable != 0));
        }
    }

    @Implementation
    protected void roomEnableSaveWB(byte enable) {
        if (setFlag(i -> i.isEnableSaveWB = enable)) {
            Room.report(n -> n.onRoomEnableSaveWB(enable != 0));
        }
    }

    @Implementation
    protected void roomEnableVoiceMotivation(boolean enable) {
        if (setFlag(i -> i.isEnableVoiceMotivation = (byte) (enable ? 1 : 0))) {
            Room.report(n -> n.onRoomEnableVoiceMotivation(enable));
        }
    }

    @Implementation
    protected void roomMode(byte mode) {
        if (setFlag(i -> i.roomMode = mode)) {
            Room.report(n -> n.onRoomMode(mode));
        }
    }

    private static boolean setFlag(java.util.function.Consumer<com.drabefen.nativeapi.adaptor.RoomInfo> set) {
        synchronized (Room.class) {
            if (!Room.entered) {
                return false;
            }
            set.accept(Room.info);
            return true;
        }
    }

    @Implementation
    protected void closeRoom(int mtp, String msg) {
        synchronized (Room.class) {
            if (!Room.entered) {
                return;
            }
            Room.leave();
            Room.info = null;
            Room.users.clear();
        }
        Room.report(n -> n.onRoomClosed(mtp, msg));
    }

    /** Every other user's audio stops; their states are reported, then the mute itself. */
    @Implementation
    protected void muteAll() {
        List<Long> muted = new ArrayList<>();
        long operator;
        synchronized (Room.class) {
            if (!Room.entered) {
                return;
            }
            operator = Room.localUserId;
            for (RoomUserInfo user : Room.users.values()) {
                if (user.dwUserID != operator && user.audioChannel.state != RoomUserInfo.STATE_NONE) {
                    user.audioChannel.state = RoomUserInfo.STATE_NONE;
                    muted.add(user.dwUserID);
                }
            }
        }
        for (long userId : muted) {
            Room.report(n -> n.onUserAudioState(userId, (byte) 0, RoomUserInfo.STATE_NONE));
        }
        Room.report(n -> n.onMuteAll(operator));
    }

    /**
     * The local user asks to become chair; granted while no one else is chair, and for the room's
     * chair password (userNumber) where it has one.
     */
    @Implementation
    protected void reqChairRight(byte requestType, String userNumber) {
        long local;
        int code = 0;
        synchronized (Room.class) {
            local = Room.localUserId;
            RoomUserInfo me = Room.entered ? Room.users.get(local) : null;
            if (me == null) {
                return;
            }
            for (RoomUserInfo user : Room.users.values()) {
                if (user != me && user.userRight == RoomUserInfo.USERRIGHT_CHAIR) {
                    code = Room.ERR_NO_CHAIR;
                }
            }
            String password = NativeCore.setting(NativeCore.PROP_CHAIR_PASSWORD + Room.info.dwRoomID, null);
            if (code == 0 && password != null && !password.equals(userNumber)) {
                code = Room.ERR_CHAIR_PASSWORD;
            }
            if (code == 0) {
                me.userRight = (byte) RoomUserInfo.USERRIGHT_CHAIR;
                me.managerState = RoomUserInfo.STATE_DONE;
            }
        }
        int result = code;
        if (result == 0) {
            Room.report(n -> n.onManagerState(local, RoomUserInfo.STATE_DONE));
        }
        Room.report(n -> n.onApplyManagerResult(local, result));
    }

    /**
     * A right of a category (requestType) and index: 1 requests it, 0 frees it, 4 asks whether
     * the user holds none. App and media sharing allow one holder per room; a request for index 0
     * of another category gets the next free index.
     */
    @Implementation
    protected void writeQueryOperateRight(byte operate, byte requestType, long userId, long rightIndex) {
        long result = 0;
        long holder = userId;
        long index = rightIndex;
        synchronized (Room.class) {
            boolean exclusive = requestType == RolePermissionEngine.APP_SHARE || requestType == RolePermissionEngine.MEDIA_SHARE;
            if (operate == RolePermissionEngine.REQ_RIGHTS) {
                if (exclusive) {
                    Long current = Room.rights.get(requestType + ":0");
                    if (current == null || current == userId) {
                        Room.rights.put(requestType + ":0", userId);
                        holder = requestType == RolePermissionEngine.APP_SHARE ? 0 : userId;
                    } else {
                        holder = current;
                        result = requestType == RolePermissionEngine.APP_SHARE ? 0 : Room.PERMISSION_OCCUPIED;
                    }
                } else {
                    if (index == 0) {
                        do {
                            index++;
                        } while (Room.rights.containsKey(requestType + ":" + index));
                    }
                    Long current = Room.rights.get(requestType + ":" + index);
                    if (current != null && current != userId) {
                        holder = current;
                        result = Room.PERMISSION_OCCUPIED;
                    } else {
                        Room.rights.put(requestType + ":" + index, userId);
                    }
                }
            } else if (operate == RolePermissionEngine.FREE_RIGHTS) {
                String key = requestType + ":" + (exclusive ? 0 : index);
                if (Room.rights.get(key) != null && Room.rights.get(key) == userId) {
                    Room.rights.remove(key);
                }
            } else if (operate == RolePermissionEngine.TRY_RIGHTS) {
                String key = requestType + ":" + (exclusive ? 0 : index);
                Long current = Room.rights.get(key);
                result = current != null && current == userId ? Room.PERMISSION_OCCUPIED : 0;
            }
        }
        long r = result;
        long h = holder;
        long i = index;
        Room.report(n -> n.onOperateRight(r, h, operate, requestType, i));
    }

    /** Grants (operate) and takes away (appStr) permissions of the given roles. */
    @Implementation
    protected void setRolePermission(String[] res_string, String[] operate, String[] appStr) {
        if (res_string == null) {
            return;
        }
        for (String role : res_string) {
            Room.revoke(Room.revokedByRole, role, operate, appStr);
        }
        Room.report(n -> n.onPermissionChanged(0));
    }

    /** Takes the listed permissions (res_string) away from the user; operate grants them back. */
    @Implementation
    protected void setUserPermission(long userId, String[] res_string, String[] operate) {
        Room.revoke(Room.revokedByUser, userId, operate, res_string);
        Room.report(n -> n.onPermissionChanged(userId));
    }

    @Implementation
    protected void callInvitation(CallUserInfo[] callUserInfos, int callType) {
        // The callers (PhoneConfModel, PhoneModel) pass the call type here: every user is called.
        if (callUserInfos == null || !Room.entered) {
            return;
        }
        int count = callUserInfos.length;
        CallUserInfo[] calls = new CallUserInfo[count];
        for (int i = 0; i < count; i++) {
            calls[i] = new CallUserInfo(callUserInfos[i]);
            calls[i].callStatus = 802;
        }
        Room.report(n -> n.onCallInvitation(calls));
    }

    @Implementation
    protected void hangUp(CallUserInfo[] callUserInfos, int callType) {
        if (callUserInfos == null || !Room.entered) {
            return;
        }
        for (int i = 0; i < callUserInfos.length; i++) {
            CallUserInfo call = new CallUserInfo(callUserInfos[i]);
            Room.report(n -> n.onHangUp(call));
        }
    }

    /**
     * Starts a quick roll call that stays open time seconds: the room's users are asked (sponsor,
     * time as its number, the seconds to go); the local client hears it as they do.
     */
    @Implementation
    protected void startRollcall(String time, int type) {
        long sponsor = Room.localUserId;
        if (Room.inRoom(sponsor)) {
            long seconds = NativeCore.number(time);
            Room.report(n -> n.onStartQuickRollCall(sponsor, time, seconds));
        }
    }

    /** The local user answers sponsor's roll call; the sponsor hears it. */
    @Implementation
    protected void ackQuickRollCall(long userId, long rollCallId, String content) {
        long local = Room.localUserId;
        if (userId == local && Room.inRoom(local)) {
            Room.report(n -> n.onStopQuickRollCall(local, String.valueOf(rollCallId)));
        }
    }

    /**
     * A user's answers to a vote, as ShareModel sends them: (voter, creator, vote id, took part,
     * answers). The vote's creator hears them.
     */
    @Implementation
    protected void voteResult(long voteId, long creatorId, long roomId, boolean isMultiple, VoteItemResult[] itemResult) {
        if (creatorId == Room.localUserId && Room.inRoom(voteId)) {
            VoteItemResult[] items = NativeCore.copy(itemResult);
            Room.report(n -> n.onVoteResult(roomId, voteId, isMultiple, items));
        }
    }

    @Implementation
    protected void stopVote(long voteId, long creatorId) {
        if (Room.entered) {
            Room.report(n -> n.onStopVote(voteId, creatorId));
        }
    }

    @Implementation
    protected void closeVote(long voteId, long creatorId) {
        if (Room.entered) {
            Room.report(n -> n.onCloseVote(voteId, creatorId));
        }
    }

    /**
     * A subtitle for the listed users (all when none are listed), in the order MeetingModel
     * sends it: (users, type, align, duration, content, roll time, colour, size).
     */
    @Implementation
    protected void writeMeetingChar(long[] userId, int userChat, int sessionId, long meetingId, String nickName,
                                    int timeHigh, int timeLow, int length) {
        long local = Room.localUserId;
        boolean forLocal = userId == null || userId.length == 0;
        if (userId != null) {
            for (long id : userId) {
                forLocal |= id == local;
            }
        }
        if (forLocal && Room.inRoom(local)) {
            Room.report(n -> n.onMeetingChar(userChat, sessionId, nickName, timeHigh, timeLow, length));
        }
    }

    @Implementation
    protected void writeCloseMeetingChar() {
        if (Room.entered) {
            Room.report(MeetingRoomConfStateNotify::onMeetingCharClose);
        }
    }

    /** Server recording: 2 starts it, 0 stops it; the room reports the new state and who set it. */
    @Implementation
    protected void writeServerRecordStatus(int status) {
        long local;
        synchronized (Room.class) {
            if (!Room.entered) {
                return;
            }
            local = Room.localUserId;
            Room.info.serverRecordState = (byte) status;
            Room.info.dwServerRecordUserID = local;
        }
        Room.report(n -> n.onServerRecordState((byte) status, local));
    }
}
