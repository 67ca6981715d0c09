/*
 * Sends and receives in-meeting chat messages, keeping an in-memory history and a separate unread
 * list. Outgoing text first passes a role-permission check. createMessageData then wraps it with
 * sender, target and an HH:mm time, it is sent through the conference state, and onChatMsg
 * completes it by filling missing display names from UserManager. Incoming messages enter through
 * receiveChatMessageListener and go into both the history and the unread list. A single listener
 * set by addListener hears of each message on the send and receive paths, and reading the history
 * through getCacheChatMsg empties the unread list.
 */
package com.ixrodor.meeting.modules;

import android.text.TextUtils;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *   聊天模块
 *
 */
public class ChatModel extends ModelBase implements IChatModelInner {

    /**
     * Only one listener is held: addListener replaces any earlier one, and removeListener clears
     * it whatever argument is passed.
     */
    protected ChatModelListener chatListener;

    /**
     * Produces hours:minutes:seconds, and callers keep only the first five characters, so 14:05:33
     * becomes 14:05. This one instance is shared by createMessageData and onChatMsg.
     */
    private DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * History of sent and received messages in arrival order. getCacheChatMsg returns it directly,
     * and only release clears it.
     */
    private ArrayList<ChatMsgInfo> chatMessageCache = new ArrayList<>();

    /**
     * Received messages not yet read. saveUnReadMessageDataCache fills it, and each call to
     * getCacheChatMsg empties it.
     */
    private ArrayList<ChatMsgInfo> unReadMessageCache = new ArrayList<>();

    /**
     * Returns checkPermission's negative code when sending is refused: -7 for no chat or no
     * public-chat right, -6 for no private-chat right. Returns 0 once the message is sent, stored
     * and reported. A dstUserId of 0 means a group message, and a local user must exist because
     * its id is read before any check.
     */
    @Override
    public int sendChatMessage(long dstUserId, String msg) {
        BaseUser localUser = getLocalUser();
        int result = checkPermission(localUser.getUserId(),dstUserId);
        if(result != 1){
            return result;
        }

        ChatMsgInfo chatMsgInfo = createMessageData(dstUserId, msg);

        // The text is sent as a string rebuilt from the bytes encoded in createMessageData; both
        // directions use the platform default charset.
        getConfState().chatMsg(chatMsgInfo.srcUserId,chatMsgInfo.dstUserId , new String(chatMsgInfo.msg));
        // onChatMsg runs before the message is stored, so the stored and reported copy already
        // carries its time and display names.
        onChatMsg(chatMsgInfo);

        chatMessageCache.add(chatMsgInfo);
        if (chatListener != null) {
            chatListener.onChatMessage(chatMsgInfo);
        }
        return 0;
    }

    /**
     * Resends the text and target of an existing message as a new message from the local user; the
     * passed object is not changed or stored. This path does not call checkPermission or add to
     * chatMessageCache, and it returns false only for a null argument.
     */
    @Override
    public boolean sendChatMessage(ChatMsgInfo chatMsgInfo) {
        if (chatMsgInfo == null) {
            return false;
        }
        // Only dstUserId and msg are taken from the argument; the sender, time and display names
        // are rebuilt from local state.
        ChatMsgInfo msgInfo = createMessageData(chatMsgInfo.dstUserId, new String(chatMsgInfo.msg));
        getConfState().chatMsg(msgInfo.srcUserId, msgInfo.dstUserId, new String(msgInfo.msg));
        onChatMsg(msgInfo);
        if (chatListener != null) {
            chatListener.onChatMessage(msgInfo);
        }
        return true;
    }

    /**
     * Reading the history counts as reading every unread message, so the unread list is emptied
     * first. The returned list is the live history and keeps growing with later messages.
     */
    @Override
    public List<ChatMsgInfo> getCacheChatMsg() {
        unReadMessageCache.clear();
        return chatMessageCache;
    }

    @Override
    public int getMsgCount() {
        return chatMessageCache.size();
    }

    @Override
    public List<ChatMsgInfo> getUnReadMsg() {
        return unReadMessageCache;
    }

    @Override
    public int getUnReadMsgCount() {
        return unReadMessageCache.size();
    }

    @Override
    public void addListener(ChatModelListener listener) {
        this.chatListener = listener;
    }

