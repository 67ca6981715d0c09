/*
 * Keeps the meeting's chat history in memory and passes chat events to one listener. Messages
 * built by sendChatMessage and messages received through onChatMsg go into the same list under the
 * instance lock. getCacheChatMsg copies that list under the same lock. Room and user permission
 * callbacks, and dealChatPermissionNotify for the three chat role permissions, all become the same
 * onChatPermissionChanged call. setMeetingRoomConfState must be called before sendChatMessage,
 * because the outgoing message is passed on through that object.
 */
package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatModel {
    private static final String TAG = "ChatModel";
    private volatile static ChatModel instance = null;

    /**
     * A destination id of 0 marks a message for every user; both isMsgToAllUsers and
     * sendChatMessage compare against it.
     */
    public final static Long USER_ID_SEND_MSG_TO_ALL = 0L;
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Volatile so that a listener set on one thread is seen by the threads that deliver callbacks,
     * since it is read without the lock.
     */
    private volatile OnChatMsgListener msgListener;

    /**
     * Holds sent and received messages in the order they were added; every access is inside
     * synchronized(this).
     */
    private ArrayList<ChatMsgInfo> cacheChatMsg = new ArrayList<>();

    public static ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }

        return instance;
    }
    private ChatModel() { }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public boolean isMsgFromLocalUser(ChatMsgInfo chatMsgInfo) {
        // A message is local when its sender id equals the id of the user UserModel reports as
        // local.
        return UserModel.getInstance().getLocalUser().getUserID() == chatMsgInfo.srcUserId;
    }

    public boolean isMsgToAllUsers(ChatMsgInfo chatMessage) {
        return chatMessage.dstUserId == USER_ID_SEND_MSG_TO_ALL;
    }

    public void onRoomEnableChat(boolean enable) {
        Logger.info(TAG, "onRoomEnableChat called, enableChat = " + enable);
        notifyChatPermissionChanged();
    }

    public void onRoomEnableP2PChat(boolean enable) {
        Logger.info(TAG, "onRoomEnableP2PChat called, enableP2PChat = " + enable);
        notifyChatPermissionChanged();
    }

    public void onRoomEnablePubChat(boolean enable) {
        Logger.info(TAG, "onRoomEnablePubChat called, enablePubChat = " + enable);
        notifyChatPermissionChanged();
    }

    /**
     * userId and enable are not inspected, so every per-user change raises the same notification.
     */
    public void onUserEnableChat(long userId, boolean enable) {
        notifyChatPermissionChanged();
    }

    private void notifyChatPermissionChanged() {
        if (msgListener != null) {
            msgListener.onChatPermissionChanged();
        }
    }

    /**
     * Only the add is locked, so the listener's code never runs while other threads wait to add or
     * read messages.
     */
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        synchronized (this) {
            cacheChatMsg.add(chatMsgInfo);
        }

        if (msgListener != null) {
            msgListener.onChatMessage(chatMsgInfo);
        }
    }

    public ChatMsgInfo sendChatMessage(long dstUserId, String str) {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();

        ChatMsgInfo chatMessage = new ChatMsgInfo();
        chatMessage.srcUserId = baseUser.getUserID();
        chatMessage.dstUserId = dstUserId;
        // The text becomes bytes in the platform default charset, and the same default turns it
        // back into a String when it is sent.
        chatMessage.msg = str.getBytes();

        ChatProxyUser srcUser = new ChatProxyUser();
        srcUser.userId = baseUser.getUserID();
        srcUser.displayName = baseUser.getNickName();

        ChatProxyUser dstUser = new ChatProxyUser();
        dstUser.userId = dstUserId;
        // A broadcast gets no destination name; a private message gets the user's nickname, or
        // none when UserModel does not know the id.
        if (dstUserId == USER_ID_SEND_MSG_TO_ALL) {
            dstUser.displayName = null;
        } else {
            BaseUser user = UserModel.getInstance().getUserById(dstUserId);
            if (user != null) {
                dstUser.displayName = user.getNickName();
            }
        }

        chatMessage.srcRealUser = srcUser;
        chatMessage.dstRealUser = dstUser;

        synchronized (this) {
            cacheChatMsg.add(chatMessage);
        }

        meetingRoomConfState.chatMsg(chatMessage.srcUserId, chatMessage.dstUserId, new String(chatMessage.msg));

        return chatMessage;
    }

    public List<ChatMsgInfo> getCacheChatMsg() {
        ChatMsgInfo[] infos;
        synchronized (this) {
            // The array copy is a snapshot taken under the lock; Arrays.asList gives a fixed-size
            // list, so add or remove on the result throws UnsupportedOperationException.
            infos = cacheChatMsg.toArray(new ChatMsgInfo[0]);
        }
        return Arrays.asList(infos);
    }

    //设置监听器,监听聊天消息
    public void setOnChatMstListener(OnChatMsgListener listener) {
        msgListener = listener;
    }

    /**
     * The listener is cleared before the singleton is dropped so the old instance stops notifying;
     * the next getInstance starts with an empty cache.
     */
    static void releaseObj() {
        if (instance != null) {
            instance.msgListener = null;
            instance = null;
        }
    }

    public void dealChatPermissionNotify(RolePermission rolePermission) {
        // Only CHAT, OPERATE_PRIVATE_CHAT and OPERATE_PUBLIC_CHAT notify the listener; other
        // permissions are ignored.
        switch (rolePermission) {
            case CHAT:
            case OPERATE_PRIVATE_CHAT:
            case OPERATE_PUBLIC_CHAT:
                notifyChatPermissionChanged();
                break;
            default:
                break;
        }
    }

    public interface OnChatMsgListener {
        void onChatMessage(ChatMsgInfo chatMessage);

        void onChatPermissionChanged();
    }
}
