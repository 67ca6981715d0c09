/*
 * A process-wide singleton that registers itself as the chat model's listener the first time any
 * method finds a chat model, and again whenever the module returns a different model object.
 * Incoming messages move to the main thread and go either to the chat view's listener, if one is
 * set, or into an unread-count update for the menu. readAllMessages also pushes the count after
 * fetching the history. The other calls are thin wrappers that return neutral values when there is
 * no chat model.
 */
package com.bravodex.meetingui.widget.chat;

import android.os.Handler;
import android.os.Looper;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.Collections;
import java.util.List;

/**
 * The meeting UI's link to the chat model (which takes one listener): it counts the unread
 * messages for the menu's mark and hands new messages to the open chat view, on the main thread.
 * Reading the history marks every message read.
 */
public class ChatManager implements ChatModelListener {

    public interface UnReadMsgUpdateListener {
        void onUnReadMsgUpdateListener(int unReadCount);
    }

    /**
     * Delivers incoming messages to the listeners on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IChatModelInner chatModel;
    private UnReadMsgUpdateListener unReadMsgUpdateListener;
    private ChatModelListener chatMessageListener;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return Singleton.INSTANCE;
    }

    /** The chat model of the current meeting, listened to from the first use; null outside one. */
    private synchronized IChatModelInner chatModel() {
        Object model = MeetingModule.getInstance().queryInterface("CHAT_MODEL");
        // Registers only with a new model object, so the same model never gets this listener
        // twice, while a different model object gets it once more.
        if (model instanceof IChatModelInner && model != chatModel) {
            chatModel = (IChatModelInner) model;
            chatModel.addListener(this);
        }
        return chatModel;
    }

    public void setUnReadMsgUpdateListener(UnReadMsgUpdateListener listener) {
        unReadMsgUpdateListener = listener;
        // Called for its side effect: the manager is already listening before any update is
        // awaited.
        chatModel();
    }

    /** The chat view's listener: it gets every message, sent or received, while it is set. */
    public void setChatMessageListener(ChatModelListener listener) {
        chatMessageListener = listener;
        chatModel();
    }

    public int getUnReadMsgNumber() {
        IChatModelInner model = chatModel();
        // 0 when there is no chat model.
        return model == null ? 0 : model.getUnReadMsgCount();
    }

    /** Every message of the meeting; from now on none is unread. */
    public List<ChatMsgInfo> readAllMessages() {
        IChatModelInner model = chatModel();
        if (model == null) {
            return Collections.emptyList();
        }
        List<ChatMsgInfo> messages = model.getCacheChatMsg();
        // The count is read after the history is fetched and pushed to the unread listener on the
        // caller's thread, so the menu mark follows.
        notifyUnRead();
        return messages;
    }

    /** Sends to the whole room (dstUserId 0) or one user; 0 or the model's refusal code. */
    public int sendMessage(long dstUserId, String text) {
        IChatModelInner model = chatModel();
        // -5 is returned when there is no chat model; otherwise the model's own result is passed
        // through.
        return model == null ? -5 : model.sendChatMessage(dstUserId, text);
    }

    public boolean hasPubChatPermission() {
        IChatModelInner model = chatModel();
        return model != null && model.hasPubChatPermission();
    }

    @Override
    public void onChatMessage(ChatMsgInfo chatMsgInfo) {
        // The listener fields are read when the posted task runs, not when the message arrived.
        mainHandler.post(() -> {
            ChatModelListener listener = chatMessageListener;
            // While the chat view's listener is set, it alone gets the message and the unread mark
            // is not refreshed.
            if (listener != null) {
                listener.onChatMessage(chatMsgInfo);
            } else {
                notifyUnRead();
            }
        });
    }

    private void notifyUnRead() {
        UnReadMsgUpdateListener listener = unReadMsgUpdateListener;
        if (listener != null) {
            // getUnReadMsgNumber may also register with a new chat model as a side effect.
            listener.onUnReadMsgUpdateListener(getUnReadMsgNumber());
        }
    }

    /**
     * The instance is created once, when getInstance first loads this holder class; JVM class
     * initialisation ensures there is only one.
     */
    private static class Singleton {
        private static final ChatManager INSTANCE = new ChatManager();
    }
}
