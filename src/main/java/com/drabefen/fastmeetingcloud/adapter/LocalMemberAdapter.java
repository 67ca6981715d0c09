/*
 * RecyclerView adapter over the caller's list of phone contacts. Alongside it, the adapter keeps a
 * private selection list. Each bind draws the tick from that selection. A tap either toggles the
 * contact in the selection, redraws the row and reports the new count, or forwards (view,
 * position) to OnItemClickListener. The list is shared, so the caller must keep it in step with
 * notify calls.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.fastmeetingcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Local (phone) contacts of the phone-meeting screen. It shows the caller's list itself, so the
 * caller refills that list and notifies. In select mode (needSelect(true)) a tap ticks or unticks
 * the contact instead of opening it, and the selected count is reported.
 *
 * Not joined with the meeting UI's LocalMemberAdapter: that one keeps its own copy of the data and
 * reports clicks through a generic three-argument listener, where this screen needs the shared
 * list and a (view, position) click.
 */
public class LocalMemberAdapter extends RecyclerView.Adapter<LocalMemberAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied; it may be null, which shows no rows.
     */
    private final List<CallUserInfo> userInfos;
    /**
     * Membership uses CallUserInfo's equals, through contains and remove.
     */
    private final ArrayList<CallUserInfo> selectedInfoList = new ArrayList<>();
    private boolean needSelect;
    private OnItemClickListener onItemClickListener;
    private OnSelectUserCountChangeListener onSelectUserCountChangeListener;

    public LocalMemberAdapter(Context context, List<CallUserInfo> userInfos) {
        this.context = context;
        this.userInfos = userInfos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener listener) {
        this.onSelectUserCountChangeListener = listener;
    }

    /**
     * No redraw happens here; the caller must notify for the check views to appear or hide.
     */
    public void needSelect(boolean needSelect) {
        this.needSelect = needSelect;
    }

    /** The selected contacts, in the order they were ticked. */
    public List<CallUserInfo> getSelectedInfoList() {
        // Returns the live list. Changes made through it skip notifyCount and are not redrawn.
        return selectedInfoList;
    }

    public void cleanSelectedInfoList() {
        selectedInfoList.clear();
        // Reports a count of 0 to the listener, but rows are not redrawn, so ticks stay visible
        // until the next bind.
        notifyCount();
    }

    @Override
    public int getItemCount() {
        return userInfos == null ? 0 : userInfos.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.meetingui_call_invitation_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CallUserInfo info = userInfos.get(position);
        holder.nameView.setText(info.userNickname);
        holder.phoneView.setText(info.userPhoneNumber);
        holder.checkView.setVisibility(needSelect ? View.VISIBLE : View.GONE);
        // The tick is shown through the image view's selected state, recomputed on every bind.
        holder.checkView.setSelected(selectedInfoList.contains(info));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, and a row being removed or awaiting layout ignores
            // the tap.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (needSelect) {
                CallUserInfo clicked = userInfos.get(pos);
                // remove returns false when the contact was absent, so one step toggles it.
                // Tapping an unticked contact adds it, and a second tap removes it.
                if (!selectedInfoList.remove(clicked)) {
                    selectedInfoList.add(clicked);
                }
                // Only this row is redrawn, then the new selection size is reported.
                notifyItemChanged(pos);
                notifyCount();
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
    }

    private void notifyCount() {
        if (onSelectUserCountChangeListener != null) {
            onSelectUserCountChangeListener.onSelectUserCountChange(selectedInfoList.size());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView checkView;
        final TextView nameView;
        final TextView phoneView;

        ViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.checkbox_iv);
            nameView = itemView.findViewById(R.id.contacts_staff_name);
            phoneView = itemView.findViewById(R.id.tv_user_phone);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSelectUserCountChangeListener {
        void onSelectUserCountChange(int count);
    }
}
