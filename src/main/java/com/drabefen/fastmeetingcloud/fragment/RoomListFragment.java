/*
 * Shows rooms in a view pager with a tab bar: joinable rooms in a RecyclerView with
 * pull-to-refresh and load-more, and rooms the user created in a ListView. Each HTTP callback
 * parses its JSON reply with Gson and either sends a message to the weakly referencing UIHandler
 * or posts a block through HandlerUtils.postToMain. Adapter updates happen in those handlers and
 * blocks, not in the callback bodies themselves. onResume clears any search, then requests the
 * joinable list and the current user. The user reply decides whether the created-rooms page is
 * added and whether the product-expiry reminder is fetched. Paging grows a page size by PAGE_SIZE
 * and requests again, and an active search turns paging off.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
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
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.VerticalLineItemDecoration;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName: RoomListFragment
 * @Description:  房间列表，显示我创建的和可加入的。
 */
public class RoomListFragment extends BaseRoomListFragment implements
        SearchCallBack, ClearCallBack,
        RoomListCreateItemAdapter.OnRoomItemClickListener , OnMenuStateChangeListener {

    private static final String TAG = "RoomListFragment";

    /**
     * These what values share the handler with the literal 2002 sent by several callbacks and with
     * the raw failure codes that deleteCallback and roomInfoRequestCallback forward, so they all
     * live in one number space; a message matching no branch is ignored.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1; //刷新会议列表消息
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2; //获取用户信息消息
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3; // 刷新我创建的会议列表
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4; // 产品即将到期提醒
    /**
     * Sent when either list request fails or cannot be parsed; its branch stops the indicators of
     * both tabs, because it cannot tell which list failed.
     */
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5; // 获取会议列表失败

    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Value of the "mode" fragment argument that makes the search view visible; any other value,
     * including the default 0 when no argument is given, hides it.
     */
    public static final int MODE_SEARCH = 1;

    /**
     * These three ButterKnife-bound views come from the fragment root layout; the two list pages
     * are inflated separately in initView and looked up by hand.
     */
    @BindView(R.id.slLayout_search_view)
    SearchView roomSearchView;
    @BindView(R.id.vp_room_list)
    CustomViewPager vpRoomList;
    @BindView(R.id.tl_room_title)
    TabLayout tlRoomTitle;

    /**
     * Both views are found inside myCreateRoomView in initView rather than bound, since that page
     * is inflated from its own layout.
     */
    private ListView lvMyRoomList;
    private SwipeRefreshLayout refreshMyRoomListLayout;
    /**
     * Empty-state layouts of the joinable and created pages; noMeetingRoom tells them apart by
     * reference, so they must stay distinct objects.
     */
    private LinearLayout llNoMeeting;
    private LinearLayout llMyRoomNoMeeting;

    // 下拉刷新
    private View canJoinHeaderView;
    // 上拉加载
    private View canJoinFooterView;
    private TextView tvCanJoinLoading;

    // 下拉刷新
    private View myCreateHeaderView;

    // 上拉加载
    private View myCreateFooterView;

    // 我创建的会议列表
    private View myCreateRoomView;

    /**
     * Text inside myCreateFooterView, switched by onScrollListener2 between the load-more prompt
     * while dragging and the loading prompt once a page load starts.
     */
    private TextView tvMyCreateLoading;

    /**
     * Refresh container of the joinable RecyclerView; unlike the created list's SwipeRefreshLayout
     * it also drives paging through its load-more listener.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Refilled from MyRoomListManager on list messages and successful deletes, but during a local
     * search on the second tab it holds only the matched subset.
     */
    private RoomListCreateItemAdapter lvMyRoomListAdapter;
    /**
     * Refilled from RoomListManager's full list each time a HANDLER_MSG_REFRESH_ROOM_LIST message
     * is handled.
     */
    private CloudMeetingRoomAdapter cloudMeetingRoomAdapter;

    private Unbinder unbinder;

    private int mode;

    /**
     * Page views and tab titles for the pager: initView adds both titles but only the joinable
     * page, and addMyCreateRoomView adds the created page later.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private RoomListViewPagerAdapter vpRoomListAdapter;

    private List<MeetingRoomInfo> searchList = new ArrayList<>();

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it uses the
     * looper of the thread constructing the fragment; the list, user and expiry callbacks route
     * their results through it.
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * Created once in initData and reused; showProductExpriresDialog only replaces its content
     * before showing it.
     */
    private ProductExpireDialog productExpireDialog;

    /**
     * 可加入会议列表分页大小
     */
    private int canJoinPageSize = PAGE_SIZE;

    /**
     * 我创建的会议列表分页大小
     */
    private int myCreatePageSize = PAGE_SIZE;

    // 是否正在加载可加入会议列表
    private boolean isLoading = false;

    // 是否正在加载我创建的会议列表
    private boolean isLoadMyRoom = false;

    // 是否在搜索状态
    private boolean isSearch = false;

    /**
     * Applies HTTP results to the views. It holds the fragment weakly so queued messages do not
     * keep a destroyed fragment alive, and it reads the fragment's private fields directly.
     */
    private static class UIHandler extends Handler {
        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment fragment = weakReference.get();
            // A message that arrives after the fragment has been collected or detached from its
            // activity is dropped, since the branches touch views and resources that are only
            // usable while attached.
            if (null == fragment || fragment.getActivity() == null) {
                return;
            }
            // 刷新会议列表消息
            if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                RoomListJson roomList = (RoomListJson) msg.obj;
                // Gson returns null for an empty body, so a null page leaves the manager untouched
                // but still refreshes the adapter and stops the refresh indicators.
                if (roomList != null) {
                    RoomListManager.addAll(roomList.getRoomList());
                }
                // The adapter gets the manager's whole list, not just the page received, so
                // refresh, paging and server search all show whatever RoomListManager now holds.
                fragment.cloudMeetingRoomAdapter.updateData(RoomListManager.getRoomList());
                fragment.cloudMeetingRoomAdapter.notifyDataSetChanged();
                fragment.noMeetingRoom(fragment.llNoMeeting);
                // Both finish calls run whatever gesture started the request, because this one
                // callback serves pull-to-refresh, load-more, resume and search.
                fragment.swipeRefreshLayout.finishRefresh();
                fragment.swipeRefreshLayout.finishLoadMore();
                // 隐藏加载底部和底部的view
                fragment.canJoinHeaderView.setVisibility(View.GONE);
                // Pushes the footer up by its own height so it moves out of sight. Before layout
                // its height is 0 and nothing changes. Example: a 48 px footer gets top padding
                // -48.
                if (fragment.canJoinFooterView.getHeight() > 0){
                    fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0,
                            0);
                }
                // Clearing the flag lets the next qualifying scroll start another page load.
                fragment.isLoading = false;
            }
            // 用户信息
            else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                fragment.dealCurrentUserInfo();
            }
            // 刷新我创建的会议列表消息
            else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {
                // Same flow as the joinable branch, but against MyRoomListManager and the created
                // ListView, whose SwipeRefreshLayout is stopped with setRefreshing(false).
                RoomListJson myRoomList = (RoomListJson) msg.obj;
                if (myRoomList != null){
                    MyRoomListManager.addAll(myRoomList.getRoomList());
                }
                fragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                fragment.lvMyRoomListAdapter.notifyDataSetChanged();
                fragment.noMeetingRoom(fragment.llMyRoomNoMeeting);
                // 关闭刷新标志，结束此次刷新过程。
                fragment.refreshMyRoomListLayout.setRefreshing(false);
                // 隐藏上拉加载底部和下拉刷新顶部的view
                fragment.myCreateHeaderView.setVisibility(View.GONE);
                if (fragment.myCreateFooterView.getHeight() > 0){
                    fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView
                            .getHeight(), 0,
                            0);
                }
                // Reset here so onScrollListener2 can start another page load once this page is
                // applied.
                fragment.isLoadMyRoom = false;
            } else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                // Sent only after expiredProductsCallback has stored a non-null ProductInfo in
                // GlobalData.
                fragment.showProductExpriresDialog();
            }
            // 获取可加入会议列表失败
            else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL) {
                // Shared failure branch: it stops the refresh indicators and hides the header and
                // footer views of both tabs before showing the network-error toast.
                fragment.swipeRefreshLayout.finishRefresh();
                fragment.swipeRefreshLayout.finishLoadMore();
                fragment.refreshMyRoomListLayout.setRefreshing(false);
                // 隐藏加载底部和底部的view
                fragment.canJoinHeaderView.setVisibility(View.GONE);
                fragment.myCreateHeaderView.setVisibility(View.GONE);
                if (fragment.canJoinFooterView.getHeight() > 0){
                    fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0,
                            0);
                }
                // 隐藏加载底部和底部的view
                if (fragment.myCreateFooterView.getHeight() > 0){
                    fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView
                            .getHeight(), 0,
                            0);
                }
                ToastUtils.shortToast(fragment.getActivity().getString(R.string.hst_netError));
            }
            // 网络异常
            else if (msg.what == 2002) {
                // The literal 2002 comes from the user-info and product-expiry callbacks; a
                // forwarded failure code from the delete or room-info callbacks lands here only if
                // it happens to equal 2002.
                ToastUtils.shortToast(fragment.getActivity().getString(R.string.hst_netError));
            }
        }
    }

    /**
     * 刷新会议列表
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        // Reads the body, logs it, parses it into RoomListJson and hands it to the handler; any
        // exception, including a null body or malformed JSON, becomes the shared failure message.
        @Override
        public void success(Call call, Response response) {
            try {
                String requestData = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + requestData);
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(requestData, RoomListJson.class);
                // obtainMessage reuses a pooled Message already targeted at this handler.
                Message message = handler.obtainMessage();
                message.obj = roomListJson;
                message.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * 获取用户信息
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        // The reply wraps the user under getUserInfo(). That inner object goes into GlobalData
        // before the message is sent, because dealCurrentUserInfo reads it back from there, not
        // from the message.
        @Override
        public void success(Call call, Response response) {
            try {
                String requestData = response.body().string();
                Logger.info(TAG, requestData);
                Gson gson = new Gson();
                CurrentUserInfo currentUserInfo = gson.fromJson(requestData, CurrentUserInfo.class);
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);
                // Name, id and level are also persisted through XmlUtil, after the handler has
                // been signalled.
                XmlUtil.saveUserName(getActivity(), userInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), userInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), userInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(2002);
        }
    };

    /**
     * product expires
     */
    private HttpCallback expiredProductsCallback = new HttpCallback() {
        // An empty body means there is nothing to remind about and is ignored silently; a body
        // that parses to null is treated as a network error.
        @Override
        public void success(Call call, Response response) {
            try {
                String requestData = response.body().string();
                if (TextUtils.isEmpty(requestData)) {
                    return;
                }
                Gson gson = new Gson();
                ProductInfo productInfo = gson.fromJson(requestData, ProductInfo.class);
                if (productInfo == null) {
                    handler.sendEmptyMessage(2002);
                    return;
                }
                // Stored globally first, since showProductExpriresDialog reads it from GlobalData
                // when the message is handled.
                GlobalData.setProductInfo(productInfo);
                handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
            } catch (IOException e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2002);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(2002);
        }
    };

    /**
     * 刷新我创建的会议列表
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {
        // Parses the created-room list and posts it as HANDLER_MSG_MY_ROOM_LIST; unlike
        // roomListCallback it does not log the body.
        @Override
        public void success(Call call, Response response) {
            try {
                String requestData = response.body().string();
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(requestData, RoomListJson.class);
                Message message = handler.obtainMessage();
                message.obj = roomListJson;
                message.what = HANDLER_MSG_MY_ROOM_LIST;
                handler.sendMessage(message);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * 删除会议
     */
    private HttpCallback deleteCallback = new HttpCallback() {
        // A null response or an empty body shows the unknown-error toast at once. A parsed reply
        // is acted on by result code inside a HandlerUtils.postToMain block.
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                return;
            }
            String requestData = null;
            try {
                requestData = response.body().string();
                if (TextUtils.isEmpty(requestData)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                    return;
                }
                Gson gson = new Gson();
                GsonCommon common = gson.fromJson(requestData, GsonCommon.class);
                HandlerUtils.postToMain(() -> {
                    // Code 1 removes the room only when resMessage is exactly "success", so code 1
                    // with any other message changes nothing and shows no toast. Code -1 shows the
                    // server's own message text, and any other code shows the unknown-error toast.
                    switch (common.getResCode()) {
                        case 1:
                            if (common.getResMessage().equals("success")) {
                                // removeInfo() takes no room argument; it pairs with the
                                // setDeleteTempInfo call made in onDeleteClick before the delete
                                // request was sent.
                                MyRoomListManager.removeInfo();
                                lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                                lvMyRoomListAdapter.notifyDataSetChanged();
                                ToastUtils.shortToast(getActivity().getString(R.string.hst_delete_success));
                            }
                            break;
                        case -1:
                            ToastUtils.shortToast(common.getResMessage());
                            break;
                        default:
                            ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                            break;
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(code);
        }
    };

    /**
     * 请求会议信息回调
     */
    private HttpCallback roomInfoRequestCallback = new HttpCallback() {
        // Fetches full room details for the share action; doInvite runs only when the reply
        // carries room info, and otherwise nothing visible happens.
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                return;
            }
            try {
                String requestData = response.body().string();
                if (TextUtils.isEmpty(requestData)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                    return;
                }
                Logger.info(TAG, requestData);
                Gson gson = new Gson();
                GsonCommon common = gson.fromJson(requestData, GsonCommon.class);
                MeetingRoomInfo meetingRoomInfo = common.getRoomInfo();
                if (meetingRoomInfo != null) {
                    doInvite(meetingRoomInfo);
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(code);
        }
    };

    // 可加入会议列表滚动监听
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!isSearch && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && enableLoading
                    && !isLoading)) {
                // 打开加载底部和顶部的view
                isLoading = true;
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loading));
                canJoinPageSize = canJoinPageSize + PAGE_SIZE;
                requestRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
            // 隐藏键盘
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };


    // 我创建的会议列表滚动监听
    private AbsListView.OnScrollListener onScrollListener2 = new AbsListView.OnScrollListener
            () {
        // Records whether the list was last seen scrolled to its very end; onScroll updates it and
        // onScrollStateChanged reads it when scrolling stops.
        private boolean enableLoading = false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // A page load starts only when scrolling comes to rest at the end of the list, no
            // search is active and no created-list load is already in flight.
            if (!isSearch && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && enableLoading
                    && !isLoadMyRoom)) {
                // Set before the request so further idle events are ignored until the
                // HANDLER_MSG_MY_ROOM_LIST branch clears it.
                isLoadMyRoom = true;
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.hst_loading));
                // The size grows by PAGE_SIZE each time (50, then 100, then 150), and clearAciton
                // passes the current value to myRoomListRequest.
                myCreatePageSize = myCreatePageSize + PAGE_SIZE;
                requestMyRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.hst_loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
            // 隐藏键盘
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True only when the last visible row is the last adapter row. Example: first 40 plus
            // 10 visible equals a total of 50, so loading is enabled; first 39 gives 49, so it is
            // not. The total includes the header and footer rows added in initView.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment returns the view and does not attach it here.
        View rootView = inflater.inflate(R.layout.fragment_room_list, null);
        unbinder = ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // Without arguments mode stays 0, which is not MODE_SEARCH, so initData hides the
            // search view.
            mode = getArguments().getInt("mode", 0);
        }
        // 初始化UI
        initView(inflater);
        // Order matters: initListener uses the list, footers and adapter that initView creates, so
        // initView must run first.
        initListener();
        initData();
        return rootView;
    }

    private void initView(LayoutInflater inflater) {
        // Both pages are inflated with no parent. Only the joinable page goes into views now,
        // while both titles are added; the created page is attached later by addMyCreateRoomView.
        View canJoinRoomView = inflater.inflate(R.layout.room_list_2, null);
        myCreateRoomView = inflater.inflate(R.layout.room_list_create, null);
        // 可加入会议列表
        views.add(canJoinRoomView);
        titles.add(getActivity().getString(R.string.hst_canJoin));
        // 我创建的会议列表
        titles.add(getActivity().getString(R.string.hst_myCreate));

        vpRoomListAdapter = new com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);// 设置TabLayout的停靠方式，此处是填充（即平分）
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);// 设置Tab模式，此处是固定模式
        // The indicator starts transparent and gets a visible color only when addMyCreateRoomView
        // adds the second page.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.color_transparent));
        tlRoomTitle.setupWithViewPager(vpRoomList);

        lvMyRoomList = myCreateRoomView.findViewById(R.id.lv_my_room_list);
        refreshMyRoomListLayout = myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));

        // 无会议时的提示布局
        llNoMeeting = canJoinRoomView.findViewById(R.id.ll_no_meeting);
        llMyRoomNoMeeting = myCreateRoomView.findViewById(R.id.ll_no_meeting);

        // 可加入会议列表
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinHeaderView = headView.findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        tvCanJoinLoading = canJoinFooterView.findViewById(R.id.tv_loading);

        // 我创建的会议列表
        View headView2 = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        // The created list's header is the tv_loading view inside headView2. It starts hidden;
        // onHiddenChanged shows it before a created-list refresh, and the list-message and failure
        // branches hide it again.
        myCreateHeaderView = headView2.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        // Header and footer are added before setAdapter, as older ListView versions require, and
        // with isSelectable false so they take no item clicks.
        lvMyRoomList.addHeaderView(headView2, null, false);

        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        tvMyCreateLoading = myCreateFooterView.findViewById(R.id.tv_loading);
        lvMyRoomList.addFooterView(myCreateFooterView, null, false);

        // The adapter starts from whatever MyRoomListManager holds when the view is built, before
        // any reply arrives.
        lvMyRoomListAdapter = new RoomListCreateItemAdapter(getActivity(), MyRoomListManager.getRoomList());
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();

        initRecyclerView(canJoinRoomView);
    }

    private void initRecyclerView(View canJoinRoomView) {
        swipeRefreshLayout = canJoinRoomView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh clears the search first, so the request carries no keyword and isSearch
        // no longer blocks paging.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            cleanSearchView();
            requestRoomList();
        });
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // A requested size larger than the rows shown means the last reply returned fewer
            // rooms than asked, so there is nothing more to load. Example: size 100 with 73 rows
            // stops here; size 100 with 100 rows grows to 150 and requests again.
            if (canJoinPageSize > cloudMeetingRoomAdapter.getItemCount()) {
                swipeRefreshLayout.finishLoadMore();
                return;
            }
            canJoinPageSize = canJoinPageSize + PAGE_SIZE;
            requestRoomList();
        });

        recyclerView = canJoinRoomView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        cloudMeetingRoomAdapter = new CloudMeetingRoomAdapter(getActivity());
        cloudMeetingRoomAdapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {

            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo meetingRoomInfo) {
                startEnterRoom(meetingRoomInfo.getRoomId(), meetingRoomInfo.getRoomNodeId());
            }

            @Override
            public void onDetailsClick(int position, MeetingRoomInfo meetingRoomInfo) {
                ToastUtils.shortToast("详情："+ meetingRoomInfo.getRoomName());
            }
        });

        recyclerView.setAdapter(cloudMeetingRoomAdapter);

        VerticalLineItemDecoration dividerItemDecoration = new VerticalLineItemDecoration.Builder(getActivity())
                .showHeadLine(true)
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);
        ClassicsHeader classicsHeader = canJoinRoomView.findViewById(R.id.header);
        ClassicsFooter classicsFooter = canJoinRoomView.findViewById(R.id.footer);
        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(classicsHeader, classicsFooter);
    }

    private void initListener() {
        // 我创建的会议列表刷新
        refreshMyRoomListLayout.setOnRefreshListener(() -> {
            // Clears the search input and isSearch first, so no keyword outlives the refresh and
            // scroll paging is allowed again.
            cleanSearchView();
            // 刷新会议列表
            requestMyRoomList();
            // 隐藏上拉加载底部和下拉刷新顶部的view
            myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
        });

        // 我创建的会议列表滚动监听
        lvMyRoomList.setOnScrollListener(onScrollListener2);

        // 我创建的会议列表点击
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());

        // 取消点击事件
        canJoinFooterView.setOnClickListener(null);
        myCreateFooterView.setOnClickListener(null);

        // The fragment itself receives row-menu open and close events, and the delete, edit and
        // share clicks, from the created-list adapter.
        lvMyRoomListAdapter.setMenuStateChangeListener(this);
        lvMyRoomListAdapter.setRoomItemClickListener(this);
    }

    private void initData() {

        productExpireDialog = new ProductExpireDialog(getActivity());

        roomSearchView.setOnClickSearch(this);
        roomSearchView.setOnClearSearch(this);

        if (mode == MODE_SEARCH) {
            roomSearchView.setVisibility(View.VISIBLE);
        } else {
            roomSearchView.setVisibility(View.GONE);
        }

    }

    /**
     * Clears isSearch so scroll paging resumes, then empties and unfocuses the input and hides the
     * keyboard.
     */
    private void cleanSearchView() {
        isSearch = false;
        roomSearchView.clearInput();
        roomSearchView.clearFocus();
        // 隐藏键盘
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
    }

    @Override
    public void onResume() {
        // Every resume fetches the joinable list and the user again. The user reply can then add
        // the created page and request the expiry reminder, so the reminder request also repeats
        // on each resume.
        super.onResume();
        Logger.info(TAG, "onResume()");
        // 当界面停止后重启时，清理搜索并且刷新会议列表
        cleanSearchView();

        // 获取可加入的会议列表
        requestRoomList();
        //获取用户信息
        requestCurrentUserInfo();
        if(getActivity() != null && !getActivity().isFinishing() && !isHidden()) {
            // 检测是否需要GC登录和Crash登录，若需要，则分别进行相关的登录
            checkGcAndCrashLogin();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes the joinable list; the created-list header and refresh run
        // only when the pager adapter reports more than one page.
        if (!hidden) {
            //刷新可加入会议列表
            requestRoomList();
            if (vpRoomListAdapter != null && vpRoomListAdapter.getCount() > 1) {
                // 展示上拉和下拉刷新顶部的view
                myCreateHeaderView.setVisibility(View.VISIBLE);
                // 刷新我创建的会议列表
                requestMyRoomList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView appends to these lists on every onCreateView, so they are emptied here to avoid
        // duplicate pages and titles when the view is created again.
        titles.clear();
        views.clear();
        unbinder.unbind();
    }

    /**
     * 请求会议列表
     */
    private void requestRoomList() {
        // Turns load-more back on after searchAciton switched it off, then requests the list with
        // a null keyword and the current accumulated size.
        swipeRefreshLayout.setEnableLoadMore(true);
        new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, null, canJoinPageSize);
    }

    /**
     * 请求用户信息
     */
    private void requestCurrentUserInfo() {
        new HttpRequest(getActivity()).getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    /**
     * 请求产品即将到期提示
     */
    private void expiredProductsRemind() {
        new HttpRequest(getActivity()).requestExpiredProductRemind(expiredProductsCallback);
    }

    /**
     * Picks the data source by comparing the given layout with llNoMeeting by reference; any other
     * layout is treated as the created-list one. The layout is INVISIBLE, keeping its space, when
     * the list has rooms, and VISIBLE when it is empty.
     */
    private void noMeetingRoom(LinearLayout ll) {
        List<MeetingRoomInfo> mData = null;
        if (ll == llNoMeeting) {
            mData = RoomListManager.getRoomList();
        } else {
            mData = MyRoomListManager.getRoomList();
        }
        if (mData.size() > 0) {
            ll.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAciton() {
        swipeRefreshLayout.setEnableLoadMore(true);
        // Clearing reloads whichever list has focus: the created list through myRoomListCallback
        // with myCreatePageSize, otherwise the joinable list with an empty keyword and
        // canJoinPageSize.
        if (lvMyRoomList.hasFocus()) {
            new HttpRequest(getActivity()).myRoomListRequest(myRoomListCallback, myCreatePageSize);
        } else {
            new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, "", canJoinPageSize);
        }
        roomSearchView.clearFocus();
        // 隐藏键盘
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        isSearch = false;
    }

    @Override
    public void searchAciton(String keyString) {

        // The clear icon is set to 4 (View.INVISIBLE) for an empty key and 0 (View.VISIBLE)
        // otherwise. Only a non-empty key marks a search in progress, which blocks scroll paging.
        if (keyString.isEmpty()) {
            roomSearchView.setIvClearVisiable(4);
        } else {
            roomSearchView.setIvClearVisiable(0);
            // 如果不为空，表示正在搜索
            isSearch = true;
        }
        //  我创建的会议列表搜索时获取房间名称或其拼音与搜索条件相匹配的会议
        if (tlRoomTitle.getChildCount() > 0) {
            // On the second tab the created rooms are filtered locally: the key is lowercased with
            // the default locale, and a room matches when its pinyin or its name contains it.
            // Example: key "AB" becomes "ab" and matches a name containing "ab".
            if (tlRoomTitle.getSelectedTabPosition() == 1) {
                String tempString = keyString.toLowerCase(Locale.getDefault());
                List<MeetingRoomInfo> myRoomList = MyRoomListManager.getRoomList();
                int len = myRoomList.size();
                // Sized to len because at most every room can match. The filtered list replaces
                // the adapter data, while MyRoomListManager itself is left unchanged.
                List<MeetingRoomInfo> matchedRooms = new ArrayList<>(len);
                for (int i = 0; i < len; ++i) {
                    MeetingRoomInfo rInfo = myRoomList.get(i);
                    String roomName = rInfo.getRoomName();
                    if (TextUtils.isEmpty(roomName)) {
                        roomName = rInfo.getRoomName();
                    }
                    String pinyin = StringUtils.getPingYin(roomName);
                    if (pinyin.contains(tempString) || roomName.contains(tempString)) {
                        matchedRooms.add(rInfo);
                    }
                }
                lvMyRoomListAdapter.updateData(matchedRooms);
                lvMyRoomListAdapter.notifyDataSetChanged();
            } else {
                // 可加入会议列表搜索
                new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, keyString, 100);
            }
        } else {
            // 可加入会议列表搜索
            new HttpRequest(getActivity()).getRoomListRequest(roomListCallback, keyString, 100);
        }
        // Load-more is switched off for any search, including the local one; requestRoomList and
        // clearAciton switch it back on.
        swipeRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onDeleteClick(int position) {


        // Asks for confirmation, showing the name of the room at the clicked position, with the
        // dialog's timer and vibrator turned off.
        DoubleButtonDialog.initInstance(getActivity())
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(String.format(getString(R.string.hst_delete_room),
                        lvMyRoomListAdapter.getItem(position).getRoomName()))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setLeftButtonColor(getActivity().getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonText(getString(R.string.hst_sure))
                .setRightButtonColor(getActivity().getResources().getColor(R.color.textcolor_f05b5b))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Position and item are checked again on confirm because the adapter data
                        // can change while the dialog is open, for example after a refresh or a
                        // search filter; otherwise the delete-failed toast is shown.
                        if (lvMyRoomListAdapter.getCount() > position && lvMyRoomListAdapter.getItem(position) != null) {
                            MyRoomListManager.setDeleteTempInfo(lvMyRoomListAdapter.getItem(position));
                            deleteRoom(lvMyRoomListAdapter.getItem(position).getRoomId());
                        } else {
                            ToastUtils.shortToast(R.string.hst_delete_fail);
                        }
                        dialog.dismiss();
                    }
                })
                .openTimer(false)
                .openVibrator(false)
                .initShow();
    }

    @Override
    public void onEditeClick(int position) {
        // 启动编辑会议页面
        long roomId = lvMyRoomListAdapter.getItem(position).getRoomId();
        startEditRoomActivity(roomId);
    }

    @Override
    public void onShareClick(int position) {
        // Sharing first fetches full room info by id, because doInvite reads the share URLs from
        // that reply rather than from the row.
        long roomId = lvMyRoomListAdapter.getItem(position).getRoomId();
        requestRoomInfo(roomId);
    }

    private void requestRoomInfo(long roomId) {
        new HttpRequest(getActivity()).roomInfoRequest(roomId, roomInfoRequestCallback);
    }

    @Override
    public void onStateChange(boolean isOpen) {
        // ButterKnife may already have unbound the pager when a menu event arrives, so a null
        // pager is ignored.
        if (vpRoomList == null) return;

        if(isOpen) {
            vpRoomList.setScanScroll(false);
        } else {
            vpRoomList.setScanScroll(true);
        }
    }

    /**
     * 分享进入会议房间的链接地址
     *
     * @param meetingRoomInfo 会议的信息
     */
    private void doInvite(MeetingRoomInfo meetingRoomInfo) {
        // Shares only when the registered-user URL is present, even in verifyMode 3, which then
        // swaps in the non-registered URL. The text is the invite string followed directly by the
        // URL, sent as text/plain through a chooser.
        if (null != meetingRoomInfo && !TextUtils.isEmpty(meetingRoomInfo.getRegUserAttendURL())) {
            String roomAttendURL = meetingRoomInfo.getRegUserAttendURL();
            // 验证模式为3时，分享非注册用户的参会地址
            int verifyMode = meetingRoomInfo.getVerifyMode();
            if (verifyMode == 3) {
                roomAttendURL = meetingRoomInfo.getNonRegUserAttendURL();
            }
            String shareContent = getString(R.string.hst_invite_msg) + roomAttendURL;

            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
            share_intent.putExtra(Intent.EXTRA_TEXT, shareContent);// 添加分享内容
            share_intent.setType("text/plain");// 设置分享内容的类型

            startActivity(Intent.createChooser(share_intent, getString(R.string.hst_share_to)));

        }
    }

    /**
     * 删除房间
     */
    private void deleteRoom(long roomId) {
        new HttpRequest(getActivity()).deleteRoom(roomId, deleteCallback);
    }

    /**
     * 编辑会议
     */
    private void startEditRoomActivity(Long roomId) {
        // The editor is CreateMeetingActivity, started with the action "INTENT_EDIT_ROOM" and the
        // extra "roomId"; the custom transition is applied right after startActivity.
        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * do something according  with different user level.
     */
    private void dealCurrentUserInfo() {
        // Runs on the handler after getCurrentUserCallback has stored the user; a missing user or
        // an empty level leaves the tabs as they are.
        CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
        if (userInfo == null) {
            return;
        }
        String userLevel = userInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }

        // 用户身份为管理员或子管理员，则请求即将到期提醒，否则隐藏标题栏
        if (userLevel.equals("2") ||  userLevel.equals("1")) {
            addMyCreateRoomView();
            // 请求即将到期提醒
            expiredProductsRemind();
        } else {
            tlRoomTitle.setVisibility(View.GONE);
        }
    }

    /**
     * add MyCreateRoomView to Adapter
     */
    private void addMyCreateRoomView() {
        // Checks by reference whether the created page is already in views; without this, each
        // resume, which fetches the user again, would append the page again.
        for (View view : views) {
            if (view == myCreateRoomView) {
                return;
            }
        }
        // The tab indicator gets a visible color only now that a second page exists, and
        // notifyDataSetChanged makes the pager pick up the new page.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.textcolor_3290f6));
        views.add(myCreateRoomView);
        vpRoomListAdapter.notifyDataSetChanged();
    }

    /**
     * 展示产品即将过期提醒
     */
    private void showProductExpriresDialog() {
        // Shows nothing when no ProductInfo has been stored or its reminder text is empty, so a
        // reply without reminder text opens no dialog.
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String remindInfo = productInfo.getRemindInfo();
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }
        productExpireDialog.setContent(remindInfo);
        productExpireDialog.show();
    }

    /**
     * 修改 Activity 底部 layout 控件的显示
     */
    private void changeActivityUi() {
        ((RoomListActivity) getActivity()).getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("RoomListFragment", "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only request code 1 is handled; a password error leaves the room list.
        if (requestCode == 1 && resultCode == ProtocolError.USER_PASSWORD_ERROR) {
            ((RoomListActivity) getActivity()).exitRoomList(false);
        } else if (requestCode == 1 && resultCode == ProtocolError.NET_ERROR) {
            ToastUtils.shortToast(getActivity().getString(R.string.hst_netError));
        }
    }

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal whenever HTTP login info is present in GlobalData; its content is
        // not checked.
        return GlobalData.getHttpLoginInfo() != null;
    }

    private void requestMyRoomList() {
    }
}
