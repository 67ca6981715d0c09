/*
 * Backs a RecyclerView list of call users, each row showing a nickname and phone number, with an
 * optional selection mode. Rows are matched by userPhoneNumber when updated or removed, while the
 * separate selection map is keyed by id and capped at LIMIT entries. Row clicks are only forwarded
 * to onItemClickListener with the row position, so a caller must call selectItem or unSelectItem
 * and then refresh the row for its checkbox to change. Every registered SelectListener hears each
 * selection change.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LocalMemberAdapter extends RecyclerViewAdapter<CallUserInfo> {

    /**
     * Cap on selected users: once the map holds 100 entries, selectItem returns false without
     * notifying anyone.
     */
    private static final int LIMIT = 100;

    /**
     * Keyed by id, so selecting the same user twice leaves a single entry.
     */
    private final HashMap<Long, CallUserInfo> selectedList = new HashMap<>();
    /**
     * When false, rows hide the checkbox; setting it does not rebind rows, so callers must notify
     * the adapter themselves.
     */
    private boolean isSelectState;
    private final ArrayList<SelectListener> callbacks = new ArrayList<>();

    public LocalMemberAdapter() {
    }

    public void setSelectState(boolean isSelectState) {
        this.isSelectState = isSelectState;
    }

    public boolean isSelectState() {
        return isSelectState;
    }

    public void addSelectListener(SelectListener listener) {
        if (listener == null) {
            return;
        }

        callbacks.add(listener);
    }

    public void removeSelectListener(SelectListener listener) {
        if (listener == null) {
            return;
        }
        callbacks.remove(listener);
    }

    /**
     * Appends at the end and reports a one-item insert at the old size; with 3 rows the new user
     * lands at index 3.
     */
    public void addItem(CallUserInfo callUserInfo) {
        if (this.data != null && callUserInfo != null) {
            int start = data.size();
            data.add(start, callUserInfo);
            notifyItemRangeInserted(start, 1);
        }
    }

    /**
     * Replaces the first row with an equal phone number in place; a user with no matching row is
     * ignored rather than added.
     */
    public void updateItem(CallUserInfo callUserInfo) {
        if (data != null && callUserInfo != null) {
            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).userPhoneNumber.equals(callUserInfo.userPhoneNumber)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                data.set(index, callUserInfo);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Matches on phone number as updateItem does; selectedList is untouched, so a removed user
     * stays selected.
     */
    public void removeItem(CallUserInfo callUserInfo) {
        if (this.data != null && callUserInfo != null) {

            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).userPhoneNumber.equals(callUserInfo.userPhoneNumber)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                data.remove(index);
                notifyItemRangeRemoved(index, 1);
            }
        }
    }

    @Override
    public RecyclerViewHolder<CallUserInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meetingui_call_invitation_item, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerViewHolder<CallUserInfo> implements View.OnClickListener {

        ImageView cbAddUser;
        TextView tvUserName;
        TextView tvUserPhone;

        public ViewHolder(View itemView) {
            super(itemView);

            cbAddUser = itemView.findViewById(R.id.checkbox_iv);
            tvUserName = itemView.findViewById(R.id.contacts_staff_name);
            tvUserPhone = itemView.findViewById(R.id.tv_user_phone);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (onItemClickListener != null) {
                    int pos = getLayoutPosition();
                    // -1: the holder has no position (RecyclerView.NO_POSITION)
                    if (pos == -1) {
                        return;
                    }

                    onItemClickListener.onItemClick(LocalMemberAdapter.this, pos, itemView);
                }
            }
        }

        @Override
        protected void onBindViewHolder(int position, CallUserInfo data) {
            tvUserName.setText(data.userNickname);
            tvUserPhone.setText(data.userPhoneNumber);
            // Checkbox state is read from selectedList at bind time, so a selection change shows
            // only after the row is rebound.
            if (isSelectState) {
                Utils.updateVisibility(cbAddUser, View.VISIBLE);
                cbAddUser.setSelected(isSelected(data));
            } else {
                Utils.updateVisibility(cbAddUser, View.GONE);
            }
        }
    }

    public boolean selectItem(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return false;
        }

        // The cap is checked before the duplicate test, so when full even an already-selected user
        // returns false.
        if (selectedList.size() >= LIMIT) {
            return false;
        }

        CallUserInfo existing = selectedList.get(callUserInfo.id);

        if (existing != null) {
            return false;
        }

        selectedList.put(callUserInfo.id, callUserInfo);
        for (SelectListener listener : callbacks) {
            listener.onSelectedItemAdded(callUserInfo);
        }
        return true;
    }

    public boolean unSelectItem(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return false;
        }

        // Listeners are told of the removal even when the user was not selected; only the return
        // value says whether an entry went away.
        CallUserInfo removed = selectedList.remove(callUserInfo.id);

        for (SelectListener listener : callbacks) {
            listener.onSelectedItemRemoved(callUserInfo);
        }
        return removed != null;
    }

    /**
     * HashMap.values() is a live view in no set order, so later selections and removals show
     * through it.
     */
    public Collection<CallUserInfo> getSelectedList() {
        return selectedList.values();
    }

    public boolean isSelected(CallUserInfo callUserInfo) {
        if (callUserInfo == null) {
            return false;
        }

        return selectedList.containsKey(callUserInfo.id);
    }

    /**
     * Callbacks run synchronously inside selectItem and unSelectItem, in registration order.
     */
    public interface SelectListener {
        void onSelectedItemAdded(CallUserInfo callUserInfo);

        void onSelectedItemRemoved(CallUserInfo callUserInfo);
    }
}
