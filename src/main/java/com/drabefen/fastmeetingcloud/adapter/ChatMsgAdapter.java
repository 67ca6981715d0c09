/*
 * List adapter for chat messages that only adds data and classifies rows, leaving row building to
 * CustomAdapter's users. Each row's type is decided by comparing the message title with the local
 * user's nickname.
 */
package com.drabefen.fastmeetingcloud.adapter;

import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;

import java.util.List;

/**
 * Chat messages of the meeting; the rows are built by the LayoutView (the chat screen). View type
 * 0 is a message of someone else (left), 1 one of the local user (right): a message title begins
 * with its sender's nickname.
 */
public class ChatMsgAdapter extends CustomAdapter<DetailMsg> {

    public static final int TYPE_OTHERS = 0;
    public static final int TYPE_MINE = 1;

    public ChatMsgAdapter(List<DetailMsg> msgs) {
        super(msgs);
    }

    /**
     * A null message is ignored; nothing is redrawn here, so the caller notifies after adding.
     */
    public void addData(DetailMsg detailMsg) {
        if (detailMsg != null) {
            mObjects.add(detailMsg);
        }
    }

    public void addDatas(List<DetailMsg> detailMsgs) {
        if (detailMsgs != null) {
            mObjects.addAll(detailMsgs);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType can return, TYPE_OTHERS and TYPE_MINE.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        DetailMsg msg = getItem(position);
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        String nickname = localUser == null ? null : localUser.getNickName();
        // An empty nickname would prefix every title, so it is excluded. With nickname "Ann", the
        // title "Ann: hi" gives TYPE_MINE, while a missing local user or null title gives
        // TYPE_OTHERS.
        if (msg != null && msg.msgTitle != null && nickname != null && !nickname.isEmpty()
                && msg.msgTitle.startsWith(nickname)) {
            return TYPE_MINE;
        }
        return TYPE_OTHERS;
    }
}
