/*
 * Feeds a list of meeting members to a list view. Every list given, whether at construction or
 * through updateDataAndNotifyDataChanged, first passes through filter. filter drops null entries
 * and, when excludeLocalUser is set, the local user. getView then fills one recycled row with the
 * nickname and at most one role label.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting members by nickname with a role label (me / host / main speaker). With excludeLocalUser
 * (the chat-target picker) the local user is left out, since one cannot chat with oneself.
 */
public class UserListAdapter extends CustomAdapter<BaseUser> {

    private final Context context;
    private final boolean excludeLocalUser;

    public UserListAdapter(Context context, List<BaseUser> users) {
        this(context, users, false);
    }

    public UserListAdapter(Context context, List<BaseUser> users, boolean excludeLocalUser) {
        // The superclass gets an empty list because filter reads excludeLocalUser, which can only
        // be assigned after super returns; mObjects is replaced with the filtered list right
        // after.
        super(new ArrayList<>());
        this.context = context;
        this.excludeLocalUser = excludeLocalUser;
        mObjects = filter(users);
    }

    @Override
    public void updateDataAndNotifyDataChanged(List<BaseUser> objects) {
        // Refreshed data goes through the same filter as the constructor's; without it, an update
        // would put the local user back into the chat-target picker.
        super.updateDataAndNotifyDataChanged(filter(objects));
    }

    private List<BaseUser> filter(List<BaseUser> users) {
        List<BaseUser> result = new ArrayList<>();
        if (users != null) {
            for (BaseUser user : users) {
                // A null list gives an empty result, never null. Example: with excludeLocalUser
                // true, [me, A, null] becomes [A].
                if (user != null && !(excludeLocalUser && user.isLocalUser())) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_attender_layout, parent, false);
        }
        BaseUser user = getItem(position);
        TextView nicknameView = convertView.findViewById(R.id.tv_nickname);
        TextView identityView = convertView.findViewById(R.id.tv_identity);
        nicknameView.setText(user.getNickName());
        // 0 means no label. The first match wins, so a local user who is also chair shows only the
        // "me" label.
        int identity = 0;
        if (user.isLocalUser()) {
            identity = R.string.meetingui_me;
        } else if (user.isChair()) {
            identity = R.string.meetingui_administrator;
        } else if (user.isMainSpeakerDone()) {
            identity = R.string.meetingui_main_speaker;
        }
        if (identity != 0) {
            identityView.setText(identity);
            identityView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still carry another user's label, so the label is hidden
            // explicitly when there is none.
            identityView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