    @Override
    public void removeListener(ChatModelListener listener) {
        this.chatListener = null;
    }

    /**
     * The user-level flag overrides the room-level one. A value of -1 means unset: managers are
     * then allowed, and others follow the room flag. Any other value grants only when it is 1. For
     * example, user -1 as a non-manager with room 0 gives false, and user 1 gives true whatever
     * the room says.
     */
    @Override
    public boolean hasPubChatPermission() {
        BaseUser localUser = getLocalUser();

        RoomUserInfo roomUserInfo = localUser.getRoomUserInfo();
        byte hasRoomPubChatPermission = roomUserInfo.hasRoomPubChatPermission;
        byte hasPubChatPermission = roomUserInfo.hasUserPubChatPermission;

        if (hasPubChatPermission == -1) {
            if (localUser.isManager()) {
                return true;
            } else {
                return hasRoomPubChatPermission == 1;
            }
        } else {
            return hasPubChatPermission == 1;
        }
    }

    /**
     * Same decision as hasPubChatPermission, applied to the private-chat flags; the local named
     * hasPubChatPermission holds the user-level private-chat flag.
     */
    @Override
    public boolean hasPrivateChatPermission() {
        BaseUser localUser = getLocalUser();
        RoomUserInfo roomUserInfo = localUser.getRoomUserInfo();
        Log.d("Debug","RoomUserInfo:" + roomUserInfo);
        byte hasRoomPrivateChatPermission = roomUserInfo.hasRoomPrivateChatPermission;
        byte hasPubChatPermission = roomUserInfo.hasUserPrivateChatPermission;

        Log.d("Debug","hasRoomPrivateChatPermission:" + hasRoomPrivateChatPermission + " hasPubChatPermission:" + hasPubChatPermission);
        if (hasPubChatPermission == -1) {
            if (localUser.isManager()) {
                return true;
            } else {
                return hasRoomPrivateChatPermission == 1;
            }
        } else {
            return hasPubChatPermission == 1;
        }
    }

    /**
     * 检查是否有聊天权限
     * 如果用户没有文字聊天权限将不能文字聊天。
     * 如果用户没有与全场或主持人聊天权限将不能群聊。
     * 如果dstUserId不为0，而用户没有与特定用户聊天权限将不能私聊。
     *
     * @param srcUserId 请求者用户 id
     * @param dstUserId 目标用户 id，当 destUserId 为0时，表示群聊；否则表示私聊
     * @return 权限检查结果
     */
    private int checkPermission(long srcUserId, long dstUserId) {
        // Returns 1 when allowed, which sendChatMessage turns into 0. For example, a user with
        // CHAT but without OPERATE_PRIVATE_CHAT who sends to user 42 gets -6.
        RolePermissionEngine rpe = RolePermissionEngine.getInstance();

        // 检查是否有文字聊天权限
        if (!rpe.hasPermissions(srcUserId, new RolePermission[]{ RolePermission.CHAT })) {
            return -7;
        }

        // 检查聊天的权限
        if (dstUserId == 0) {
            // 群聊
            if (!rpe.hasPermissions(srcUserId, new RolePermission[]{ RolePermission.OPERATE_PUBLIC_CHAT })) {
                return -7;
            }
        } else {
            // 私聊
            if (!rpe.hasPermissions(srcUserId, new RolePermission[]{ RolePermission.OPERATE_PRIVATE_CHAT })) {
                return -6;
            }
        }
        return 1;
    }

