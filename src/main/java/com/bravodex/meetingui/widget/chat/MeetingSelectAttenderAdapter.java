/*
 * Shows a meeting's attendees in a RecyclerView list, each row with a nickname and an optional
 * identity label, and reports taps on other attendees to a registered listener. The adapter keeps
 * its own copy of the attendee list. That copy is replaced whole by setAttenderList or extended
 * one user at a time by insertAttenderData. The local user must be set with setLocalUser before
 * rows are bound, because binding compares each row's user id with it to mark the "me" row and to
 * block selecting oneself.
 */
package com.bravodex.meetingui.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.entities.BaseUser;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MeetingSelectAttenderAdapter extends RecyclerView.Adapter<MeetingSelectAttenderAdapter.MeetingSelectAttenderViewHolder>{

    private Context context;
    /**
     * Owned by the adapter: callers' lists are copied in, so later changes to those lists do not
     * reach the adapter without another call.
     */
    private List<BaseUser> attenderList = new ArrayList<>();
    private BaseUser localUser;
    private OnClickItemListener onClickItemListener;

    public MeetingSelectAttenderAdapter(Context context) {
      this.context = context;
    }

    /**
     * Clears before copying so the previous list is fully replaced, then redraws every row.
     */
    public void setAttenderList(List<BaseUser> attenderList) {
        this.attenderList.clear();
        this.attenderList.addAll(attenderList);
        notifyDataSetChanged();
    }

    public void insertAttenderData(BaseUser attenderUser) {
      this.attenderList.add(attenderUser);
      // The new item is appended, so its position is the old size; for example, with three
      // attendees the new one lands at position 3.
      notifyItemInserted(attenderList.size() - 1);
    }

    public void setLocalUser(BaseUser user) {
        this.localUser = user;
    }

    @NonNull
    @Override
    public MeetingSelectAttenderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_chat_attender_layout, parent, false);
        return new MeetingSelectAttenderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingSelectAttenderViewHolder holder, int position) {
        BaseUser user = attenderList.get(position);
        boolean isMainSpeaker = user.isMainSpeakerDone();
        String nickname = user.getNickName();
        boolean isManager = user.isManager();
        Utils.logD("localUser:" + localUser);
        boolean isSelf = user.getUserId() == localUser.getUserId();
        holder.nicknameTextView.setText(nickname);
        // Labels are chosen in priority order: self, then main speaker, then manager; a user who
        // is both main speaker and manager shows only the main speaker label.
        if (isSelf) {
            holder.identityTextView.setVisibility(View.VISIBLE);
            holder.identityTextView.setText(context.getResources().getString(R.string.meetingui_me));
            holder.identityTextView.setTextColor(context.getResources().getColor(R.color.color_777C8D));
        } else if (isMainSpeaker) {
            holder.identityTextView.setVisibility(View.VISIBLE);
            holder.identityTextView.setText(context.getResources().getString(R.string.meetingui_main_speaker));
            holder.identityTextView.setTextColor(context.getResources().getColor(R.color.color_F0834D));
        } else if(isManager) {
            holder.identityTextView.setVisibility(View.VISIBLE);
            holder.identityTextView.setText(context.getResources().getString(R.string.meetingui_administrator));
            holder.identityTextView.setTextColor(context.getResources().getColor(R.color.color_F0834D));
        } else {
            // Rows are recycled, so a holder that showed a label for an earlier user must have it
            // hidden explicitly here.
            holder.identityTextView.setVisibility(View.GONE);
        }

        // The local user cannot be selected
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelf is captured at bind time; taps do nothing when no listener is set.
                if(onClickItemListener != null && !isSelf) {
                    onClickItemListener.onClickItemListener(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attenderList.size();
    }

    public void setOnClickItemListener(MeetingSelectAttenderAdapter.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItemListener(BaseUser user);
    }

    public static class MeetingSelectAttenderViewHolder extends RecyclerView.ViewHolder {

        public TextView nicknameTextView;
        public TextView identityTextView;

        public MeetingSelectAttenderViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Looks up the two text views once per holder so later binds can reuse them.
         */
        private void initView(View rootView) {

            nicknameTextView = rootView.findViewById(R.id.tv_nickname);
            identityTextView = rootView.findViewById(R.id.tv_identity);
        }
    }
}
