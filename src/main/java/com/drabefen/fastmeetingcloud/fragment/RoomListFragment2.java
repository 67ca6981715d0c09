/*
 * Shows the room list in a pull-to-refresh RecyclerView, with a search box when the mode argument
 * asks for it, and enters a room when an item is tapped. HTTP callbacks parse the JSON with Gson
 * and post messages to UIHandler, which copies RoomListManager's list into the adapter, stops the
 * refresh and load-more spinners and clears isLoading. onResume starts a chain: the current-user
 * result is stored in GlobalData, the handler checks the user level, and levels "1" or "2" fire
 * the expired-product request, whose result opens ProductExpireDialog.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.VerticalLineItemDecoration;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomListFragment2 extends BaseRoomListFragment implements SearchCallBack, ClearCallBack,
        RoomListCreateItemAdapter.OnRoomItemClickListener, OnMenuStateChangeListener {

    /**
     * A "mode" argument equal to this shows roomSearchView; any other value, including the default
     * 0, hides it.
     */
    public static final int MODE_SEARCH = 1; // 搜索模式
    private static final String TAG = "RoomListFragment";

    /**
     * Message codes read by UIHandler.handleMessage; besides these, the handler also treats what
     * == 2002 by showing the network error toast.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;

    @BindView(R.id.sv_room_search)
    SearchView roomSearchView;


    /**
     * Both the starting value of canJoinPageSize and the step it grows by on each load-more, e.g.
     * 50, then 100, then 150.
     */
    private static final int PAGE_SIZE = 50; // 实际每页显示的会议数
    private ProductExpireDialog productExpireDialog;
    private LinearLayout llNoMeeting;


    private Unbinder unbinder;
    private TextView tvCanJoinLoading;

    private View canJoinFooterView;
    private View canJoinHeaderView;
    private RecyclerView recyclerView;
    private CloudMeetingRoomAdapter cloudMeetingRoomAdapter;
    private SmartRefreshLayout swipeRefreshLayout;

    /**
     * Built when the fragment object is constructed, so posted messages go to the looper of the
     * thread that created it.
     */
    private UIHandler handler = new UIHandler(this);
    /**
     * Passed as the size argument of the room list request; only grows here and is never reset, so
     * after two load-mores every refresh asks for 150.
     */
    private int canJoinPageSize = PAGE_SIZE;

    /**
     * Set by the list scroll listener before a load-more request and cleared by UIHandler on both
     * the refresh and failure messages; while true, that listener starts no further loads.
     */
    private boolean isLoading = false;
    /**
     * True only while a non-empty search is shown; cleared by cleanSearchView and clearAciton, and
     * blocks scroll-triggered loading.
     */
    private boolean isSearch = false;
    private int mode;
    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
     * every branch reads fragment fields directly.
     */
    private static class UIHandler extends Handler {
        private WeakReference<RoomListFragment2> weakReference;
        public UIHandler(RoomListFragment2 fragment) {
            weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            RoomListFragment2 fragment = weakReference.get();
            // Drops the message once the fragment is collected or detached, because each branch
            // touches views or calls getActivity().
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                RoomListJson roomListJson = (RoomListJson) msg.obj;
                // A null body still goes on to refresh the adapter from the current
                // RoomListManager list and stop the spinners.
                if (roomListJson != null) {
                    List<MeetingRoomInfo> roomInfos = roomListJson.getRoomList();
                    RoomListManager.addAll(roomInfos);
                }
                fragment.cloudMeetingRoomAdapter.updateData(RoomListManager.getRoomList());
                fragment.cloudMeetingRoomAdapter.notifyDataSetChanged();
                fragment.noMeetingRoom(fragment.llNoMeeting);
                fragment.swipeRefreshLayout.finishRefresh();
                fragment.swipeRefreshLayout.finishLoadMore();

                fragment.canJoinHeaderView.setVisibility(View.GONE);
                // Hides the footer by a negative top padding equal to its height, e.g. height 48
                // gives padding -48; before layout the height is 0 and the padding is left alone.
                if (fragment.canJoinFooterView.getHeight() > 0) {
                    fragment.canJoinFooterView
                            .setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                }
                fragment.isLoading = false;
            } else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                fragment.dealCurrentUserInfo();
            } else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {


            } else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                fragment.showProductExpriresDialog();
            } else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL) {
                fragment.swipeRefreshLayout.finishRefresh();
                fragment.swipeRefreshLayout.finishLoadMore();
                fragment.isLoading = false;
            } else if (msg.what == 2002) {
                // Shared by the user-info, expired-product, delete and room-info callbacks for
                // their failures.
                ToastUtils.shortToast(fragment.getActivity().getString(R.string.hst_netError));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever the fragment
        // manager attaches it to.
        View view = inflater.inflate(R.layout.fragment_room_list_2, null);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", 0);
        }
        // Order matters: initView creates canJoinFooterView used by initListener, and initData
        // needs roomSearchView bound by ButterKnife above.
        initView(view);
        initListener();
        initData();
        // Plays only the refresh animation without calling the refresh listener; the request sent
        // from onResume ends it through finishRefresh in UIHandler.
        swipeRefreshLayout.autoRefreshAnimationOnly();
        return view;
    }

    private void initView(View view) {
        llNoMeeting = view.findViewById(R.id.ll_no_meeting);

        // Keeps only the loading TextView from a separate inflation of the footer layout and hides
        // it at once; UIHandler hides it again after each refresh.
        canJoinHeaderView = LayoutInflater.from(getActivity())
                .inflate(R.layout.footer_room_list, null)
                .findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        canJoinFooterView = LayoutInflater.from(getActivity())
                .inflate(R.layout.footer_room_list, null);
        tvCanJoinLoading = (TextView) canJoinFooterView.findViewById(R.id.tv_loading);
        initRecyclerView(view);
    }
    private void initRecyclerView(View view) {
        swipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh drops any search text first so the full list is requested.
        swipeRefreshLayout.setOnRefreshListener(refreshlayout -> {
            cleanSearchView();
            requestRoomList();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Fewer items than the requested size means the last response was short, so there is
            // nothing more to load; e.g. 50 requested and 30 shown ends at once, while 50 shown
            // raises the size to 100 and requests again.
            if (canJoinPageSize > cloudMeetingRoomAdapter.getItemCount()) {
                swipeRefreshLayout.finishLoadMore();
                return;
            }
            canJoinPageSize += PAGE_SIZE;
            requestRoomList();
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        cloudMeetingRoomAdapter = new CloudMeetingRoomAdapter(getActivity());
        cloudMeetingRoomAdapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo info) {
                startEnterRoom(info.getRoomId(), info.getRoomNodeId());
            }

            @Override
            public void onDetailsClick(int position, MeetingRoomInfo info) {
                ToastUtils.shortToast("详情：" + info.getRoomName());
            }
        });
        // Fills the adapter from the cached RoomListManager list so earlier data shows before the
        // first response arrives.
        cloudMeetingRoomAdapter.updateData(RoomListManager.getRoomList());
        recyclerView.setAdapter(cloudMeetingRoomAdapter);

        VerticalLineItemDecoration verticalLineItemDecoration =
                new VerticalLineItemDecoration.Builder(getActivity())
                .showHeadLine(true)
                .build();
        recyclerView.addItemDecoration(verticalLineItemDecoration);
        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(
                view.findViewById(R.id.header),view.findViewById(R.id.footer));
    }


    private void initListener() {
        canJoinFooterView.setOnClickListener(null);
    }

    private void initData() {
        productExpireDialog = new ProductExpireDialog(getActivity());
        roomSearchView.setOnClickSearch(this);
        roomSearchView.setOnClearSearch(this);
        // Only MODE_SEARCH shows the search bar; its click and clear callbacks are registered in
        // both cases.
        if (mode == MODE_SEARCH) {
            roomSearchView.setVisibility(View.VISIBLE);
        } else {
            roomSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets search state before each unfiltered reload, so a later refresh or resume never leaves
     * stale search text or keyboard on screen.
     */
    private void cleanSearchView() {
        isSearch = false;
        roomSearchView.clearInput();
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");

        // Every return to the fragment reloads the list and the user info; the user-info result in
        // turn may lead to the product-expiry dialog.
        cleanSearchView();
        requestRoomList();
        requestCurrentUserInfo();

        // The login check runs only when the activity is alive, the fragment is visible and the
        // meeting UI is not in front.
        if (getActivity() != null && !getActivity().isFinishing() && !isHidden()
                && !UiEntrance.getInstance().isMeetingShow()) {
            checkGcAndCrashLogin();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again; hiding it sends nothing.
        if (!hidden) {
            requestRoomList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Re-enables load-more that a search disabled, then reuses one HttpRequest for the paged list.
     */
    private void requestRoomList() {
        swipeRefreshLayout.setEnableLoadMore(true);
        if (roomListRequest == null) {
            roomListRequest = new HttpRequest(getActivity());
        }
        // A new call is sent only when the shared request reports isDisposed(); otherwise this
        // refresh sends nothing, leaving the spinners to be stopped by the earlier call's handler
        // message.
        if (roomListRequest.isDisposed()) {
            roomListRequest.getRoomListRequest(roomListCallback, null, canJoinPageSize);
        }
    }

    private void requestCurrentUserInfo() {
        new HttpRequest(getActivity()).getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    private void expiredProductsRemind() {
        new HttpRequest(getActivity()).requestExpiredProductRemind(expiredProductsCallback);
    }

    private void noMeetingRoom(LinearLayout llNoMeeting) {
        List<MeetingRoomInfo> roomList;
        // Chooses the list by comparing the view identity: this fragment's llNoMeeting checks
        // RoomListManager, any other layout checks MyRoomListManager.
        if (llNoMeeting == this.llNoMeeting) {
            roomList = RoomListManager.getRoomList();
        } else {
            roomList = MyRoomListManager.getRoomList();
        }

        if (roomList.size() > 0) {
            llNoMeeting.setVisibility(View.INVISIBLE);
        } else {
            llNoMeeting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteClick(int position) {

    }

    @Override
    public void onEditeClick(int position) {

    }

    @Override
    public void onShareClick(int position) {

    }

    @Override
    public void onStateChange(boolean state) {

    }

    @Override
    public void clearAciton() {
        swipeRefreshLayout.setEnableLoadMore(true);
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        isSearch = false;
    }

    @Override
    public void searchAciton(String context) {
        // An empty query hides the clear icon and leaves isSearch unchanged, yet still sends a
        // request with an empty filter.
        if (context.isEmpty()) {
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            roomSearchView.setIvClearVisiable(View.VISIBLE);
            isSearch = true;
        }
        // Search uses a fresh HttpRequest with a fixed size of 100 instead of canJoinPageSize, and
        // its result goes through the same roomListCallback and refresh message.
        new HttpRequest(getActivity()).
                getRoomListRequest(roomListCallback, context,100);
        // Load-more stays off during a search until clearAciton or requestRoomList enables it
        // again.
        swipeRefreshLayout.setEnableLoadMore(false);
    }

    private void requestRoomInfo(long roomId) {
        new HttpRequest(getActivity()).roomInfoRequest(roomId, roomInfoRequestCallback);
    }

    private void doInvite(MeetingRoomInfo roomInfo) {
        // The registered-user URL must be non-empty even when verifyMode 3 picks the
        // non-registered URL instead.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRegUserAttendURL())) {
            return;
        }

        String inviteUrl;
        if (roomInfo.getVerifyMode() == 3) {
            inviteUrl = roomInfo.getNonRegUserAttendURL();
        } else {
            inviteUrl = roomInfo.getRegUserAttendURL();
        }
        String inviteMsg = getString(R.string.hst_invite_msg) + inviteUrl;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, inviteMsg);
        sendIntent.setType("text/plain");
        // Shares the message plus URL as plain text through the system chooser.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.hst_share_to)));
    }

    private void startEditRoomActivity(Long roomId) {
        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private HttpRequest roomListRequest;
    /**
     * Converts the room list body into a HANDLER_MSG_REFRESH_ROOM_LIST message; any exception or
     * network failure becomes HANDLER_MSG_REQUEST_ROOM_LIST_FAIL, so the spinners always stop.
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + result);
                RoomListJson roomListJson = new Gson().fromJson(result, RoomListJson.class);
                Message message = handler.obtainMessage();
                message.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                message.obj = roomListJson;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // A parse failure sends the fail message, which stops the refresh and load-more
                // spinners.
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorMaked) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, result);

                CurrentUserInfo currentUserBean = new Gson()
                        .fromJson(result, CurrentUserInfo.class);
                // The response wraps the user in an inner object of the same type; a missing inner
                // object makes the XML saves below throw, which sends message 2002.
                CurrentUserInfo currentUserInfo = currentUserBean.getUserInfo();
                GlobalData.setCurrentUserInfo(currentUserInfo);
                // Sent before the XML saves, so the level check in dealCurrentUserInfo reads
                // GlobalData rather than the saved values.
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);

                // 用户信息存入xml
                XmlUtil.saveUserName(getActivity(), currentUserInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), currentUserInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), currentUserInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorMaked) {
            handler.sendEmptyMessage(2002);
        }
    };

    private HttpCallback expiredProductsCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // An empty body returns without any message, so no dialog and no error toast
                // appear.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                ProductInfo productInfo = new Gson().fromJson(result, ProductInfo.class);
                // Only IOException is caught here, unlike the other callbacks that catch every
                // Exception.
                if (productInfo == null) {
                    handler.sendEmptyMessage(2002);
                    return;
                }
                GlobalData.setProductInfo(productInfo);
                handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
            } catch (IOException e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int errorMaked) {
            handler.sendEmptyMessage(2002);
        }
    };


    private HttpCallback myRoomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                RoomListJson roomListJson = new Gson()
                        .fromJson(result, RoomListJson.class);
                Message message = handler.obtainMessage();
                message.what = HANDLER_MSG_MY_ROOM_LIST;
                message.obj = roomListJson;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorMaked) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Errors on this path toast directly from the callback instead of going through
            // UIHandler.
            if (response == null) {
                ToastUtils.shortToast(getActivity()
                        .getString(R.string.hst_uknowError));
                return;
            }
            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.shortToast(getActivity()
                                            .getString(R.string.hst_uknowError));
                    return;
                }
                GsonCommon gsonCommon =
                        new Gson().fromJson(result, GsonCommon.class);
                HandlerUtils.postToMain(() -> {
                    // resCode 1 removes the entry only when the message is exactly "success", -1
                    // shows the server's own message, and any other code shows the unknown-error
                    // toast.
                    switch (gsonCommon.getResCode()) {
                        case 1:
                            if (gsonCommon.getResMessage().equals("success")) {
                                MyRoomListManager.removeInfo();
                                ToastUtils.shortToast(getActivity()
                                        .getString(R.string.hst_delete_success));
                            }
                            break;
                        case -1:
                            ToastUtils.shortToast(gsonCommon.getResMessage());
                            break;
                        default:
                            ToastUtils.shortToast(getActivity()
                                    .getString(R.string.hst_uknowError));
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG,"catch exception");
                ToastUtils.shortToast(getActivity()
                        .getString(R.string.hst_uknowError));
            }
        }

        @Override
        public void fail(Call call, int errorMaked) {
            // Forwards the raw error code as the message type; UIHandler acts only on codes it
            // knows, such as 2002.
            handler.sendEmptyMessage(errorMaked);
        }
    };


    private HttpCallback roomInfoRequestCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity()
                        .getString(R.string.hst_uknowError));
                return;
            }
            try {
                String result  = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.shortToast(getActivity()
                            .getString(R.string.hst_uknowError));
                    return;
                }
                Logger.info(TAG,result);
                GsonCommon gsonCommon = new Gson().fromJson(result,GsonCommon.class);
                // A response without room info ends silently; otherwise the room's invite link is
                // shared.
                MeetingRoomInfo roomInfo = gsonCommon.getRoomInfo();
                if (roomInfo != null) {
                    doInvite(roomInfo);
                }
            } catch (IOException e) {
                Logger.error(TAG,"catch exception");
                ToastUtils.shortToast(getActivity()
                        .getString(R.string.hst_uknowError));
            }
        }
        @Override
        public void fail(Call call, int errorMaked) {
            handler.sendEmptyMessage(errorMaked);
        }
    };
    private void dealCurrentUserInfo() {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }

        // Only user levels "1" and "2" fetch the product-expiry reminder; other levels never
        // request it.
        if (userLevel.equals("2") || userLevel.equals("1")) {
            expiredProductsRemind();
        }
    }

    private void showProductExpriresDialog() {
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String text = productInfo.getRemindInfo();
        // The dialog opens only when the stored product carries non-empty reminder text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        productExpireDialog.setContent(text);
        productExpireDialog.show();
    }

    /**
     * 改变Activity界面
     */
    private void changeActivityUi() {
        ((RoomListActivity) getActivity()).getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Request code 1 with a password error closes the room list.
        if (requestCode == 1 && resultCode == ProtocolError.USER_PASSWORD_ERROR) {
            ((RoomListActivity) getActivity()).exitRoomList(false);
        } else if (requestCode == 1 && resultCode == ProtocolError.NET_ERROR) {
            // Request code 1 with a network error only toasts and keeps the list open.
            ToastUtils.shortToast(getActivity().getString(R.string.hst_netError));
        }
    }

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal whenever GlobalData holds HTTP login info, whatever its contents.
        return GlobalData.getHttpLoginInfo() != null;
    }

    private void requestMyRoomList() {
    }
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        private boolean enableLoading = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Marks the list as scrolled to its end when the last visible row is the last row,
            // e.g. first 40 plus 10 visible equals 50 total.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads more only when not searching, idle at the end of the list and no load is
            // pending; the footer shows the loading text and the page size grows by PAGE_SIZE.
            if (!isSearch && scrollState == SCROLL_STATE_IDLE && enableLoading && !isLoading) {
                isLoading = true;
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loading));
                canJoinPageSize += PAGE_SIZE;
                requestRoomList();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loadMore));
            } else if (scrollState == SCROLL_STATE_IDLE) {
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }
    };
    private AbsListView.OnScrollListener onScrollListener2 = new AbsListView.OnScrollListener() {

        private boolean enableLoading = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
}
