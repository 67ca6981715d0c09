/*
 * Builds the chat page in code: a back title, a message list, and an input row. Construction loads
 * all stored messages and registers this object as the one chat listener. Each incoming message is
 * marked read and appended as a "name: text" line. The view's recycle is routed to the container's
 * recycle, so leaving the popup unregisters the listener.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrodor.meeting.listeners.ChatModelListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.bravodex.meetingui.widget.chat.ChatManager;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * The meeting's public chat in the popup: the history (all read once shown), new messages as
 * they come, and a field that sends to the whole room when the local user may chat publicly.
 */
public class MeetingChatContainer extends BaseContainer<BasePopupWindowContentView> implements ChatModelListener {

    /**
     * Holds display lines already formatted, not the messages themselves.
     */
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final EditText inputView;

    public MeetingChatContainer(Context context) {
        super(context);
        // Leaving the popup's stack recycles the view, which ends the chat listening.
        view = new BasePopupWindowContentView(context) {
            @Override
            public void recycle() {
                MeetingChatContainer.this.recycle();
            }
        };
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        view.addView(content);

        TextView backView = new TextView(context);
        backView.setText(R.string.meetingui_chat);
        backView.setTextSize(16f);
        int padding = Utils.dp2px(context, 12);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(v -> view.popupWindowBack());
        content.addView(backView);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // Keeps the list scrolled to the newest line as lines are added.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputView = new EditText(context);
        inputLayout.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button sendView = new Button(context);
        sendView.setText(R.string.meetingui_send);
        sendView.setOnClickListener(v -> send());
        inputLayout.addView(sendView);
        content.addView(inputLayout);

        // Reading the history also marks it read, so a later unread count starts from messages
        // arriving after this.
        for (ChatMsgInfo info : ChatManager.getInstance().readAllMessages()) {
            adapter.add(format(info));
        }
        // Registered after the history is loaded.
        ChatManager.getInstance().setChatMessageListener(this);
    }

    /**
     * Sends the trimmed text; text that is empty after trimming is ignored.
     */
    private void send() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Sending is skipped without public chat permission. Any nonzero return from sendMessage
        // also counts as a failure, and the text is kept in the field.
        if (!ChatManager.getInstance().hasPubChatPermission()
                || ChatManager.getInstance().sendMessage(0L, text) != 0) {
            ToastUtils.shortToast(context, R.string.meetingui_chat_not_allowed);
            return;
        }
        // Cleared only on success, so a failed message can be resent.
        inputView.setText("");
    }

    private static String format(ChatMsgInfo info) {
        // Without a real user or display name, the sender id is shown. For example, user 42
        // sending "hi" gives "42: hi", and a null msg gives "42: ".
        String name = info.srcRealUser == null || info.srcRealUser.displayName == null
                ? String.valueOf(info.srcUserId) : info.srcRealUser.displayName;
        String text = info.msg == null ? "" : new String(info.msg);
        return name + ": " + text;
    }

    @Override
    public void onChatMessage(ChatMsgInfo chatMsgInfo) {
        // Shown here, so read: clears the unread list.
        ChatManager.getInstance().readAllMessages();
        adapter.add(format(chatMsgInfo));
    }

    @Override
    public void recycle() {
        // Clears the listener set in the constructor, so later messages stay unread.
        ChatManager.getInstance().setChatMessageListener(null);
    }
}