    /**
     * 创建聊天消息数据
     *
     * @param dstUserId 接收者的ID，为0时表示群聊
     * @param message   消息内容
     */
    private ChatMsgInfo createMessageData(long dstUserId, String message) {
        // Sender fields come from the local user. The recipient display name stays null for group
        // chat. For private chat it is the nickname from the user model, or it stays null when
        // that user is unknown, so onChatMsg can try UserManager.
        ChatMsgInfo chatMsgInfo = new ChatMsgInfo();

        BaseUser localUser = getLocalUser();
        chatMsgInfo.srcUserId = localUser.getUserId();
        chatMsgInfo.dstUserId = dstUserId;
        chatMsgInfo.msg = message.getBytes();
        Date date = new Date();
        String time = dateFormat.format(date);
        // Keeps HH:mm from the HH:mm:ss output.
        time = time.substring(0,5);
        chatMsgInfo.time = time;

        ChatProxyUser srcRealUser = new ChatProxyUser();
        srcRealUser.userId = localUser.getUserId();
        srcRealUser.displayName = localUser.getNickName();

        ChatProxyUser dstRealUser = new ChatProxyUser();
        dstRealUser.userId = dstUserId;

        // 如果是公聊
        if(dstUserId == 0){
            dstRealUser.displayName = null;
        }else{
            BaseUser dstUser = getUserModelInner().getUser(dstUserId);
            if (dstUser != null) {
                dstRealUser.displayName = dstUser.getNickName();
            }
        }

        chatMsgInfo.srcRealUser = srcRealUser;
        chatMsgInfo.dstRealUser = dstRealUser;
        return chatMsgInfo;
    }

    /**
     * Completes a sent or received message in place. It adds a time if there is none, then fills
     * null display names for users other than the local one from UserManager. It throws through
     * checkLocalUser when there is no local user. It reads srcRealUser or dstRealUser whenever
     * their id test passes, so those must be non-null then.
     */
    private void onChatMsg(ChatMsgInfo chatMsgInfo) {
        // Received messages may arrive without a time, while sent ones already carry one from
        // createMessageData.
        if (TextUtils.isEmpty(chatMsgInfo.time)) {
            Date date = new Date();
            String time = dateFormat.format(date);
            time = time.substring(0,5);
            chatMsgInfo.time = time;
        }

        checkLocalUser();

        UserManager userManager = UserManager.getInstance();
        BaseUser localUser = getLocalUser();
        RoomUserInfo srcUser;
        RoomUserInfo dstUser;
        String userNickName;

        if (chatMsgInfo.srcUserId != localUser.getUserId() && chatMsgInfo.srcRealUser.displayName == null) {
            srcUser = userManager.getUser(chatMsgInfo.srcUserId);
            // If the user is unknown to UserManager, the name stays null. An
            // empty nickname falls back to the user name.
            if (srcUser != null) {
                userNickName = srcUser.strNickName;
                if (TextUtils.isEmpty(userNickName)) {
                    userNickName = srcUser.strUserName;
                }
                chatMsgInfo.srcRealUser.displayName = userNickName;
            }
        }

        // Group messages (dstUserId 0) and messages to the local user skip the recipient name
        // lookup.
        if (chatMsgInfo.dstUserId != 0
                && chatMsgInfo.dstUserId != localUser.getUserId()
                && chatMsgInfo.dstRealUser.displayName == null) {
            dstUser = userManager.getUser(chatMsgInfo.dstUserId);
            if (dstUser != null) {
                userNickName = dstUser.strNickName;
                if (TextUtils.isEmpty(userNickName)) {
                    userNickName = dstUser.strUserName;
                }
                chatMsgInfo.dstRealUser.displayName = userNickName;
            }
        }
    }

    @Override
    public void release() {
        if (chatMessageCache != null) {
            chatMessageCache.clear();
        }
        chatListener = null;
    }


    /**
     * Fails fast with a RuntimeException when there is no local user, before onChatMsg compares
     * ids with it.
     */
    private void checkLocalUser() {
        BaseUser localUser = getLocalUser();
        if (localUser == null) {
            throw new RuntimeException("localUser is null");
        }
    }

    @Override
    public ChatModelListener getChatModelListener() {
        return chatListener;
    }

    /**
     * Entry point for incoming messages.
     */
    @Override
    public void receiveChatMessageListener(ChatMsgInfo chatMsgInfo) {
        saveUnReadMessageDataCache(chatMsgInfo);
    }

    /**
     * Completes the message through onChatMsg and records it in both the history and the unread
     * list before telling the listener, so a listener calling getUnReadMsgCount already sees it
     * counted.
     */
    public void saveUnReadMessageDataCache(ChatMsgInfo chatMsgInfo) {
        onChatMsg(chatMsgInfo);
        chatMessageCache.add(chatMsgInfo);
        unReadMessageCache.add(chatMsgInfo);

        if (chatListener != null) {
            chatListener.onChatMessage(chatMsgInfo);
        }
    }
}
