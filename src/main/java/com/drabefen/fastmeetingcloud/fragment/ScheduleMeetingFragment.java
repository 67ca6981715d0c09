/*
 * Shows the user's scheduled meetings in a paged MeetingScheduleWidget and routes taps either to
 * room entry or to H5 pages opened in WebViewActivity. The fragment is the view half of a
 * presenter pair: onCreate builds the presenter, the presenter field is filled only through
 * setPresenter, and results come back through the schedule-meeting, instant-meeting and room-info
 * callbacks. A refresh resets the page counter and requests meetings, and load-more requests
 * again. Each result or failure stops the widget's indicators and updates the list, the error view
 * or a toast. Becoming visible again, by resume or unhide, triggers a refresh.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebCreateMeeting;
import com.drabefen.fastmeetingcloud.WebMeetingDetail;
import com.drabefen.fastmeetingcloud.contract.IMeetingScheduleContract;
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

public class ScheduleMeetingFragment extends BaseRoomListFragment implements
                                    MeetingScheduleWidget.InteractionListener,
                                    MeetingScheduleAdapter.InteractionListener,
                                    IMeetingScheduleContract.IMeetingScheduleView {

    public static final String TAG = "HomeFragment";

    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.linearScheduleMeetingTips)
    LinearLayout linearScheduleMeetingTips;
    @BindView(R.id.btnScheduleMeeting)
    Button btnScheduleMeeting;
    @BindView(R.id.meetingScheduleWidget)
    MeetingScheduleWidget meetingScheduleWidget;

    /**
     * Page number of the last schedule result, reset to 0 on each refresh. A value of 0 means no
     * page has arrived since that refresh, which onScheduleMeetingFailed uses to decide whether to
     * turn load-more off.
     */
    private int scheduleMeetingCurrentPage = 0;

    /**
     * Assigned only in setPresenter, but used without a null check in onRefresh, onLoadMore,
     * onDestroy and the result handlers, so it must be set before any of those run.
     */
    private IMeetingScheduleContract.IMeetingSchedulePresenter presenter;

    public static ScheduleMeetingFragment newInstance() {
        ScheduleMeetingFragment fragment = new ScheduleMeetingFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected boolean isUserLoginNormal() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No reference is kept here; the field is filled when setPresenter is called with the
        // presenter.
        new MeetingSchedulePresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_meeting, container, false);

        // Binding must come before the widget calls below, since meetingScheduleWidget is null
        // until it runs.
        ButterKnife.bind(this, view);

        // Registers this fragment with both the widget and its adapter, so the overridden
        // callbacks below receive their events.
        meetingScheduleWidget.setInteractionListener(this);
        meetingScheduleWidget.setAdapterInteractionListener(this);

        meetingScheduleWidget.setShowMoreItem(false);
        meetingScheduleWidget.setEmptyTips(R.drawable.meeting_list_no_meeting, getString(R.string.no_meeting_schedule));

        meetingScheduleWidget.getAdapter().setShowScheduleButton(true);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page zero, so the list is refetched after returning from the
        // create or detail web pages.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        super.onHiddenChanged(hidden);

        // Only becoming visible reloads; hiding leaves the list as it is.
        if (!hidden) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The widget is null before onCreateView binds the views, and onHiddenChanged or onResume
        // can call this, so the refresh is skipped until views exist.
        if (meetingScheduleWidget == null) {
            return;
        }

        // Re-enables load-more, which onNoMoeScheduleMeeting or onScheduleMeetingFailed may have
        // turned off, and then restarts paging from zero.
        meetingScheduleWidget.loadMoreEnable(true);

        scheduleMeetingCurrentPage = 0;

        presenter.refresh();

        // When scheduleMeeting returns false, the refresh indicator is stopped here. Within this
        // class, only the result and failure callbacks would otherwise stop it.
        if (!presenter.scheduleMeeting(-1)) {
            meetingScheduleWidget.finishRefreshing();
        }
    }

    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh but keeps the page counter. A false return stops the
        // load-more indicator at once.
        if (!presenter.scheduleMeeting(-1)) {
            meetingScheduleWidget.finishLoadingMore();
        }
    }

    @Override
    public void onItemClick(int position, MeetingEntity roomDetails) {
        // Entering from the list passes no room node id, unlike onQueryRoomInfoResult, which
        // passes the node id returned by the query.
        startEnterRoom(roomDetails.getRoomId(), null);
    }

    @Override
    public void onMoreItemClick(int position) {
        // Do nothing
    }

    @Override
    public void onItemDetailsClick(int position, final MeetingEntity item) {
        Bundle bundle = new Bundle();

        // The detail page address comes from server config. For a server other than the current FM
        // server it is prefixed with GlobalData's config-center address; otherwise the configured
        // value is used as is.
        String address = ServerConfig.getAddress("MEETING_H5_MEETING_DETAIL_PAGE");
        if (!ServerManager.getInstance().isCurFMServer()) {
            address = GlobalData.getConfigCenterAddress() + address;
        }
        bundle.putString("url", address);

        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

        // After the page is launched, the bridge is set to WebMeetingDetail and given the access
        // token, the room id, and the client's audio and camera settings converted to int. It also
        // gets the home-page address, the authorization value and the user id.
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebMeetingDetail.class);
        JavaScriptBridge.getInstance().putJsBridgeParam("token", GlobalData.getAccessToken());
        JavaScriptBridge.getInstance().putJsBridgeParam("roomId", item.getRoomId());
        JavaScriptBridge.getInstance().putJsBridgeParam("openAudio", (int) ConfConfig.getInstance().readClientConfig().config.isEnableAudio);
        JavaScriptBridge.getInstance().putJsBridgeParam("openCamera", (int) ConfConfig.getInstance().readClientConfig().config.isEnableVideo);
        JavaScriptBridge.getInstance().putJsBridgeParam("interfaceDomain", ServerConfig.getHomePageAddr());
        JavaScriptBridge.getInstance().putJsBridgeParam("oauthVerify", NetworkXML.getAuthorization(getActivity()));
        JavaScriptBridge.getInstance().putJsBridgeParam("userId", GlobalData.getCurrentUserInfo().getUserId());

    }

    /**
     * 打开创建预约会议页面
     */
    @Override
    public void onScheduleMeetingClick() {

        // The right check answers through a callback. Both the denial toast and the page launch
        // happen inside it, so nothing opens until the answer arrives.
        FrontMeetingUserRightModel.getInstance().hasRight("schedule_meeting", (hasRight) -> {
            if (!hasRight) {
                // The toast is posted to the widget's queue, which runs it on the UI thread,
                // rather than being shown straight from the callback.
                meetingScheduleWidget.post(() -> {
                    ToastUtils.shortToast(R.string.have_no_user_right);
                });
                return;
            }

            // Uses the same address rule as onItemDetailsClick, but for the create-meeting page.
            // It registers WebCreateMeeting on the bridge and adds no bridge params.
            Bundle bundle = new Bundle();

            String address = ServerConfig.getAddress("MEETING_H5_CREATE_MEETING_PAGE");
            if (!ServerManager.getInstance().isCurFMServer()) {
                address = GlobalData.getConfigCenterAddress() + address;
            }
            bundle.putString("url", address);

            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            JavaScriptBridge.getInstance().registerJavaScriptBridge(WebCreateMeeting.class);
        });

    }

    @Override
    public void onInstantMeetingsResult(List<InstantMeetingInfo> instantMeetings) {
        // Do nothing
    }

    @Override
    public void onInstantMeetingsFailed(int code, String msg) {
        // Instant-meeting failures still stop both indicators and show the server-failure error,
        // even though instant-meeting results themselves are ignored.
        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();

        meetingScheduleWidget.showError(R.drawable.contact_failure, getString(R.string.hst_connect_server_fail));
    }

    @Override
    public void onScheduleMeetingResult(List<ScheduleMeetingInfo> scheduleMeetings, int currentPage) {
        // Example: a refresh resets the counter to 0. When page 1 arrives, the counter becomes 1,
        // load-more is re-enabled, and true is passed to both setSubTitle and addData; page 2
        // passes false.
        scheduleMeetingCurrentPage = currentPage;
        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();

        if (currentPage == 1) {
            meetingScheduleWidget.loadMoreEnable(true);
        }

        // The subtitle is computed from the presenter's full list of schedule meetings, while
        // addData receives only this page, converted by transform.
        meetingScheduleWidget.setSubTitle(presenter.getSubTitle(getActivity(), presenter.getScheduleMeetings()), currentPage == 1);
        meetingScheduleWidget.addData(presenter.transform(scheduleMeetings), currentPage == 1);
    }

    @Override
    public void onNoMoeScheduleMeeting() {
        // Disables load-more once the presenter reports no further pages; the next onRefresh turns
        // it back on.
        meetingScheduleWidget.loadMoreEnable(false);
    }

    @Override
    public void onScheduleMeetingFailed(int code, String msg) {
        // A counter still at 0 means the failure came before any page since the last refresh, so
        // load-more is turned off. Once a page has arrived, load-more keeps its current state.
        if (scheduleMeetingCurrentPage == 0) {
            meetingScheduleWidget.loadMoreEnable(false);
        }

        meetingScheduleWidget.finishRefreshing();
        meetingScheduleWidget.finishLoadingMore();

        // With an empty list, the error view shows the server message, or the network-failure text
        // if the message is empty. If rows are already shown, they stay, and the same text appears
        // as a short toast posted to the UI thread.
        if (meetingScheduleWidget.getAdapter().getData().isEmpty()) {
            meetingScheduleWidget.showError(R.drawable.meeting_list_no_meeting,
                    TextUtils.isEmpty(msg) ? getString(R.string.hst_network_fail) : msg);
        } else {
            String tips = TextUtils.isEmpty(msg) ? getString(R.string.hst_network_fail) : msg;
            meetingScheduleWidget.post(() -> Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void onQueryRoomInfoResult(MeetingRoomInfo result) {
        // The room is entered on the UI thread with both the room id and the node id from the
        // query result.
        meetingScheduleWidget.post(() -> startEnterRoom(result.getRoomId(), result.getRoomNodeId()));
    }

    @Override
    public void onQueryRoomInfoFailed(int code, String msg) {
        // Unlike the other toasts here, this one is shown directly rather than posted through the
        // widget.
        ToastUtils.shortToast(R.string.hst_connect_server_fail);
    }

    @Override
    public void setPresenter(IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
        // This is the only place the presenter field is assigned.
        this.presenter = presenter;
    }

}
