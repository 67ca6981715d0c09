/*
 * RecyclerView adapter over two lists shown as one: sub-departments take the first rows and users
 * follow. It shares the users and departments lists with its creator and refills them in place.
 * The check boxes read and write InstantMeetingOperation's shared selection, so ticks survive row
 * recycling and other screens see them. Taps either toggle a user's check box in selection mode or
 * go to OnItemClickListener. Check changes go through toggleSelection, which enforces MAX_SELECT
 * and reports accepted changes through OnItemCheckListener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Company directory rows: sub-departments first, then users with their presence. A click reports
 * the item with its type (TYPE_DEPARTMENT or TYPE_USER). In selection mode
 * (notifyDataSetChanged(true)) users get a check box that adds them to, or removes them from,
 * InstantMeetingOperation's selected users (at most MAX_SELECT), reported by onCheckChange.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Arbitrary distinct view-type codes; they are also the type argument passed to
     * OnItemClickListener.
     */
    public static final int TYPE_DEPARTMENT = 32;
    public static final int TYPE_USER = 48;
    /**
     * Upper bound on the shared selection, enforced only when a box is ticked.
     */
    public static final int MAX_SELECT = 100;

    /**
     * Presence codes read from isMeetingState(); any value other than these two is drawn as in a
     * meeting.
     */
    private static final int USER_OFFLINE = 0;
    private static final int USER_ONLINE = 1;

    private final Context context;
    private final List<CompanyUserInfo> users;
    private final List<DepartmentResultDto.SubDepartments> departments;
    /**
     * Stored only by updateData and never derived from the lists; it stays 0 until the first
     * update.
     */
    private int totalUserCount;
    private boolean selectMode;
    private OnItemClickListener onItemClickListener;
    private OnItemCheckListener onItemCheckListener;

    public ContactAdapter(Context context, List<CompanyUserInfo> users) {
        this(context, users, new ArrayList<>());
    }

    /**
     * The adapter shows the given lists; updateData refills them in place.
     */
    public ContactAdapter(Context context, List<CompanyUserInfo> users,
                          List<DepartmentResultDto.SubDepartments> departments) {
        this.context = context;
        // A null argument is replaced by a fresh list, so the clear/add calls in updateData never
        // meet null.
        this.users = users != null ? users : new ArrayList<>();
        this.departments = departments != null ? departments : new ArrayList<>();
    }

    /**
     * Replaces departments and users (null means none) and redraws.
     *
     * @param totalUserCount the number of users the whole directory holds
     */
    public void updateData(List<DepartmentResultDto.SubDepartments> subDepartments,
                           List<CompanyUserInfo> companyUserInfos, int totalUserCount) {
        this.totalUserCount = totalUserCount;
        // Identity check: if the caller passes the adapter's own list, clearing it first would
        // empty the source before addAll, leaving no rows.
        if (subDepartments != departments) {
            departments.clear();
            if (subDepartments != null) {
                departments.addAll(subDepartments);
            }
        }
        if (companyUserInfos != users) {
            users.clear();
            if (companyUserInfos != null) {
                users.addAll(companyUserInfos);
            }
        }
        notifyDataSetChanged();
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    /**
     * Redraws the row of this user (matched by user id) with its new presence.
     */
    public void updateItem(CompanyUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId() == userInfo.getUserId()) {
                users.set(i, userInfo);
                // Adapter positions put departments first, so with 3 departments the user at index
                // 2 is row 5.
                notifyItemChanged(departments.size() + i);
                // Only the first user with a matching id is replaced and redrawn.
                return;
            }
        }
    }

    /**
     * Redraws all rows, showing the selection check boxes when selectMode is true.
     */
    public void notifyDataSetChanged(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public int getItemCount() {
        return departments.size() + users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 departments, positions 0 and 1 are departments and position 4 is user index 2.
        return position < departments.size() ? TYPE_DEPARTMENT : TYPE_USER;
    }

    private Object getItem(int position) {
        return position < departments.size() ? departments.get(position) : users.get(position - departments.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DEPARTMENT) {
            return new DepartmentHolder(inflater.inflate(R.layout.item_contact_department, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.item_contact_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type and item are captured once per bind for the click lambda below.
        final int type = getItemViewType(position);
        final Object item = getItem(position);
        if (type == TYPE_DEPARTMENT) {
            DepartmentResultDto.SubDepartments department = (DepartmentResultDto.SubDepartments) item;
            DepartmentHolder departmentHolder = (DepartmentHolder) holder;
            departmentHolder.nameView.setText(department.getDepName());
            departmentHolder.countView.setText(String.valueOf(
                    InstantMeetingOperation.getInstance().getDepUserNumberByID(department.getDepId())));
        } else {
            CompanyUserInfo user = (CompanyUserInfo) item;
            UserHolder userHolder = (UserHolder) holder;
            userHolder.nameView.setText(user.getName());
            int state = user.isMeetingState();
            userHolder.stateView.setImageResource(state == USER_OFFLINE ? R.drawable.state_offline
                    : state == USER_ONLINE ? R.drawable.state_online : R.drawable.state_meeting);
            // The old listener is cleared first, so setting a recycled box's state does not fire
            // the listener bound for a previous user and change that user's selection.
            userHolder.checkBox.setOnCheckedChangeListener(null);
            userHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Checked state is derived from the shared selection each bind, which is why ticks
            // survive scrolling.
            userHolder.checkBox.setChecked(isSelected(user));
            userHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!toggleSelection(user, isChecked)) {
                    // Undoing a refused tick re-enters this listener with false. Removing a user
                    // who was never added removes nothing, but it still calls onCheckChange.
                    buttonView.setChecked(!isChecked);
                }
            });
        }
        holder.itemView.setOnClickListener(v -> {
            // In selection mode a user-row tap just flips the box, so it goes through the listener
            // and the MAX_SELECT check. Department taps are still reported.
            if (selectMode && type == TYPE_USER) {
                CheckBox checkBox = ((UserHolder) holder).checkBox;
                checkBox.setChecked(!checkBox.isChecked());
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, type);
            }
        });
    }

    private static boolean isSelected(CompanyUserInfo user) {
        // Linear scan by user id over the shared selection, run once per user row bind.
        for (CompanyUserInfo selected : InstantMeetingOperation.getInstance().getSelectUserData()) {
            if (selected.getUserId() == user.getUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the change is refused (the selection is full).
     */
    private boolean toggleSelection(CompanyUserInfo user, boolean select) {
        List<CompanyUserInfo> selectedUsers = InstantMeetingOperation.getInstance().getSelectUserData();
        if (select) {
            // Ticking an already selected user is accepted without adding a duplicate and without
            // calling onCheckChange.
            if (isSelected(user)) {
                return true;
            }
            // With 100 users already selected, the 101st tick shows a toast and is refused.
            if (selectedUsers.size() >= MAX_SELECT) {
                ToastUtils.shortToast(R.string.fmc_view_select_user_max);
                return false;
            }
            selectedUsers.add(user);
        } else {
            // The loop walks backwards so removing an element does not skip the next one; every
            // entry with this id is removed.
            for (int i = selectedUsers.size() - 1; i >= 0; i--) {
                if (selectedUsers.get(i).getUserId() == user.getUserId()) {
                    selectedUsers.remove(i);
                }
            }
        }
        // Reached for every accepted add and every removal attempt.
        if (onItemCheckListener != null) {
            onItemCheckListener.onCheckChange();
        }
        return true;
    }

    static class DepartmentHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;

        DepartmentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_department_name);
            countView = itemView.findViewById(R.id.tv_department_count);
        }
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView nameView;
        final ImageView stateView;

        UserHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_contact_select);
            nameView = itemView.findViewById(R.id.tv_contact_name);
            stateView = itemView.findViewById(R.id.iv_contact_state);
        }
    }

    /**
     * item is a DepartmentResultDto.SubDepartments when type is TYPE_DEPARTMENT, otherwise a
     * CompanyUserInfo.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item, int type);
    }

    public interface OnItemCheckListener {
        void onCheckChange();
    }
}
