/*
 * Shows the signed-in private account's meeting rooms in a pull-to-refresh list and lets the user
 * enter a room or exit the page. PrivateRoomListLoad fetches the rooms, and
 * PrivateRoomListLoadListener sorts them, stores them in RoomListManager and updates the adapter
 * and the empty placeholder. On the first onResume the existing login is reused through
 * autoRefresh. Later resumes, unhiding and exit() first release the loader and then cancel the
 * login. SimpleLoginCanceledListener then either finishes the activity or logs in again from the
 * cached account before requesting the list.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.RoomComparator;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.VerticalLineItemDecoration;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {
    private static final String TAG = "PrivateRoomListFragment";

    @BindView(R.id.ll_no_meeting)
    LinearLayout noMeetingContainer;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.header)
    ClassicsHeader classicsHeader;
    @BindView(R.id.footer)
    ClassicsFooter classicsFooter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private PrivateRoomListLoad roomListLoad;
    private CloudMeetingRoomAdapter cloudMeetingRoomAdapter;

    // 通过这个变量来判断这个 RoomListFragment 是否是第一次创建显示的
    // 若是第一次创建则默认是登录成功的，直接可以请求房间列表，
    // 不需要进行重新登录
    private boolean isFirstCreate = true;

    private PrivateRoomListLoadListener listLoadListener;

    public PrivateRoomListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout params are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_private_room_list, null);
        // Fills the @BindView fields, which initViews needs before it can touch
        // swipeRefreshLayout, recyclerView, the header and the footer.
        unbinder = ButterKnife.bind(this, view);

        initViews();

        // listLoadListener must exist before onResume's autoRefresh reaches requestRoomList, which
        // hands it to the loader.
        initData();

        initListeners();

        return view;
    }

    private void initViews() {
        initRecyclerView();
    }

    private void initData() {
        roomListLoad = new PrivateRoomListLoad();
        listLoadListener = new PrivateRoomListLoadListener();
    }

    private void initRecyclerView() {
        // A manual pull refresh requests the list straight away with the current login and does
        // not log in again.
        swipeRefreshLayout.setOnRefreshListener(layout -> requestRoomList());
        // 暂不支持加载更多
        swipeRefreshLayout.setEnableLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        cloudMeetingRoomAdapter = new CloudMeetingRoomAdapter(getActivity());
        cloudMeetingRoomAdapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo itemDataBean) {
                // Entering a room is delegated to the base class using the room id and node id of
                // the tapped item.
                startEnterRoom(itemDataBean.getRoomId(), itemDataBean.getRoomNodeId());
            }

            @Override
            public void onDetailsClick(int position, MeetingRoomInfo itemDataBean) {
                // 显示会议详情，这里简单的测试显示
                ToastUtils.shortToast("详情：" + itemDataBean.getRoomName());
            }
        });
        recyclerView.setAdapter(cloudMeetingRoomAdapter);

        VerticalLineItemDecoration decoration = new VerticalLineItemDecoration.Builder(getActivity())
                .showHeadLine(true) // 显示左侧的竖线
                .build();
        recyclerView.addItemDecoration(decoration);

        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(classicsHeader, classicsFooter);
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume()");

        super.onResume();

        // Skipped while the activity is finishing, so an exit in progress does not start a new
        // login cycle.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 表示这是切换回该页面, 则重新登录后请求房间列表
            if (!isFirstCreate) {
                // Goes through release, then login cancel, then RELOAD_ROOM_LIST, which ends in
                // loginByLastCache followed by requestRoomList.
                releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.RELOAD_ROOM_LIST));
            } else {
                // 刷新房间列表
                swipeRefreshLayout.autoRefresh();
            }
        }

        // Cleared after the first resume, so every later resume and every unhide in
        // requestRoomListOrReLoginToRequestRoom takes the re-login path.
        isFirstCreate = false;
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "privateRoomListFragment onDestroyView");

        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info(TAG, "destrory the private roomlistfragment");
    }

    @Override
    protected boolean isUserLoginNormal() {
        // Reads the same global flag that exit() sets to false.
        return GlobalData.isPrivateAccountLogin();
    }

    @Override
    public void exit() {
        Logger.info(TAG, "roomList out ,cancelLogin login and roomlist data");
        releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.QUIT_ROOM_LIST));
        // The flag is cleared at once, while finishing the activity waits for the asynchronous
        // release and login-cancel callbacks.
        GlobalData.setPrivateAccountLogin(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 将 fragment 恢复显示时，每次都需要请求房间列表
        if (!hidden) {
            // After the first resume this logs in again before requesting, rather than only
            // refreshing the list.
            requestPrivateRoomList();
        }
    }

    private void releaseRoomListObjAndLogin(AccountLoginManager.OnLoginCanceledCallback onLoginCanceledCallback) {
        // If roomListLoad is null, nothing is released or cancelled and the callback never runs,
        // so neither the quit nor the reload happens.
        if (roomListLoad != null) {
            roomListLoad.release(() -> {
                Logger.info(TAG, "room list canceled success");
                // Login is cancelled only after the loader reports its release, and the cancel
                // callback then decides between quitting and reloading.
                AccountLoginManager.getInstance().cancelLogin(onLoginCanceledCallback);
            });
        }
    }

    /**
     * 退出房间列表页面
     */
    private void quitRoomList() {
        RoomListActivity activity = (RoomListActivity) this.getActivity();
        // The cast assumes the host is a RoomListActivity, and finishing is skipped when that
        // activity is no longer active.
        if (UiHelper.isActivityActive(activity)) {
            activity.finishWithAnimation();
        }
    }

    /**
     * 需要重新登录在请求房间列表
     */
    private void requestPrivateRoomList() {
        requestRoomListOrReLoginToRequestRoom();
    }

    private void requestRoomListOrReLoginToRequestRoom() {
        if (!isFirstCreate) {
            releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.RELOAD_ROOM_LIST));
        } else {
            // 使用已经登录成功的数据来请求房间列表
            requestRoomList();
        }
    }

    private void reLoginToRequestRoomList() {
        // Reuses the last cached account, so the list is requested only after a new login
        // succeeds. A failure just shows the update-failed toast.
        AccountLoginManager.getInstance().loginByLastCache(new AccountLoginManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                // 登录成功后请求房间列表
                requestRoomList();
            }

            @Override
            public void onLoginFailed(int msg) {
                handleRefreshRoomListFail();
            }
        });
    }

    private void requestRoomList() {
        // The loader is created again here if it is missing.
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(listLoadListener);
    }

    private void handleRefreshRoomListFail() {
        // Failures are reported only while the fragment is visible and resumed, so errors that
        // arrive in the background stay silent.
        if (UiHelper.isActivityActive(getActivity()) && isVisible() && isResumed()) {
            ToastUtils.shortToast(R.string.hst_update_room_list_fail);
        }
    }

    private void refreshRoomList(List<MeetingRoomInfo> meetingRoomInfoList) {
        if (UiHelper.isActivityActive(getActivity())) {
            // 保存最新的房间列表
            RoomListManager.addAll(meetingRoomInfoList);

            // 更新 RecyclerView
            cloudMeetingRoomAdapter.updateData(RoomListManager.getRoomList());
            // 刷新列表
            cloudMeetingRoomAdapter.notifyDataSetChanged();

            // 设置无会议显示
            setNoMeetingContainerVisible();
        }
    }

    private void setNoMeetingContainerVisible() {
        // Null once onDestroyView has unbound the views, which happens when a load finishes after
        // the view is gone.
        if (noMeetingContainer == null) {
            return;
        }
        // For example, an item count of 0 shows the placeholder. INVISIBLE still keeps its layout
        // space when rooms exist.
        if (cloudMeetingRoomAdapter.getItemCount() == 0) {
            noMeetingContainer.setVisibility(View.VISIBLE);
        } else {
            noMeetingContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void initListeners() {

    }

    private class PrivateRoomListLoadListener implements PrivateRoomListLoad.OnRoomListCallback {

        @Override
        public void onRoomList(List<MeetingRoomInfo> onlineMeetingList) {
            // Stops both the header and footer animations whether or not loading more is enabled.
            // The check covers callbacks that arrive after unbinding.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
            }

            // 对房间列表进行排序
            Collections.sort(onlineMeetingList, new RoomComparator());

            refreshRoomList(onlineMeetingList);
        }

        @Override
        public void onRoomListFail(int errCode) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadMore();
            }

            // 该错误码按空房间列表处理
            if (errCode == PrivateRoomListLoad.ROOM_LIST_EMPTY) {
                refreshRoomList(new ArrayList<>());
            } else {
                handleRefreshRoomListFail();
            }
        }
    }

    private class SimpleLoginCanceledListener implements AccountLoginManager.OnLoginCanceledCallback {
        static final int QUIT_ROOM_LIST = 1;
        static final int RELOAD_ROOM_LIST = 2;

        private int type;

        SimpleLoginCanceledListener(int type) {
            this.type = type;
        }

        @Override
        public void onLoginCanceled() {
            // QUIT_ROOM_LIST finishes the activity. Any other type value, not only
            // RELOAD_ROOM_LIST, triggers a new login.
            if (type == QUIT_ROOM_LIST) {
                quitRoomList();
            } else {
                reLoginToRequestRoomList();
            }
        }
    }
}
