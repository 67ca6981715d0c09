/*
 * Receives each chat message the model handles.
 */
package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * Receives every chat message the chat model sends or receives.
 */
public interface ChatModelListener {

    void onChatMessage(ChatMsgInfo chatMsgInfo);
}
