/*
 * Hosts two tabs switched by a radio group: a meeting schedule and a list of meeting rooms, each
 * held as a child fragment in frameContainer and swapped by hide and show. onCreateView reuses
 * child fragments found by tag, as after recreation, and creates them otherwise. It chooses
 * RoomListFragment or PrivateRoomListFragment by ServerManager's isCurFMServer. On a cascade
 * server the schedule tab and its button are hidden and the schedule fragment is not added. The
 * schedule button checks the user's right before opening the creation page in a WebViewActivity.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.WebViewActivity;

public class MeetingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags under which the child fragments are added, so that a recreated fragment finds and
     * reuses them instead of adding duplicates.
     */
    private final String scheduleFragmentTag = "tagScheduleFragment";
    private final String roomListFragmentTag = "tagRoomListFragment";

    private ScheduleMeetingFragment scheduleMeetingFragment;
    private BaseRoomListFragment roomListFragment;

    @BindView(R.id.imgScheduleMeeting)
    ImageView imgScheduleMeeting;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.rbMeetingSchedule)
    RadioButton rbMeetingSchedule;

    @BindView(R.id.rbCloudMeetingRoom)
    RadioButton rbCloudMeetingRoom;

    public MeetingsFragment() {
    }

    /**
     * Arguments are set to an empty bundle, and nothing in this class reads them.
     */
    public static MeetingsFragment newInstance() {
        MeetingsFragment fragment = new MeetingsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the current roomListFragment value, cast to
        // RoomListActivity.ExitRoomListListener, only when isCurFMServer holds and the host is a
        // RoomListActivity.
        if (ServerManager.getInstance().isCurFMServer() && getActivity() instanceof RoomListActivity) {
            ((RoomListActivity) getActivity()).setExitRoomListListener((RoomListActivity.ExitRoomListListener) roomListFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meetings, container, false);
        ButterKnife.bind(this, view);
        // Set before the child fragments are assigned, so onCheckedChanged checks both fields for
        // null before using them.
        radioGroup.setOnCheckedChangeListener(this);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // schedule fragment
        Fragment tempScheduleFragment = getChildFragmentManager().findFragmentByTag(scheduleFragmentTag);
        // A fragment found by tag was restored by the child manager and is reused as it is.
        if (tempScheduleFragment == null) {
            scheduleMeetingFragment = ScheduleMeetingFragment.newInstance();
        } else {
            scheduleMeetingFragment = (ScheduleMeetingFragment) tempScheduleFragment;
        }
        // room list fragment
        Fragment tempRoomListFragment = getChildFragmentManager()
                .findFragmentByTag(roomListFragmentTag);
        // A restored room list keeps its class. Only a newly created one is chosen from
        // isCurFMServer.
        if (tempRoomListFragment == null) {
            if (ServerManager.getInstance().isCurFMServer()) {
                roomListFragment = new RoomListFragment();
            } else {
                roomListFragment = new PrivateRoomListFragment();
            }
        } else {
            if (tempRoomListFragment instanceof RoomListFragment) {
                roomListFragment = (RoomListFragment) tempRoomListFragment;
            } else {
                roomListFragment = (PrivateRoomListFragment) tempRoomListFragment;
            }
        }

        // Added only when not already present, so a restored room list is not added a second time.
        if (getChildFragmentManager().findFragmentByTag(roomListFragmentTag) == null) {
            transaction.add(R.id.frameContainer, roomListFragment, roomListFragmentTag);
        }

        // Checking rbCloudMeetingRoom here also fires onCheckedChanged, because the listener is
        // already attached, which sets its text to the larger size.
        if (ConfigChannelModel.getInstance().isCascadeServer()) {
            //级联时隐藏会议日程选项，默认显示会议室列表
            rbMeetingSchedule.setVisibility(View.GONE);
            rbCloudMeetingRoom.setChecked(true);
            imgScheduleMeeting.setVisibility(View.GONE);
        }
        // The schedule fragment is added after the room list only when not cascading and not
        // already present. Both additions go into one transaction, committed once.
        if (!ConfigChannelModel.getInstance().isCascadeServer() &&
                getChildFragmentManager().findFragmentByTag(scheduleFragmentTag) == null) {
            transaction.add(R.id.frameContainer, scheduleMeetingFragment, scheduleFragmentTag);
            transaction.show(scheduleMeetingFragment);
        }
        transaction.commit();

        imgScheduleMeeting.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View v) {
                onScheduleMeetingClick();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is forwarded to both children so they react when this whole page is
        // hidden or shown.
        if (roomListFragment != null) {
            roomListFragment.onHiddenChanged(hidden);
        }
        if (scheduleMeetingFragment != null) {
            scheduleMeetingFragment.onHiddenChanged(hidden);
        }
    }

    /**
     * Bound to imgSearch, but the handler is empty, so search clicks do nothing.
     */
    @OnClick(R.id.imgSearch)
    public void onSearchClick(View view) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab gets 16sp text and the other 14sp. The fragment swap runs only when both
        // child fragments exist.
        if (R.id.rbMeetingSchedule == checkedId) {
            rbMeetingSchedule.setTextSize(16);
            rbCloudMeetingRoom.setTextSize(14);
            if (null != scheduleMeetingFragment && null != roomListFragment) {
                getChildFragmentManager().beginTransaction()
                        .hide(roomListFragment)
                        .show(scheduleMeetingFragment)
                        .commit();
            }
        } else if (R.id.rbCloudMeetingRoom == checkedId) {
            rbMeetingSchedule.setTextSize(14);
            rbCloudMeetingRoom.setTextSize(16);
            if (null != scheduleMeetingFragment && null != roomListFragment) {
                getChildFragmentManager().beginTransaction()
                        .hide(scheduleMeetingFragment)
                        .show(roomListFragment)
                        .commit();
            }
        }
    }

    private void onScheduleMeetingClick() {

        // The right check answers through a callback. The toast is posted to radioGroup so it runs
        // on the UI thread whichever thread delivers the result.
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting",
                hasRight -> {
                    if (!hasRight) {
                        radioGroup.post(() -> ToastUtils.shortToast(R.string.have_no_user_right));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    String address = ServerConfig
                            .getAddress("MEETING_H5_CREATE_MEETING_PAGE");
                    // 私有化模式，回链接中加上配置中心地址
                    if (!ServerManager.getInstance().isCurFMServer()) {
                        // The config center address is concatenated directly in front of the
                        // configured path, with no separator added.
                        String configAddress = GlobalData.getConfigCenterAddress();
                        address = configAddress + address;
                    }
                    bundle.putString("url", address);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The WebCreateMeeting bridge is registered after the activity start has been
                    // requested.
                    JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
                });
    }

}
