/*
 * Feeds a RecyclerView with meeting rows and, when showMoreItem is on, one extra "more schedule"
 * row placed right after the leading instant meetings. add stores the entries and works out
 * moreItemPosition, and getItemCount, getItemViewType and onBindViewHolder use it to turn adapter
 * positions into data indexes. With no data, the list shows an empty-state row, plus the more row
 * first when showMoreItem is on. The empty row reads emptyTips, emptyLogoResId and
 * showScheduleButton only when it is created. Clicks on any row go to the InteractionListener, if
 * one is set.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries in display order, built up by add. getData returns this same list.
     */
    private List<MeetingEntity> data = new ArrayList<>();
    private boolean showMoreItem;
    // 更多日程显示在现在会议后面
    private int moreItemPosition = -1;
    /**
     * These three fields are read only in the EmptyMeetingScheduleViewHolder constructor, so set
     * them before that row is created.
     */
    private String emptyTips;
    private int emptyLogoResId = 0;
    private boolean showScheduleButton;

    private InteractionListener interactionListener;

    public MeetingScheduleAdapter() {
        this(true);
    }

    public MeetingScheduleAdapter(boolean showMoreItem) {
        this.showMoreItem = showMoreItem;
    }

    /**
     * Maps an adapter position to a row type. Example: the types [1, 1, 2] give moreItemPosition
     * 2, so positions 0 to 3 map to the types 1, 1, 3 (more) and 2.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        // With no data and showMoreItem on, position 0 is the more row and position 1 is the empty
        // row. With showMoreItem off, the only row is the empty row.
        if (data.isEmpty()) {
            if (showMoreItem) {
                if (position == 1) {
                    viewType = MeetingEntity.ItemType.TYPE_EMPTY_SCHEDULE;
                } else {
                    viewType = MeetingEntity.ItemType.TYPE_MORE_MEETING;
                }
            } else {
                viewType = MeetingEntity.ItemType.TYPE_EMPTY_SCHEDULE;
            }
            return viewType;
        }

        if (position == moreItemPosition) {
            viewType = MeetingEntity.ItemType.TYPE_MORE_MEETING;
        } else {
            if (showMoreItem) {
                // Positions after the more row are shifted back by one to reach the data index.
                // Example: with moreItemPosition 2, position 3 reads data.get(2).
                int index = position;
                if (index > moreItemPosition) {
                    index -= 1;
                }
                viewType = data.get(index).getMeetingType();
            } else {
                viewType = data.get(position).getMeetingType();
            }
        }
        return viewType;
    }

    /**
     * Types 1 and 2 share the meeting layout, and any type other than 3 or 4 also gets it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == MeetingEntity.ItemType.TYPE_EMPTY_SCHEDULE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_show_error, parent, false);
            viewHolder = new EmptyMeetingScheduleViewHolder(view, parent);
        } else if (viewType == MeetingEntity.ItemType.TYPE_MORE_MEETING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_more_schedule, parent, false);
            viewHolder = new MoreScheduleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_meeting_schedule, parent, false);
            viewHolder = new MeetingScheduleViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * The empty row has nothing to bind, because its holder sets itself up in its constructor.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MeetingScheduleViewHolder) {
            int index = position;
            if (showMoreItem) {
                if (index > moreItemPosition) {
                    index -= 1;
                }

                // This skips binding when the shifted index is past the end of the data, which
                // leaves that row's views as they were.
                if (index < data.size()) {
                    ((MeetingScheduleViewHolder) holder)
                            .bindView(index, data.get(index));
                }
            } else {
                if (index < data.size()) {
                    ((MeetingScheduleViewHolder) holder)
                            .bindView(index, data.get(index));
                }
            }
        } else if (holder instanceof MoreScheduleViewHolder) {

            ((MoreScheduleViewHolder) holder).bindView(position);
        }
    }

    /**
     * Example: three entries with showMoreItem on give 4 rows. With no entries, the count is 2 if
     * showMoreItem is on and 1 if it is off.
     */
    @Override
    public int getItemCount() {
        int count;
        if (showMoreItem) {
            // 如果当前会议数据为空，显示"更多日程"和空状态条目
            if (data.isEmpty()) {
                count = 2;
            } else {
                count = data.size() + 1;
            }
        } else {
            if (data.isEmpty()) {
                count = 1;
            } else {
                count = data.size();
            }
        }
        return count;
    }

    /**
     * Returns the live list. Editing it does not recompute moreItemPosition.
     */
    public List<MeetingEntity> getData() {
        return data;
    }

    /**
     * This only sets the flag. moreItemPosition is worked out in add, so call add after changing
     * it.
     */
    public void setShowMoreItem(boolean showMoreItem) {
        this.showMoreItem = showMoreItem;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * This leaves moreItemPosition for the next add to recompute. Neither clear nor add notifies
     * the RecyclerView, so the caller has to do that.
     */
    public void clear() {
        data.clear();
    }

    /**
     * Appends the entries, treating null as an empty list. Then, if showMoreItem is on, it
     * recomputes moreItemPosition over all stored entries, not just the new ones.
     */
    public void add(@Nullable List<MeetingEntity> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data.addAll(data);

        // 如果不显示更多日程
        if (!showMoreItem) {
            return;
        }

        // 获取"更多日程"的插入条目
        moreItemPosition = 0;
        // The loop counts entries until the first type above 1 is found. Example: [1, 2, 1] gives
        // 1, and [1, 1] gives 2, which puts the more row last.
        for (MeetingEntity meetingEntity : this.data) {
            if (meetingEntity.getMeetingType() > MeetingEntity.ItemType.TYPE_INSTANT_MEETING) {
                break;
            }
            moreItemPosition += 1;
        }
    }

    public void setEmptyTips(String emptyTips) {
        this.emptyTips = emptyTips;
    }

    public void setEmptyLogoResId(int emptyLogoResId) {
        this.emptyLogoResId = emptyLogoResId;
    }

    public void setShowScheduleButton(boolean showScheduleButton) {
        this.showScheduleButton = showScheduleButton;
    }

    /**
     * Puts a dash after every three characters, then drops the dash left at the end. Example:
     * "123456789" becomes "123-456-789-" and then "123-456-789"; "12345678" becomes "123-456-78".
     */
    private String formatInviteCode(String inviteCode) {
        String result =  inviteCode.replaceAll("(.{3})", "$1-");
        if (result.endsWith("-")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * onItemClick and onItemDetailsClick receive the index in data. onMoreItemClick receives the
     * adapter position. Implementing onScheduleMeetingClick is optional.
     */
    public interface InteractionListener {
        void onItemClick(int position, MeetingEntity data);

        void onItemDetailsClick(int position, MeetingEntity meetingEntity);

        void onMoreItemClick(int position);

        default void onScheduleMeetingClick() {
        }
    }

    public class MeetingScheduleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMeetingName;
        private CardView cvInProgress;
        private TextView tvDisplayTime;
        private TextView tvInviteCode;
        private View detailsView;

        public MeetingScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMeetingName = itemView.findViewById(R.id.tvMeetingName);
            cvInProgress = itemView.findViewById(R.id.cvInProgress);
            tvDisplayTime = itemView.findViewById(R.id.tvDisplayTime);
            tvInviteCode = itemView.findViewById(R.id.tvInviteCode);
            detailsView = itemView.findViewById(R.id.tvDetails);
        }

        /**
         * position is the data index, not the adapter position. The invite label is the
         * invite_code string, then ": ", then the formatted code.
         */
        public void bindView(int position, MeetingEntity meetingEntity) {
            String inviteCodeFormat = tvInviteCode.getContext()
                    .getString(R.string.invite_code) + ": %s";

            tvMeetingName.setText(meetingEntity.getMeetingName());
            tvDisplayTime.setText(meetingEntity.getDisplayTime());
            tvInviteCode.setText(String.format(inviteCodeFormat,
                    formatInviteCode(meetingEntity.getInviteCode())));

            // Only types 1 and 2 change the visibility of the in-progress badge and the details
            // view. A row is bound through this holder only when its type is neither 3 nor 4.
            switch (meetingEntity.getMeetingType()) {
                case MeetingEntity.ItemType.TYPE_INSTANT_MEETING:
                    cvInProgress.setVisibility(View.VISIBLE);
                    detailsView.setVisibility(View.GONE);
                    break;
                case MeetingEntity.ItemType.TYPE_UPCOMING_MEETING:
                    cvInProgress.setVisibility(View.GONE);
                    detailsView.setVisibility(View.VISIBLE);
                    break;
            }

            // Both listeners are replaced on each bind, so a recycled row reports the position and
            // entity of its latest bind.
            itemView.setOnClickListener(new NoRepeatClickListener() {
                @Override
                protected void onNoRepeatClick(View view) {
                    if (interactionListener != null) {
                        interactionListener.onItemClick(position, meetingEntity);
                    }
                }
            });

            detailsView.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onItemDetailsClick(position, meetingEntity);
                }
            });
        }
    }

    public class MoreScheduleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearMore;

        public MoreScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            linearMore = itemView.findViewById(R.id.linearMore);
        }

        /**
         * Passes the adapter position of the more row to the listener.
         */
        public void bindView(int position) {
            linearMore.setOnClickListener(view -> {
                if (interactionListener != null) {
                    interactionListener.onMoreItemClick(position);
                }
            });
        }
    }

    /**
     * The whole setup happens here, so changes to the empty-state fields reach only rows created
     * afterwards.
     */
    public class EmptyMeetingScheduleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearError;
        private ImageView imgErrorLogo;
        private TextView tvError;
        private Button btnScheduleMeeting;

        public EmptyMeetingScheduleViewHolder(@NonNull View itemView, ViewGroup parent) {
            super(itemView);


            linearError = itemView.findViewById(R.id.linearError);
            imgErrorLogo = itemView.findViewById(R.id.imgErrorLogo);
            btnScheduleMeeting = itemView.findViewById(R.id.btnScheduleMeeting);
            // The schedule button shows only if showScheduleButton was true when this row was
            // created.
            btnScheduleMeeting.setVisibility(showScheduleButton ? View.VISIBLE : View.GONE);
            btnScheduleMeeting.setOnClickListener(view -> {
                if (interactionListener != null) {
                    interactionListener.onScheduleMeetingClick();
                }
            });

            // Zero means no custom logo was set, so the default drawable is used. The same rule
            // applies below when emptyTips is null or empty.
            if (emptyLogoResId == 0) {
                imgErrorLogo.setImageResource(R.drawable.meeting_list_no_meeting);
            } else {
                imgErrorLogo.setImageResource(emptyLogoResId);
            }

            tvError = itemView.findViewById(R.id.tvError);
            if (TextUtils.isEmpty(emptyTips)) {
                tvError.setText(R.string.no_meeting_in_latest_week);
            } else {
                tvError.setText(emptyTips);
            }

            linearError.setVisibility(View.VISIBLE);

            // The error area fills the parent's width and its height minus 56dp, converted to
            // pixels. Both sizes are taken when the holder is created.
            ViewGroup.LayoutParams layoutParams = linearError.getLayoutParams();
            int height = parent.getHeight() - DensityUtil.dpConvertToPx(56);
            int width = parent.getWidth();
            layoutParams.height = height;
            layoutParams.width = width;
            linearError.setLayoutParams(layoutParams);
        }
    }
}
