/*
 * Chat screen that a presenter drives through IChatFragmentContract: it shows a message list, an
 * input field with an emoji panel, and send and back buttons. setPresenter must run before
 * onCreateView, because onCreateView calls presenter.start() and builds the list adapter from
 * presenter.getChatMsgs(). The presenter pushes messages in through showMsgToList and sets input
 * permissions through setInputTextViewState. Edits, scroll state, send and back actions go back to
 * the presenter. Scrolling to the newest message is posted through MsgHandler, and the adapter
 * calls back into setView to build each row.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ChatMsgAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.dialog.SelectUserDialog;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionKeyboard;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements CustomAdapter.LayoutView so that ChatMsgAdapter hands row creation back to setView.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, CustomAdapter.LayoutView,
        IChatFragmentContract.IChatView {

    @BindView(R.id.title_textview)
    TextView titleTextView;

    @BindView(R.id.send_msg_imagebutton)
    ImageView sendMsgImageButton;

    @BindView(R.id.msg_edittext)
    EmotionEditText msgEditText;

    @BindView(R.id.msg_listview)
    ListView msgListView;

    @BindView(R.id.back_imageview)
    ImageView backImageView;

    @BindView(R.id.nav_toolbar)
    Toolbar chatToolBar;

    @BindView(R.id.emoji_layout)
    ViewGroup emojiLayout;

    @BindView(R.id.chat_emoji_switcher)
    ImageButton emojiSwitcher;

    /**
     * Injected by setPresenter and used from onCreateView onward with no null check, so it must be
     * set before the view is created.
     */
    private IChatFragmentContract.IChatPresenter presenter;
    private ChatMsgAdapter chatMsgAdapter;
    /**
     * Created in initValues on the thread that builds the view; setMsgListToBottom relies on it
     * existing.
     */
    private MsgHandler handler;
    private EmotionKeyboard emotionKeyboard;

    private static final String TAG = "ChatFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");
        // The order matters: the presenter starts first, initValues needs it to fill the adapter,
        // and listeners are attached once the keyboard and adapter exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter.start();
        initViews(view);
        initValues();
        initListeners();
        Logger.info(TAG, "return the view");
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflating with a null parent means the root takes no layout params from the container.
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.hst_top_title_chat);
        // Links the emoji panel to the list, input field and switch button so that the panel and
        // the soft keyboard share the space under the message list.
        emotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(emojiLayout)
                .bindToContent(msgListView)
                .bindToEditText(msgEditText)
                .bindToEmotionButton(emojiSwitcher)
                .build();
    }

    @Override
    protected void initValues() {
        configMsgListView();
        handler = new MsgHandler(this);
        // At creation the toolbar height is only adjusted on phones, but onConfigurationChanged
        // adjusts it on every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        sendMsgImageButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        msgEditText.addTextChangedListener(new MsgTextWatcher());
        msgListView.setOnScrollListener(new MsgListViewScrollListener());
        // A finger lift on the list closes both the soft keyboard and the emoji panel. Returning
        // false lets the list still scroll and handle the touch.
        msgListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputUtils.hideSoftInput(getContext(), v);
                emotionKeyboard.interceptBackPress();
            }
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible is reported, so the presenter is not told when the fragment
        // is hidden.
        if (!hidden) {
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
        // 键盘也随着屏幕方向改变
        emotionKeyboard.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.send_msg_imagebutton) {
            // 公聊相关权限
            if (!RolePermissionUtil.getInstance().chat_pubChatAllow()
                    && (presenter.getUserId() == 0)) {
                ToastUtils.shortToast(R.string.permission_pub_chat_not_allow);
                return;
            }
            // The field's text is passed as it stands, even if empty, and this method does not
            // clear the field.
            presenter.onSendMsg(
                    presenter.getUserId(),
                    msgEditText.getText().toString()
            );
        } else if (viewId == R.id.back_imageview) {
            presenter.onBack();
        }
    }

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Follows isVisible, so the view reports inactive while it is hidden or not added.
        return isVisible();
    }

    @Override
    public void showMsgToList(boolean isAutoSwitch, DetailMsg detailMsg, List<DetailMsg> msgList) {
        refreshMsgListView(isAutoSwitch, detailMsg, msgList);
    }

    @Override
    public void setInputText(String text) {
        msgEditText.setText(text);
        // Puts the caret at the end; a null text would fail on length().
        msgEditText.setSelection(text.length());
    }

    @Override
    public void setSendMsgButtonState(boolean isEnabled) {
        sendMsgImageButton.setEnabled(isEnabled);
    }

    @Override
    public void setInputTextViewState(boolean pubChatAllow, boolean privateChatAllow) {
        // Example: public allowed and private forbidden keeps input enabled with the
        // private-forbidden hint. Public forbidden and private allowed shows the public-forbidden
        // hint. Both allowed leaves an empty hint. Both forbidden clears and disables the field,
        // closes the emoji panel and disables its switch.
        if (pubChatAllow || privateChatAllow) {
            // The hint is reset first so that a hint left over from an earlier state disappears
            // when both kinds of chat are allowed.
            msgEditText.setHint("");
            msgEditText.setEnabled(true);

            emojiSwitcher.setEnabled(true);

            if (!pubChatAllow) {
                msgEditText.setHint(R.string.permission_pub_chat_not_allow_hint);
            } else {
                if (!privateChatAllow) {
                    msgEditText.setHint(R.string.permission_priv_chat_not_allow_hint);
                }
            }
        } else {
            msgEditText.setText("");
            msgEditText.setHint(R.string.hst_chat_all_forbid);
            msgEditText.setEnabled(false);

            dismissEmotionKeyboard();

            emojiSwitcher.setEnabled(false);
        }
    }

    @Override
    public void hideSoftInput() {
        // 收起软键盘，并收起表情键盘
        InputMethodManager manager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Any view's window token works here; the list's token is used to close the keyboard
            // for the whole window.
            manager.hideSoftInputFromWindow(msgListView.getWindowToken(), 0);
        }

        emotionKeyboard.interceptBackPress();
    }

    public void dismissEmotionKeyboard() {
        // Guarded because this can be reached before initViews has built the keyboard.
        if (emotionKeyboard != null) {
            emotionKeyboard.interceptBackPress();
        }
    }

    @Override
    public void setMsgListToBottom() {
        // Removing a pending request first means that a burst of calls leaves only one queued
        // scroll.
        handler.removeMessages(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
        handler.sendEmptyMessage(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
    }

    @Override
    public void reParseEmojiText() {
        Editable editableText = msgEditText.getText();
        if (editableText == null) {
            return;
        }

        String text = editableText.toString();
        // Rebuilds emoji spans over the whole current text, then puts the caret at the length of
        // the plain text.
        msgEditText.setText(SpanStringUtils.parseEmotionString(getContext(), text));
        msgEditText.setSelection(text.length());
    }

    @Override
    public String getInputText() {
        return msgEditText.getText().toString();
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtils.shortToast(R.string.hst_nonet_title);
    }

    @Override
    public void showTotalUserDialog() {
        SelectUserDialog selectUserDialog = new SelectUserDialog(getActivity(), true, presenter);
        selectUserDialog.show();
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made on each call; it holds null if the fragment is not attached to
        // an activity.
        return new WeakReference<>(getActivity());
    }

    private void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams;
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams = chatToolBar.getLayoutParams();
            // getDimension returns pixels as a float, and the cast truncates them, for example
            // 56.7 becomes 56.
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            chatToolBar.setLayoutParams(layoutParams);
        } else {
            layoutParams = chatToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            chatToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public View setView(int position, View itemView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; the ViewHolder is kept in the
        // tag so a reused row skips the lookups. New rows are disabled.
        if (itemView == null) {
            itemView = loadMsgListItemView(position);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
            itemView.setEnabled(false);
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        DetailMsg detailMsg = chatMsgAdapter.getItem(position);
        viewHolder.msgTitle.setText(detailMsg.msgTitle);
        // Only the content is parsed for emoji spans; the title is shown as plain text.
        viewHolder.msgContent.setText(SpanStringUtils.parseEmotionString(getContext(), detailMsg.msgContent));
        return itemView;
    }

    @SuppressLint("InflateParams")
    private View loadMsgListItemView(int position) {
        // View type 0 gets the left layout and any other type gets the right one.
        int type = chatMsgAdapter.getItemViewType(position);
        // 类型 0 使用左侧布局
        if (type == 0) {
            return LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.chatting_item_msg_text_left, null);
        } else {
            return LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.chatting_item_msg_text_right, null);
        }
    }

    private void configMsgListView() {
        chatMsgAdapter = new ChatMsgAdapter(presenter.getChatMsgs());
        chatMsgAdapter.setLayoutView(this);
        msgListView.setAdapter(chatMsgAdapter);
        // Selects the last row so the list opens on the newest message.
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    private void refreshMsgListView(boolean isAutoSwitch, DetailMsg detailMsg, List<DetailMsg> msgList) {
        // This must be measured before adding. For example, with 10 rows and row 9 visible it is
        // true, but after adding one the count is 11 and the check would fail.
        boolean isReached = isReachedListEnd();
        // A null list means one message is appended; otherwise the whole list is appended and
        // detailMsg is ignored.
        if (msgList == null) {
            chatMsgAdapter.addData(detailMsg);
        } else {
            chatMsgAdapter.addDatas(msgList);
        }

        chatMsgAdapter.notifyDataSetChanged();

        setListPosition(isAutoSwitch, isReached);
    }

    private boolean isReachedListEnd() {
        boolean isReached = msgListView.getLastVisiblePosition() == (msgListView.getCount() - 1);
        Logger.info(TAG, "msgListView.getLastVisiblePosition = " + msgListView.getLastVisiblePosition());
        Logger.info(TAG, "msgListView.getCount = " + msgListView.getCount());
        return isReached;
    }

    private void setListPosition(boolean isAutoSwitch, boolean isReached) {
        // 如果再最后，且收到新消息时自动滚动到最后，如果不在最后则不滚动
        if (!isReached && !isAutoSwitch) {
            return;
        }
        setMsgListToBottom();
    }

    /**
     * Caches the two text views of a row; ButterKnife fills them from the row view.
     */
    static class ViewHolder {
        @BindView(R.id.tv_chatobj)
        TextView msgTitle;

        @BindView(R.id.tv_chatcontent)
        TextView msgContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class MsgTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.info(TAG, "beforeTextChanged S = " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.info(TAG, "afterTextChanged S = " + s.toString());
            // Each change, including those made by setText calls in this class, reports the full
            // text to the presenter.
            presenter.onInputMsg(s.toString());
        }
    }

    private class MsgListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // True while the list is being dragged or flung, false once it is idle.
            presenter.onMsgListScroll(scrollState != SCROLL_STATE_IDLE);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * The no-argument Handler constructor uses the looper of the creating thread.
     */
    static class MsgHandler extends Handler {

        private WeakReference<ChatFragment> chatFragment;

        static final int SCROLL_MSG_LIST_BOTTOM = 1;

        private MsgHandler(ChatFragment chatFragment) {
            this.chatFragment = new WeakReference<>(chatFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SCROLL_MSG_LIST_BOTTOM:
                    handleScrollMsgListToBottomEvent();
                    break;
                default:
            }
        }

        private void handleScrollMsgListToBottomEvent() {
            ChatFragment fragment = chatFragment.get();
            // A request is dropped if the fragment has been collected or is hidden, so a scroll
            // asked for while hidden never happens.
            if (fragment == null || !fragment.isVisible()) {
                return;
            }

            // Uses the adapter's count, which already includes the messages just added by
            // refreshMsgListView.
            fragment.msgListView.setSelection(fragment.chatMsgAdapter.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
