/*
 * RecyclerView adapter for the cloud room list. It holds a private copy of the rooms and binds
 * each MeetingRoomInfo into a cached RoomViewHolder. Row and info-button taps are resolved to the
 * current adapter position and handed to an InteractionListener. Data flows in through updateData,
 * after which the caller must notify the adapter. The role text comes from toRoleName, which
 * RoomListCreateItemAdapter also reuses.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cloud room list (room_list_item_2): name, online/max count, meeting number and the
 * user's role. A row tap is reported as onRecyclerItemClick (enter the room), the info button as
 * onDetailsClick.
 */
public class CloudMeetingRoomAdapter extends RecyclerView.Adapter<CloudMeetingRoomAdapter.RoomViewHolder> {

    private final Context context;
    /** Own copy; updateData replaces it and the caller notifies. */
    private final List<MeetingRoomInfo> roomInfos = new ArrayList<>();
    private InteractionListener interactionListener;

    public CloudMeetingRoomAdapter(Context context) {
        this.context = context;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * A null list empties the rows. No notify call is made, so the RecyclerView keeps showing
     * stale rows until the caller notifies.
     */
    public void updateData(List<MeetingRoomInfo> meetingRoomInfos) {
        roomInfos.clear();
        if (meetingRoomInfos != null) {
            roomInfos.addAll(meetingRoomInfos);
        }
    }

    public MeetingRoomInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1.
        return roomInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return roomInfos.size();
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.room_list_item_2, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        MeetingRoomInfo info = roomInfos.get(position);
        holder.tvRoomName.setText(info.getRoomName());
        // Both counts are passed as strings into the format resource, e.g. 3 of 10 users fills the
        // two arguments with "3" and "10".
        holder.tvOnlineNumber.setText(context.getString(R.string.hst_list_person_number,
                String.valueOf(info.getCurUserCount()), String.valueOf(info.getMaxUserCount())));
        holder.tvMeetingNumber.setText(context.getString(R.string.hst_list_meeting_number, String.valueOf(info.getRoomId())));
        holder.tvMyRole.setText(context.getString(R.string.hst_list_my_rule, toRoleName(context, info.getUserRight())));
        // The role is only known on the FM server.
        holder.tvMyRole.setVisibility(ServerManager.getInstance().isCurFMServer() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, because rows can shift
            // after binding. NO_POSITION, for a row being removed or awaiting layout, drops the
            // tap.
            int pos = holder.getAdapterPosition();
            if (interactionListener != null && pos != RecyclerView.NO_POSITION) {
                // The room is looked up in the current list at tap time, so it matches the
                // position reported.
                interactionListener.onRecyclerItemClick(pos, roomInfos.get(pos));
            }
        });
        holder.ibRoomInfo.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (interactionListener != null && pos != RecyclerView.NO_POSITION) {
                interactionListener.onDetailsClick(pos, roomInfos.get(pos));
            }
        });
    }

    /**
     * 3 host, 1 listener, anything else attendee.
     */
    static String toRoleName(Context context, byte role) {
        // Any role byte other than 3 or 1, including 0 or negatives, falls into the default text.
        switch (role) {
            case 3:
                return context.getString(R.string.hst_metting_roletype3);
            case 1:
                return context.getString(R.string.hst_metting_roletype1);
            default:
                return context.getString(R.string.hst_metting_roletype2);
        }
    }

    /**
     * Caches the row's views once per inflation, so binding skips repeated findViewById calls.
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRoomName;
        final TextView tvOnlineNumber;
        final TextView tvMeetingNumber;
        final TextView tvMyRole;
        final Button ibRoomInfo;

        RoomViewHolder(View itemView) {
            super(itemView);
            tvRoomName = itemView.findViewById(R.id.tv_room_name);
            tvOnlineNumber = itemView.findViewById(R.id.tv_online_number);
            tvMeetingNumber = itemView.findViewById(R.id.tv_meeting_number);
            tvMyRole = itemView.findViewById(R.id.tv_my_role);
            ibRoomInfo = itemView.findViewById(R.id.ib_room_info);
        }
    }

    /**
     * Both callbacks get the adapter position and the room at that position.
     */
    public interface InteractionListener {
        void onRecyclerItemClick(int position, MeetingRoomInfo meetingRoomInfo);

        void onDetailsClick(int position, MeetingRoomInfo meetingRoomInfo);
    }
}
