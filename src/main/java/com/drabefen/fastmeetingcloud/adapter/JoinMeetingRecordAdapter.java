/*
 * Shows recent meeting-join records as name/key rows followed by a single footer row that clears
 * them, or shows nothing when there are no records. Type 0 marks record rows and type 1 the footer
 * at the last position, each with its own holder class kept in the view tag. Delete and clear taps
 * go to an optional JoinRecordListener. remove edits only the list, so the view changes on the
 * next refresh.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.common.base.AbstractAdapter;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;

/**
 * 加入会议记录的适配器
 */
public class JoinMeetingRecordAdapter extends AbstractAdapter<JoinMeetingRecord> {

    public JoinMeetingRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // With records present, the count is one more than the list size to make room for the
        // footer. For example, 3 records give 4 rows with the footer at position 3. A null or
        // empty list gives 0, so no lone footer appears.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        else {
            return list.size() + 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The last position is always the footer, so getItem below is reached only for positions
        // under list.size().
        if(position == getCount() - 1) {
            type = 1;
        }
        return type;
    }

    public void setJoinRecordListener(JoinRecordListener joinRecordListener) {
        this.joinRecordListener = joinRecordListener;
    }

    private JoinRecordListener joinRecordListener;

    public interface JoinRecordListener {
        /**
         * 会议记录中的删除图标点击回调接口
         */
        void onItemDelClick(JoinMeetingRecord record);

        /**
         * 会议记录的清空数据回调方法
         */
        void onJoinRecordClean();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CleanViewHolder cleanViewHolder;
        final int curtype = getItemViewType(position);
        // Because getViewTypeCount reports 2, ListView hands back only a convertView of the same
        // type, so each tag cast matches its branch.
        if(curtype == 0) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_join_meeting_record, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The delete listener captures this record and is reassigned on every bind, so a
            // recycled row reports its current item.
            final JoinMeetingRecord joinMeetingRecord = getItem(position);
            viewHolder.tvName.setText(joinMeetingRecord.roomName);
            viewHolder.tvKey.setText(joinMeetingRecord.joinValue);
            viewHolder.ivDel.setOnClickListener(v -> {
                if (joinRecordListener != null) {
                    joinRecordListener.onItemDelClick(joinMeetingRecord);
                }
            });
        }
        else {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.join_meeting_record_footer, null);
                cleanViewHolder = new CleanViewHolder();
                cleanViewHolder.tvClean= (TextView) convertView.findViewById(R.id.item_tv_footer);
                convertView.setTag(cleanViewHolder);
            } else {
                cleanViewHolder = (CleanViewHolder) convertView.getTag();
            }
            cleanViewHolder.tvClean.setOnClickListener(v -> {
                if (joinRecordListener != null) {
                    joinRecordListener.onJoinRecordClean();
                }
            });
        }
        return convertView;
    }

    public void remove(JoinMeetingRecord joinMeetingRecord) {
        if (list == null) {
            return;
        }

        // List.remove uses equals and drops the first matching record; a record not in the list
        // leaves it unchanged.
        list.remove(joinMeetingRecord);
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvKey;
        ImageView ivDel;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.item_name);
            tvKey = view.findViewById(R.id.item_key);
            ivDel = view.findViewById(R.id.iv_delete);
        }
    }

    static class CleanViewHolder {
        TextView tvClean;
    }
}
