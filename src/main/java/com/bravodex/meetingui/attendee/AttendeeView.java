/*
 * Popup page listing the meeting's visible users, grouped under category titles. Every user change
 * matched by the mask triggers refresh, which clears the adapter and rebuilds it from the user
 * model. Users are sorted, then split into main speakers and others, and each non-empty group is
 * added after its Integer category marker. The adapter picks title or name rows by the runtime
 * type of each item. recycle must be called to unregister the listener.
 */
package com.bravodex.meetingui.attendee;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attendee list of the meeting popup: the visible users in AttendeeComparator order (me first,
 * then the main speaker, then by name), under the category titles; rebuilt on every user change.
 */
public class AttendeeView extends BasePopupWindowContentView {

    /** Users added, removed, renamed, main speaker or host changes. */
    private static final int USER_MASK = UserModelListenerImpl.ADD_USER | UserModelListenerImpl.BATCH_ADD_USER
            | UserModelListenerImpl.REMOVE_USER | UserModelListenerImpl.USER_INFO
            | UserModelListenerImpl.MAIN_SPEAKER | UserModelListenerImpl.MANAGER_CHANGED_STATE;

    /**
     * Items alternate between Integer category markers and the BaseUsers under them.
     */
    private final AttendeeAdapter adapter = new AttendeeAdapter();
    private final TextView titleView;
    /**
     * Null when the model was not found, and after recycle; refresh then shows a count of 0.
     */
    private IUserModel userModel;

    /**
     * Single and batch changes alike trigger a full rebuild, not an update of one row.
     */
    private final UserModelListenerImpl userListener = new UserModelListenerImpl(USER_MASK,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onUserChanged(int stateValue, BaseUser userInfo) {
            refresh();
        }

        @Override
        public void onBatchUserChanged(int stateValue, BaseUser[] userInfoList) {
            refresh();
        }
    };

    public AttendeeView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        int padding = Utils.dp2px(context, 12);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(16f);
        // Tapping the title steps back in the popup.
        titleView.setOnClickListener(v -> popupWindowBack());
        content.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Zero height with weight 1 lets the list take all the space below the title.
        content.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        if (userModel != null) {
            userModel.addListener(userListener);
        }
        refresh();
    }

    /**
     * Builds the item list from scratch. For example, three users, one of them the main speaker,
     * give [0, speaker, 1, user, user], and the title ends in "(3)".
     */
    private void refresh() {
        adapter.clear();
        List<BaseUser> users = userModel == null ? null : userModel.getVisibleUsers();
        int count = users == null ? 0 : users.size();
        titleView.setText(getContext().getString(R.string.hst_top_title_attendee) + " (" + count + ")");
        if (count > 0) {
            // Sorting a copy leaves the model's own list in its order.
            List<BaseUser> sorted = new ArrayList<>(users);
            Collections.sort(sorted, new AttendeeComparator(count));
            List<Object> speakers = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (BaseUser user : sorted) {
                (user.isMainSpeakerDone() ? speakers : others).add(user);
            }
            // A group with no users gets no title row.
            if (!speakers.isEmpty()) {
                adapter.add(AttendeeCategoryView.CATEGORY_MAIN_SPEAKER);
                adapter.addAll(speakers);
            }
            if (!others.isEmpty()) {
                adapter.add(AttendeeCategoryView.CATEGORY_ATTENDEE);
                adapter.addAll(others);
            }
        }
        // The whole list was replaced, so one full notification covers it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void recycle() {
        if (userModel != null) {
            // Without removal, the model would keep this view and keep calling refresh after the
            // popup closes.
            userModel.removeListener(userListener);
            userModel = null;
        }
    }

    /** Items are category Integers and BaseUsers. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class AttendeeAdapter extends RecyclerViewAdapter<Object> {

        private static final int TYPE_CATEGORY = 0;
        private static final int TYPE_USER = 1;

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Integer ? TYPE_CATEGORY : TYPE_USER;
        }

        @Override
        public RecyclerViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int padding = Utils.dp2px(context, 12);
            if (viewType == TYPE_CATEGORY) {
                AttendeeCategoryView categoryView = new AttendeeCategoryView(context);
                categoryView.setId(R.id.categoryView);
                categoryView.setPadding(padding, padding / 2, padding, padding / 2);
                categoryView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                // Raw cast, because the category holder is typed differently from
                // RecyclerViewHolder<Object>.
                return (RecyclerViewHolder) new AttendeeCategoryViewHolder(categoryView);
            }
            TextView nameView = new TextView(context);
            nameView.setPadding(padding, padding, padding, padding);
            nameView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder<Object>(nameView) {
                @Override
                protected void onBindViewHolder(int position, Object item) {
                    BaseUser user = (BaseUser) item;
                    String name = user.getNickName();
                    // The local user is marked as me even when also manager, so no row gets both
                    // suffixes.
                    if (user.isLocalUser()) {
                        name += " (" + context.getString(R.string.meetingui_me) + ")";
                    } else if (user.isManager()) {
                        name += " (" + context.getString(R.string.meetingui_administrator) + ")";
                    }
                    ((TextView) itemView).setText(name);
                    itemView.setVisibility(View.VISIBLE);
                }
            };
        }
    }
}
