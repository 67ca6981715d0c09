/*
 * Adapts a mixed list of org-tree nodes to two row layouts, chosen by the runtime type of each
 * item. Department rows show a name and a member count. User rows show a name, a checkbox whose
 * state is read from the ContactSelectHelper on every bind, and a presence icon. Clicks are
 * resolved to the row's current position at click time, then passed out to the listeners. The
 * listeners and the helper are shared by all holders and can be set at any time.
 */
package com.bravodex.meetingui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.ContactSelectHelper;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;

/**
 * Rows of the organisation tree (departments with their member count, users with a selection
 * box and their presence) or of a user search. Items are IOrgNode; the adapter is raw because
 * callers fill it with lists of either node type. A row tap goes to the OnItemClickListener, a
 * tap on the box to the ItemSelectedListener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ContactsAdapter extends RecyclerViewAdapter {

    // Receives the checkbox's new state; the adapter keeps no selection of its own.
    public interface ItemSelectedListener {
        <T> void onItemSelected(RecyclerViewAdapter<T> adapter, int position, boolean isSelected);
    }

    private static final int TYPE_DEPARTMENT = 1;
    private static final int TYPE_USER = 2;

    /** Whether user rows show the presence icon. */
    private final boolean showPresence;
    private ItemSelectedListener selectedListener;
    // Sole source of the checkbox state on bind. When it is null, every box binds unchecked. A
    // listener that does not update it will see a toggled box revert on the next rebind.
    private ContactSelectHelper selectHelper;
    // Only stored and returned here; nothing in the adapter uses it.
    private int totalPeople;

    public ContactsAdapter() {
        this(true);
    }

    public ContactsAdapter(boolean showPresence) {
        this.showPresence = showPresence;
    }

    public void setSelectedListener(ItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setSelectHelper(ContactSelectHelper selectHelper) {
        this.selectHelper = selectHelper;
    }

    /** People in the shown department (or list), which may hold more than the loaded rows. */
    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    /** Replaces the row of the same user (presence or selection changed) and redraws it. */
    public void updateItem(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Matched by equals, so an updated object equal to the old one replaces it in place. A
        // user not in the list is ignored.
        int index = data.indexOf(userInfo);
        if (index >= 0) {
            data.set(index, userInfo);
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item that is not a DepartmentInfo gets a user row, whose holder casts it to
        // CompanyUserInfo.
        return getItem(position) instanceof DepartmentInfo ? TYPE_DEPARTMENT : TYPE_USER;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DEPARTMENT) {
            return new DepartmentHolder(inflater.inflate(R.layout.item_contact_department, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.item_contact_user, parent, false));
    }

    private void onRowClick(RecyclerViewHolder holder) {
        // -1 means the holder is not currently laid out, for example during removal, so the click
        // is dropped.
        int pos = holder.getLayoutPosition();
        if (pos != -1 && onItemClickListener != null) {
            onItemClickListener.onItemClick(this, pos, holder.itemView);
        }
    }

    private class DepartmentHolder extends RecyclerViewHolder<IOrgNode> {
        private final TextView nameView;
        private final TextView countView;

        DepartmentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_department_name);
            countView = itemView.findViewById(R.id.tv_department_count);
            // The listener is set once per holder; the position is read at click time, so a
            // recycled holder reports its current row.
            itemView.setOnClickListener(v -> onRowClick(this));
        }

        @Override
        protected void onBindViewHolder(int position, IOrgNode node) {
            DepartmentInfo info = (DepartmentInfo) node;
            nameView.setText(info.getDepName());
            countView.setText(String.valueOf(info.getUserCount()));
        }
    }

    private class UserHolder extends RecyclerViewHolder<IOrgNode> {
        private final CheckBox selectView;
        private final TextView nameView;
        private final ImageView stateView;

        UserHolder(View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.cb_contact_select);
            nameView = itemView.findViewById(R.id.tv_contact_name);
            stateView = itemView.findViewById(R.id.iv_contact_state);
            itemView.setOnClickListener(v -> onRowClick(this));
            // The CheckBox has already toggled when its click listener runs, so isChecked is the
            // new state.
            selectView.setOnClickListener(v -> {
                int pos = getLayoutPosition();
                if (pos != -1 && selectedListener != null) {
                    selectedListener.onItemSelected(ContactsAdapter.this, pos, selectView.isChecked());
                }
            });
        }

        @Override
        protected void onBindViewHolder(int position, IOrgNode node) {
            CompanyUserInfo info = (CompanyUserInfo) node;
            nameView.setText(info.getName());
            // Set on every bind because holders are reused; otherwise a recycled row would keep
            // another user's check.
            selectView.setChecked(selectHelper != null && selectHelper.isSelected(info));
            Utils.updateVisibility(stateView, showPresence ? View.VISIBLE : View.GONE);
            // Level 0 offline, 1 online, 2 and up in a meeting.
            stateView.setImageLevel(info.isMeetingState());
        }
    }
}
