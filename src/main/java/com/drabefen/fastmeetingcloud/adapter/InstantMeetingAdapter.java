/*
 * Binds InstantMeetingInfo items to item_instant_meeting rows, showing the meeting name and an
 * invite code line built from a localized label. Each new holder also gets the base class's
 * setListener when it is created.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.common.base.BaseRecyclerAdapter;
import com.drabefen.common.base.RecyclerViewHolder;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.manager.util.StringUtil;

public class InstantMeetingAdapter extends BaseRecyclerAdapter<InstantMeetingInfo> {

    public InstantMeetingAdapter(Context context){
        super(context);
    }

    @Override
    protected <H extends RecyclerViewHolder> void onBindViewHolder(H holder, int position, InstantMeetingInfo instantMeetingInfo) {
        TextView roomNameTextView = (TextView) holder.view(R.id.tv_room_name);
        roomNameTextView.setText(instantMeetingInfo.getMeetingName());
        TextView inviteCodeTextView = (TextView) holder.view(R.id.tvInviteCode);
        // The localized invite_code label gets ": %s" appended so String.format can place the code
        // after it. The code is first passed through StringUtil.fit with 3 and '-', and that
        // result is shown as returned.
        String inviteCodeText = inviteCodeTextView.getContext().getString(R.string.invite_code) + ": %s";
        inviteCodeTextView.setText(String.format(inviteCodeText, StringUtil.fit(instantMeetingInfo.getInviteCode(), 3, '-')));
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder = RecyclerViewHolder.createViewHolder(inflater, R.layout.item_instant_meeting, parent);
        setListener(viewHolder);
        return viewHolder;
    }
}
