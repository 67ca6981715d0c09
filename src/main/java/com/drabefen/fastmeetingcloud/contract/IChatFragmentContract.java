/*
 * Pairs the chat presenter with its view. The presenter supplies the partner id and the message
 * list and drives the view through calls such as showMsgToList and setSendMsgButtonState. The view
 * reports visibility, scrolling, input and sends back to it. getWeakReferenceActivity lets the
 * presenter reach the activity without keeping it alive.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.model.BaseUser;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * In-meeting chat: public chat, or private chat with the user chosen in SelectUserDialog.
 */
public interface IChatFragmentContract {

    interface IChatPresenter extends IBasePresenter {

        void onResume();

        void onChatViewVisible();

        /**
         * The chosen chat partner; 0 is the public chat.
         */
        long getUserId();

        void saveUserId(BaseUser user);

        /**
         * userId follows getUserId: 0 sends to the public chat.
         */
        void onSendMsg(long userId, String msg);

        void onInputMsg(String msg);

        void onMsgListScroll(boolean isScrolling);

        List<DetailMsg> getChatMsgs();

        void onBack();
    }

    interface IChatView extends IBaseView<IChatPresenter> {

        boolean isActive();

        void showMsgToList(boolean isAutoSwitch, DetailMsg detailMsg, List<DetailMsg> msgList);

        void setInputText(String text);

        void setSendMsgButtonState(boolean isEnabled);

        /**
         * Takes two flags, since public and private chat are allowed separately.
         */
        void setInputTextViewState(boolean pubChatAllow, boolean privateChatAllow);

        void hideSoftInput();

        void setMsgListToBottom();

        void reParseEmojiText();

        String getInputText();

        void showNetworkDisableToast();

        void showTotalUserDialog();

        WeakReference<Activity> getWeakReferenceActivity();
    }
}
