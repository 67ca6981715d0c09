/*
 * Declares the chat model: sending with permission checks, a cache of all messages and of unread
 * ones, and delivery of received messages to listeners. Reading the whole cache marks everything
 * read, so the unread calls then report nothing.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.List;

/**
 * Chat model: sending with permission checks, the message and unread caches, and the delivery of
 * received messages.
 */
public interface IChatModelInner {

    /**
     * @param dstUserId 0 for the public chat
     * @return 0 on success, -7 without (public) chat permission, -6 without private chat permission
     */
    int sendChatMessage(long dstUserId, String msg);

    /**
     * Sends an already built message and reports success as a boolean instead of an error code.
     */
    boolean sendChatMessage(ChatMsgInfo chatMsgInfo);

    /**
     * Returns all messages and marks them read.
     */
    List<ChatMsgInfo> getCacheChatMsg();

    /**
     * Total messages held, read or not.
     */
    int getMsgCount();

    List<ChatMsgInfo> getUnReadMsg();

    int getUnReadMsgCount();

    /**
     * These two checks give the reasons behind the -7 and -6 results of sendChatMessage.
     */
    boolean hasPubChatPermission();

    boolean hasPrivateChatPermission();

    void addListener(ChatModelListener listener);

    void removeListener(ChatModelListener listener);

    /**
     * Returns a single listener from the model.
     */
    ChatModelListener getChatModelListener();

    /**
     * A message received from the room.
     */
    void receiveChatMessageListener(ChatMsgInfo chatMsgInfo);
}
