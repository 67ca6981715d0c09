/*
 * Shows the meeting home screen: three action tiles for joining, creating and reserving a meeting,
 * a search icon, and a ViewPager of three child fragments kept in step with a three-button
 * RadioGroup. onCreateView binds the views, attaches the click handlers and builds the pager.
 * After that, page swipes and radio checks update each other through onPageSelected and
 * onCheckedChanged, and curPos records the shown page so neither drives the other in a loop.
 * Creating a meeting checks a user right, shows a loading dialog and asks a lazily built presenter
 * to create it; the result returns through onCreateMeetingResult. Reserving a meeting checks a
 * different right and opens a web page.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.SearchActivity;
import com.drabefen.fastmeetingcloud.adapter.FragmentTabAdapter;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.MeetingSchedulePresenter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.WebViewActivity;

public class NewMeetingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, IMeetingScheduleContract.IMeetingScheduleView, ViewPager.OnPageChangeListener {

    public static final String TAG = "NewMeetingFragment";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.cvJoinMeeting)
    LinearLayout linearJoinMeeting;
    @BindView(R.id.cvCreateMeeting)
    LinearLayout linearCreateMeeting;
    @BindView(R.id.cvConferenceReservation)
    LinearLayout linearConferenceReservation;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rbMeetingRoom)
    RadioButton rbMeetingRoom;
    @BindView(R.id.rbMeetingSchedule)
    RadioButton rbMeetingSchedule;
    @BindView(R.id.rbMeetingInstant)
    RadioButton rbMeetingInstant;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0, matching the room tab
     * checked in onCreateView.
     */
    private int curPos;
    /**
     * Created on the first permitted create request and reused afterwards. It stays null if no
     * meeting is ever created, which onDestroy allows for.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter meetingSchedulePresenter;
    /**
     * Built on first use and reused for later requests.
     */
    private LoadingDialogCompact loadingDialog;


    /**
     * Attaches an empty argument bundle; nothing in this class reads its arguments.
     */
    public static NewMeetingFragment newInstance() {
        NewMeetingFragment fragment = new NewMeetingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_meeting, container, false);
        // Fills the @BindView fields from view. Every field used below depends on this, so it must
        // run first.
        ButterKnife.bind(this, view);

        tvTitle.setText(R.string.hst_meeting);

        linearJoinMeeting.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View v) {
                onJoinMeeting();
            }
        });

        linearCreateMeeting.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View v) {
                onCreateMeeting();
            }
        });
        linearConferenceReservation.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View v) {
                onConferenceReservation();
            }
        });

        // Page order here must match the index mapping in onCheckedChanged and onPageSelected: 0
        // is the room list, given mode 0 in its arguments, 1 is the schedule list and 2 is instant
        // meetings. Using the child fragment manager ties their lifecycle to this fragment.
        Fragment[] fragments = new Fragment[3];
        fragments[0] = new RoomListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        fragments[0].setArguments(bundle);
        fragments[1] = ScheduleMeetingFragment.newInstance();
        fragments[2] = new InstantConfFragment();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Checks the first tab. Because curPos is still 0, onCheckedChanged does not move the
        // pager.
        rbMeetingRoom.setChecked(true);

        imgSearch.setOnClickListener(( v) -> {
            startActivity(new Intent(getContext(), SearchActivity.class));
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The pager belongs to the view being destroyed, and onCreateView registers this listener
        // again on a new pager. Removing it here keeps the old pager from holding a reference to
        // this fragment.
        viewPager.removeOnPageChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped only when the fragment itself is destroyed, and only if a
        // create request ever built it.
        if (meetingSchedulePresenter != null) {
            meetingSchedulePresenter.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch moves the pager only when it is not already on that page. A swipe runs
        // onPageSelected, which updates curPos before checking the radio button, so the callback
        // that follows here finds curPos equal and does nothing.
        if (checkedId == R.id.rbMeetingRoom && curPos != 0) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rbMeetingSchedule && curPos != 1) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rbMeetingInstant && curPos != 2) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        curPos = i;
        switch (curPos) {
            case 0:
                rbMeetingRoom.setChecked(true);
                break;
            case 1:
                rbMeetingSchedule.setChecked(true);
                break;
            case 2:
                rbMeetingInstant.setChecked(true);
                break;
            default:
                break;
        }
        updateTextStyleOnCheckChanged(curPos == 0, curPos == 1, curPos == 2);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public void onCreateMeetingResult(boolean succeed, int code) {
        // The dialog is dismissed for both outcomes. On success, code is passed to enterRoom only
        // when the fragment sits in a RoomListActivity; in any other host, or on failure, nothing
        // more happens here.
        dismissLoadingDialog();
        if (succeed) {
            Context context = getContext();
            if (context instanceof RoomListActivity) {
                ((RoomListActivity) context).enterRoom(code, false);
            }
        }
    }


    /**
     * Returns early when the fragment is detached, since both the intent and the transition need
     * the activity. The two animation resources are applied to the JoinRoomActivity launch.
     */
    private void onJoinMeeting() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, JoinRoomActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void onCreateMeeting() {
        // The rights callback posts its toast to the main thread, so it may run off the UI thread.
        // The dialog, presenter creation and createMeeting below are posted to the main thread too.
        FrontMeetingUserRightModel.getInstance().hasRight("meeting_now", hasRight -> {
            if (!hasRight) {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.have_no_user_right));
                return;
            }
            HandlerUtils.postToMain(() -> {
                showLoadingDialog();
                if (meetingSchedulePresenter == null) {
                    meetingSchedulePresenter = new MeetingSchedulePresenter(NewMeetingFragment.this);
                }
                meetingSchedulePresenter.createMeeting();
            });
        });
    }

    /**
     * Needs the schedule_meeting right. Without it, the only result is a toast posted to the main
     * thread.
     */
    private void onConferenceReservation() {
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting", hasRight -> {
            if (!hasRight) {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.have_no_user_right));
                return;
            }
            // 打开添加会议页面
            Bundle bundle = new Bundle();
            String createMeetingUrl;
            // On the current FM server the configured page address is used as is. Otherwise it is
            // appended to the config center address.
            if (ServerManager.getInstance().isCurFMServer()) {
                createMeetingUrl = ServerConfig.getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            } else {
                createMeetingUrl = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            }
            bundle.putString("url", createMeetingUrl);
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            // 将创建会议的 JavaScript 方法注册进 WebView
            JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
        });
    }

    /**
     * Does nothing when the fragment has no context. The dialog is built on the first call, and
     * the same instance is shown on later calls.
     */
    private void showLoadingDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogCompact(context);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created, which is also the case if showLoadingDialog
     * returned early for lack of a context.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * Bolds the label of the selected tab and sets the other two to normal. For pages 0 to 2
     * exactly one flag is true.
     */
    private void updateTextStyleOnCheckChanged(boolean room, boolean schedule, boolean instant) {
        rbMeetingRoom.setTypeface(Typeface.defaultFromStyle(room ? Typeface.BOLD : Typeface.NORMAL));
        rbMeetingSchedule.setTypeface(Typeface.defaultFromStyle(schedule ? Typeface.BOLD : Typeface.NORMAL));
        rbMeetingInstant.setTypeface(Typeface.defaultFromStyle(instant ? Typeface.BOLD : Typeface.NORMAL));
    }
}
