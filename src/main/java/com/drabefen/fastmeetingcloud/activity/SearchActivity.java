/*
 * SearchView calls back into searchAciton and clearAciton; searchAciton stores the trimmed keyword
 * in currentKeyword and asks the server for matching rooms. The answer is parsed on the HTTP
 * callback thread and posted to the main thread, where it is shown only if currentKeyword still
 * equals the keyword of that request. A tapped room goes through startEnterRoom to LoadingActivity
 * for a result, and onActivityResult reacts to a password error by logging out of the room list
 * and closing.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.CloudMeetingRoomAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.VerticalLineItemDecoration;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Search the rooms the account can join by name (server-side, up to SEARCH_COUNT results) and
 * enter one: LoadingActivity with INTENT_ACTION_SEARCH_ROOM. Only the latest keyword's answer is
 * shown; an empty keyword clears the list.
 */
public class SearchActivity extends BaseActivity implements SearchCallBack, ClearCallBack {

    private static final String TAG = "SearchActivity";
    public static final String INTENT_ACTION_SEARCH_ROOM = "INTENT_ACTION_SEARCH_ROOM";
    /**
     * Passed to the request as the most rooms one search returns.
     */
    private static final int SEARCH_COUNT = 100;
    /**
     * The only request code onActivityResult acts on.
     */
    private static final int REQUEST_ENTER_ROOM = 1;

    private SearchView searchView;
    private TextView emptyView;
    private CloudMeetingRoomAdapter adapter;
    /** The keyword whose answer is awaited; older answers are dropped. */
    private String currentKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_search);
        searchView = findViewById(R.id.sv_room_search);
        emptyView = findViewById(R.id.tv_search_empty);
        findViewById(R.id.tv_search_cancel).setOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = findViewById(R.id.rv_search_room);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A row tap enters the room; the details tap only shows the room name.
        adapter = new CloudMeetingRoomAdapter(this);
        adapter.setInteractionListener(new CloudMeetingRoomAdapter.InteractionListener() {
            @Override
            public void onRecyclerItemClick(int position, MeetingRoomInfo info) {
                startEnterRoom(info.getRoomId(), info.getRoomNodeId());
            }

            @Override
            public void onDetailsClick(int position, MeetingRoomInfo info) {
                ToastUtils.shortToast(info.getRoomName());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VerticalLineItemDecoration.Builder(this).showHeadLine(true).build());
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        // Puts the cursor in the search field when the screen opens.
        searchView.etSearch.requestFocus();
    }

    @Override
    public void searchAciton(String keyword) {
        // Null and blank input both become "", so typing only spaces clears the list like the
        // clear button; " abc " is searched as "abc".
        currentKeyword = keyword == null ? "" : keyword.trim();
        searchView.setIvClearVisiable(currentKeyword.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (currentKeyword.isEmpty()) {
            showRooms(new ArrayList<>());
            return;
        }
        // Captured per request so the answer can be matched later: type "a" then "ab", and if the
        // answer for "a" arrives last, "a" differs from "ab" and it is dropped.
        final String keywordOfRequest = currentKeyword;
        new HttpRequest(this).getRoomListRequest(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // A missing or empty body and a missing room list all end as an empty list, which
                // shows the empty message.
                String body = response.body() == null ? null : response.body().string();
                RoomListJson roomListJson = TextUtils.isEmpty(body) ? null : new Gson().fromJson(body, RoomListJson.class);
                List<MeetingRoomInfo> rooms = roomListJson == null || roomListJson.getRoomList() == null
                        ? new ArrayList<>() : roomListJson.getRoomList();
                HandlerUtils.postToMain(() -> {
                    // Skipping a finishing screen avoids touching the adapter of an activity that
                    // is closing.
                    if (keywordOfRequest.equals(currentKeyword) && !isFinishing()) {
                        showRooms(rooms);
                    }
                });
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.error(TAG, "search fail " + errorCode);
                // Failures are not matched against the current keyword; the list keeps what it
                // showed before.
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_netError));
            }
        }, keywordOfRequest, SEARCH_COUNT);
    }

    @Override
    public void clearAciton() {
        // Resetting the keyword makes answers still in flight fail the keyword check, and keeps
        // the empty message hidden.
        currentKeyword = "";
        showRooms(new ArrayList<>());
    }

    private void showRooms(List<MeetingRoomInfo> rooms) {
        adapter.updateData(rooms);
        adapter.notifyDataSetChanged();
        // The empty message appears only when a non-empty keyword found nothing; after a clear the
        // list is empty with no message.
        emptyView.setVisibility(rooms.isEmpty() && !currentKeyword.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * As from the room list: refused without a network, or while the meeting service login (PaaS)
     * required by the configuration has not passed.
     */
    private void startEnterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()) {
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
            return;
        }
        // The keyboard is hidden before the loading screen covers this one.
        AndroidUiHelper.hideKeyBoard(this, searchView);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction(INTENT_ACTION_SEARCH_ROOM);
        intent.putExtra("roomId", roomId);
        // The node id is optional; when given it is also recorded for the room id through
        // MeetingUtils.
        if (roomNodeId != null) {
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        // The result code comes back to onActivityResult below.
        startActivityForResult(intent, REQUEST_ENTER_ROOM);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ENTER_ROOM) {
            return;
        }
        // A password error means the saved login is no longer valid, so the room list logs out.
        if (resultCode == ProtocolError.USER_PASSWORD_ERROR) {
            // The room list is found through ActivityManager; the instanceof check also covers it
            // being absent.
            android.app.Activity roomList = ActivityManager.getInstance().getActivityByClass(RoomListActivity.class);
            if (roomList instanceof RoomListActivity) {
                ((RoomListActivity) roomList).exitRoomList(false);
            }
            // The search screen closes as well, since it belongs to the session being left.
            finish();
        } else if (resultCode == ProtocolError.NET_ERROR) {
            // On a network error only a toast is shown and the search stays open.
            ToastUtils.shortToast(R.string.hst_netError);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel button also ends here; back does not call super, so this finish with its own
        // animation is the only exit path.
        AndroidUiHelper.hideKeyBoard(this, searchView);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
