/*
 * Shows the home tab: three buttons to join, start or schedule a meeting, above a paged list of
 * scheduled meetings. The fragment is the view of a meeting-schedule presenter. It asks the
 * presenter for data on resume, when the tab is shown again, on pull-to-refresh and on load-more.
 * The presenter answers through the result and failure callbacks, which stop the widget's
 * indicators and then fill the list or show an error. Starting or scheduling a meeting first
 * checks a user right. The schedule and detail screens open a web view, and the fragment registers
 * a JavaScript bridge class for it, filling the bridge with parameters for the detail page.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.WebMeetingDetail;
import com.drabefen.fastmeetingcloud.activity.JoinRoomActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialogCompact;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.presenter.MeetingSchedulePresenter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleAdapter;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.WebViewActivity;

import java.util.List;

/**
 * Listens to both the schedule widget (refresh, load-more) and its adapter (item taps), and serves
 * as the presenter's view. startEnterRoom and isUserLoginNormal come from BaseRoomListFragment.
 */
public class HomeFragment extends BaseRoomListFragment implements MeetingScheduleWidget.InteractionListener,
        MeetingScheduleAdapter.InteractionListener, IMeetingScheduleContract.IMeetingScheduleView {
    public static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.cvJoinMeeting)
    LinearLayout linearJoinMeeting;
    @BindView(R.id.cvCreateMeeting)
    LinearLayout linearCreateMeeting;
    @BindView(R.id.cvConferenceReservation)
    LinearLayout linearConferenceReservation;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.meetingScheduleWidget)
    MeetingScheduleWidget meetingScheduleWidget;

    /**
     * Created on the first showLoadingDialog call and reused after that; dismissed in
     * onCreateMeetingResult.
     */
    private LoadingDialogCompact loadingDialog;
    /**
     * Assigned only in setPresenter. onResume, onDestroy and the create path use it without a null
     * check, so it must be set before the fragment resumes.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter presenter;
    /**
     * Holds the host activity when it implements InteractionListener, otherwise null. It is
     * cleared in onDetach so no activity is held after detach.
     */
    private InteractionListener interactionListener;


    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface still works; only its "more" taps are
        // dropped.
        if (context instanceof InteractionListener) {
            interactionListener = (InteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new instance is not stored here; the presenter field is filled only when
        // setPresenter is called with it.
        new MeetingSchedulePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, root);

        tvTitle.setText(R.string.home);
        meetingScheduleWidget.setInteractionListener(this);
        meetingScheduleWidget.setAdapterInteractionListener(this);

        // Load-more is turned off by onNoMoeScheduleMeeting and turned back on by each onRefresh.
        meetingScheduleWidget.refreshEnable(true);
        meetingScheduleWidget.loadMoreEnable(true);

        // Each button goes through NoRepeatClickListener, whose onNoRepeatClick hook does the
        // work.
        linearJoinMeeting.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                onJoinMeeting();
            }
        });
        linearCreateMeeting.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                onCreateMeeting();
            }
        });
        linearConferenceReservation.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void onNoRepeatClick(View view) {
                onConferenceReservation();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after returning from another screen.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Stops the presenter before the fragment's own teardown runs.
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);
        // Switching tabs by show/hide doesn't call onResume, so the list is refreshed here when
        // the tab becomes visible.
        if (!hidden) {
            onRefresh();
        }
    }

    private void onJoinMeeting() {
        Activity hostActivity = getActivity();
        // A detached fragment has no context to build the Intent, so the tap is ignored.
        if (hostActivity == null) {
            return;
        }

        Intent intent = new Intent(hostActivity, JoinRoomActivity.class);
        startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void onCreateMeeting() {
        // The rights callback result is handed to the widget's post, so the toast, dialog and
        // request run on the UI thread. The loading dialog opened before createMeeting is closed
        // in onCreateMeetingResult.
        FrontMeetingUserRightModel.getInstance().hasRight("meeting_now",
                hasRight -> {
                    if (!hasRight) {
                        meetingScheduleWidget.post(() -> ToastUtils.shortToast(R.string.have_no_user_right));
                    } else {
                        meetingScheduleWidget.post(() -> {
                            showLoadingDialog();
                            presenter.createMeeting();
                        });
                    }

                });
    }

    private void onConferenceReservation() {
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting",
                hasRight -> {
                    if (!hasRight) {
                        meetingScheduleWidget.post(() -> ToastUtils.shortToast(R.string.have_no_user_right));
                    } else {
                        Bundle bundle = new Bundle();
                        // The page address is used as given on the current FM server. On any other
                        // server it is prefixed with the config-centre address.
                        String urlH5 = ServerConfig.getAddress("MEETING_H5_CREATE_MEETING_PAGE");
                        if (!ServerManager.getInstance().isCurFMServer()) {
                            urlH5 = GlobalData.getConfigCenterAddress() + urlH5;
                        }
                        bundle.putString("url", urlH5);
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Only the bridge class is registered for this page; no bridge parameters
                        // are put here, unlike the detail page.
                        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
                    }

                });
    }

    /**
     * The home tab doesn't show instant meetings, so this result is ignored.
     */
    @Override
    public void onInstantMeetingsResult(List<InstantMeetingInfo> data) {

    }

    @Override
    public void onRefresh() {
        // 重新允许加载更多，并刷新列表
        meetingScheduleWidget.loadMoreEnable(true);
        presenter.refresh();
        // A false return means no request was started and no callback will come. The refresh
        // spinner is therefore stopped right away instead of waiting.
        boolean async = presenter.scheduleMeeting(7);
        if (!async) {
            meetingScheduleWidget.finishRefreshing();
        }
    }

    @Override
    public void onLoadMore() {
        // Same rule as onRefresh: if nothing was requested, the load-more indicator is closed at
        // once.
        if (!presenter.scheduleMeeting(7)) {
            meetingScheduleWidget.finishLoadingMore();
        }
    }

    @Override
    public void onItemClick(int position, MeetingEntity entity) {
        // List entries carry no node id, so null is passed.
        startEnterRoom(entity.getRoomId(), null);
    }

    @Override
    public void onItemDetailsClick(int position, MeetingEntity entity) {

        //会议详情
        Bundle bundle = new Bundle();
        String url = ServerConfig.getAddress("MEETING_H5_MEETING_DETAIL_PAGE");
        // Same address rule as for scheduling: a prefix is added only when not on the FM server.
        if (!ServerManager.getInstance().isCurFMServer()) {
            url = GlobalData.getConfigCenterAddress() + url;
        }
        bundle.putString("url", url);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebMeetingDetail.class);
        // Values the detail page reads through the bridge: access token, room id, audio and camera
        // switches cast to int, home-page domain, authorization value and user id.
        JavaScriptBridge.getInstance().putJsBridgeParam("token", GlobalData.getAccessToken());
        JavaScriptBridge.getInstance().putJsBridgeParam("roomId", entity.getRoomId());
        JavaScriptBridge.getInstance().putJsBridgeParam("openAudio", (int) ConfConfig.getInstance().readClientConfig().config.isEnableAudio);
        JavaScriptBridge.getInstance().putJsBridgeParam("openCamera", (int) ConfConfig.getInstance().readClientConfig().config.isEnableVideo);
        JavaScriptBridge.getInstance().putJsBridgeParam("interfaceDomain", ServerConfig.getHomePageAddr());
        JavaScriptBridge.getInstance().putJsBridgeParam("oauthVerify", NetworkXML.getAuthorization(getActivity()));
        JavaScriptBridge.getInstance().putJsBridgeParam("userId", GlobalData.getCurrentUserInfo().getUserId());
    }

    @Override
    public void onMoreItemClick(int position) {
        // Forwarded to the host; nothing happens if the host doesn't implement
        // InteractionListener.
        if (interactionListener != null) {
            interactionListener.onItemMoreClick();
        }
    }

    @Override
    public void onNoMoeScheduleMeeting() {
        // Stays off until the next onRefresh re-enables it.
        meetingScheduleWidget.loadMoreEnable(false);
    }

    @Override
    public void onInstantMeetingsFailed(int errCode, String errMsg) {
        // Both indicators are closed because the failure may answer either a refresh or a
        // load-more.
        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();
        meetingScheduleWidget.showError(R.drawable.contact_failure, getString(R.string.hst_connect_server_fail));
    }

    @Override
    public void onScheduleMeetingResult(List<ScheduleMeetingInfo> data, int page) {
        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();
        // Subtitles are computed from all meetings the presenter holds, not just this page. Page 1
        // replaces both subtitles and rows, and later pages append. For example, a refresh
        // delivers page 1 and the list is rebuilt; the next load-more delivers page 2, which is
        // added below.
        java.util.Map<Integer, String> subTitle = presenter.getSubTitle(getActivity(), presenter.getScheduleMeetings(), 1);
        meetingScheduleWidget.setSubTitle(subTitle, page == 1);
        meetingScheduleWidget.addData(presenter.transform(data), page == 1);
        meetingScheduleWidget.finishRefreshing();
    }

    @Override
    public void onScheduleMeetingFailed(int errCode, String errMsg) {
        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();
        // With an empty list the error fills the widget. Otherwise the loaded rows stay and only a
        // toast appears. Each case has its own default text when errMsg is empty.
        if (meetingScheduleWidget.getAdapter().getData().isEmpty()) {
            errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.hst_connect_server_fail) : errMsg;
            meetingScheduleWidget.showError(R.drawable.meeting_list_no_meeting, errMsg);
        } else {
            errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.hst_network_fail) : errMsg;
            String finalErrMsg = errMsg;
            meetingScheduleWidget.post(() -> Toast.makeText(getActivity(), finalErrMsg, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onQueryRoomInfoResult(MeetingRoomInfo info) {
        // Posted to the UI thread. Unlike list taps, this path passes the room's node id on.
        meetingScheduleWidget.post(() -> startEnterRoom(info.getRoomId(), info.getRoomNodeId()));
    }

    @Override
    public void onQueryRoomInfoFailed(int errCode, String errMsg) {
        ToastUtils.shortToast(R.string.hst_connect_server_fail);
    }

    @Override
    public void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean isUserLoginNormal() {
        return false;
    }

    @Override
    public void onCreateMeetingResult(boolean success, int roomId) {
        dismissLoadingDialog();
        if (success) {
            // Assumes the host is a RoomListActivity; any other host fails the cast.
            RoomListActivity activity = (RoomListActivity) getContext();
            activity.enterRoom(roomId, false);
        }
    }

    private void showLoadingDialog() {
        Context context = getContext();
        // Not attached means no context to build the dialog, so nothing is shown.
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogCompact(context);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }


    /**
     * Implemented by the host activity to receive the adapter's "more" taps.
     */
    public interface InteractionListener {
        void onItemMoreClick();
    }
}
