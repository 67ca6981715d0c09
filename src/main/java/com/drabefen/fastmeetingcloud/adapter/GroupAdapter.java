/*
 * Lists groups backed by GroupDto.GroupInfo, each row showing a name, a member count in
 * parentheses and a delete button inside a SwipeMenuLayout. Taps on a row or its delete button go,
 * with the row position, to an optional OnGroupClickLister. Rows reuse a ButterKnife-bound
 * ViewHolder stored in the view tag.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.manager.beans.GroupDto;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * This is the caller's own list, which updateData later clears and refills, so the caller sees
     * those changes and the list must support clear and addAll.
     */
    private List<GroupDto.GroupInfo> groupsBeans;
    private OnGroupClickLister myClickListener;

    public GroupAdapter(Context context, List<GroupDto.GroupInfo> groupsBeans) {
        inflater = LayoutInflater.from(context);
        this.groupsBeans = groupsBeans;
    }

    public void updateData(List<GroupDto.GroupInfo> groupDtos) {
        // The contents are replaced in place, keeping the shared reference, and then all rows are
        // refreshed.
        groupsBeans.clear();
        groupsBeans.addAll(groupDtos);
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickLister listener){
        this.myClickListener = listener;
    }

    @Override
    public int getCount() {
        return groupsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return groupsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the group once updateData
        // reorders the data.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // quickClose runs on every bind because a recycled row may carry swipe state from the
        // group it showed before.
        holder.swipeMenuLayout.quickClose();
        holder.groupNameTextView.setText(groupsBeans.get(position).getName());
        // For example, a group with 12 users shows "(12)".
        String userCount = "(" + groupsBeans.get(position).getUserNum() + ")";
        holder.groupCountTextView.setText(userCount);

        //删除按钮
        holder.deleteButton.setOnClickListener(v -> {
            // The listener field is read at click time, so a listener set after rows are drawn
            // still gets clicks; position is the value captured at this bind.
            if (myClickListener != null) {
                myClickListener.onDeleteClick(v, position);
            }
        });

        //RelativeLayout
        holder.groupRelativeLayout.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onGroupViewClick(v, position);
            }
        });
        return convertView;
    }

    public interface OnGroupClickLister {
        void onGroupViewClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    class ViewHolder {
        @BindView(R.id.item_group_swipel)
        SwipeMenuLayout swipeMenuLayout;
        @BindView(R.id.tv_group_name)
        TextView groupNameTextView;
        @BindView(R.id.tv_group_count)
        TextView groupCountTextView;
        @BindView(R.id.rl_group)
        RelativeLayout groupRelativeLayout;
        @BindView(R.id.tv_delete)
        Button deleteButton;


        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

}
