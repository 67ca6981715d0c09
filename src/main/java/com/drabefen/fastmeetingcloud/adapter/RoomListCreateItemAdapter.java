/*
 * BaseAdapter for the user's own rooms. Rows are reused through a ViewHolder kept in the view tag.
 * Each bind closes any open swipe menu, attaches the shared menu-state listener and wires the
 * edit, share and delete buttons. Each button reports its row's position to
 * OnRoomItemClickListener. The data lives in a private copy replaced by updateData, and the caller
 * notifies.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * "My rooms" list rows: a room row whose swipe-left menu offers edit, share and delete
 * (OnRoomItemClickListener, by position). Menu open/close is passed on to the
 * OnMenuStateChangeListener so the pager can stop swiping while a menu is open.
 */
public class RoomListCreateItemAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Own copy of the rooms, filled only through updateData.
     */
    private final List<MeetingRoomInfo> roomInfos = new ArrayList<>();
    private OnRoomItemClickListener roomItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;

    public RoomListCreateItemAdapter(Context context, List<MeetingRoomInfo> meetingRoomInfos) {
        this.context = context;
        // The constructor goes through updateData, so a null list starts empty.
        updateData(meetingRoomInfos);
    }

    /**
     * Replaces the rows; the caller notifies.
     */
    public void updateData(List<MeetingRoomInfo> meetingRoomInfos) {
        roomInfos.clear();
        if (meetingRoomInfos != null) {
            roomInfos.addAll(meetingRoomInfos);
        }
    }

    public void setRoomItemClickListener(OnRoomItemClickListener roomItemClickListener) {
        this.roomItemClickListener = roomItemClickListener;
    }

    public void setMenuStateChangeListener(OnMenuStateChangeListener menuStateChangeListener) {
        this.menuStateChangeListener = menuStateChangeListener;
    }

    @Override
    public int getCount() {
        return roomInfos.size();
    }

    @Override
    public MeetingRoomInfo getItem(int position) {
        return roomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a room across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.room_list_create_item, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides in the view tag, so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row must not show the menu left open for another room.
        holder.swipeMenuLayout.quickClose();
        // Set on every bind so a recycled row reports to the current listener; a null listener is
        // passed on as it is.
        holder.swipeMenuLayout.setOnMenuStateChangeListener(menuStateChangeListener);
        MeetingRoomInfo info = roomInfos.get(position);
        holder.tvRoomName.setText(info.getRoomName());
        holder.tvOnlineNumber.setText(context.getString(R.string.hst_list_person_number,
                String.valueOf(info.getCurUserCount()), String.valueOf(info.getMaxUserCount())));
        holder.tvMeetingNumber.setText(context.getString(R.string.hst_list_meeting_number, String.valueOf(info.getRoomId())));
        // Uses the same role mapping as the cloud list: 3 host, 1 listener, otherwise attendee.
        holder.tvMyRole.setText(context.getString(R.string.hst_list_my_rule,
                CloudMeetingRoomAdapter.toRoleName(context, info.getUserRight())));
        // The lambda captures the position this row was bound for; the listener resolves the room
        // itself, for example through getItem.
        holder.editButton.setOnClickListener(v -> {
            // The menu is closed before the action is reported, so the row is not left open behind
            // the action.
            holder.swipeMenuLayout.quickClose();
            if (roomItemClickListener != null) {
                roomItemClickListener.onEditeClick(position);
            }
        });
        holder.shareButton.setOnClickListener(v -> {
            holder.swipeMenuLayout.quickClose();
            if (roomItemClickListener != null) {
                roomItemClickListener.onShareClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(v -> {
            holder.swipeMenuLayout.quickClose();
            if (roomItemClickListener != null) {
                roomItemClickListener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        final SwipeMenuLayout swipeMenuLayout;
        final TextView tvRoomName;
        final TextView tvOnlineNumber;
        final TextView tvMeetingNumber;
        final TextView tvMyRole;
        final View editButton;
        final View shareButton;
        final View deleteButton;

        ViewHolder(View view) {
            swipeMenuLayout = view.findViewById(R.id.room_item_swipe_layout);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvOnlineNumber = view.findViewById(R.id.tv_online_number);
            tvMeetingNumber = view.findViewById(R.id.tv_meeting_number);
            tvMyRole = view.findViewById(R.id.tv_my_role);
            editButton = view.findViewById(R.id.btn_room_edit);
            shareButton = view.findViewById(R.id.btn_room_share);
            deleteButton = view.findViewById(R.id.btn_room_delete);
        }
    }

    /**
     * Each callback gets only the bound row position; onEditeClick keeps its name as declared.
     */
    public interface OnRoomItemClickListener {
        void onDeleteClick(int position);

        void onEditeClick(int position);

        void onShareClick(int position);
    }
}
