/*
 * Shows instant meetings in a pull-to-refresh list and joins one when it is tapped. View setup
 * happens in onViewCreated, which binds views, attaches a presenter and wires refresh and
 * load-more to presenter fetches. The presenter answers through finishRefreshOrLoadMore and
 * onFetchInstantMeetingList, which either replace or extend the adapter's items. An adapter
 * observer switches the empty placeholder as items change. onDestroyView undoes observer,
 * presenter and bindings in turn.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.adapter.InstantMeetingAdapter;
import com.drabefen.fastmeetingcloud.contract.InstantConfContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.presenter.InstantConfPresenter;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.VerticalLineItemDecoration;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

public class InstantConfFragment extends Fragment implements InstantConfContract.IView {
    /**
     * Host captured in onAttach; the cast requires an Activity host. It is used for the layout
     * manager, decoration, adapter and transition animation.
     */
    private Activity activity;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.footer)
    ClassicsFooter footerView;
    @BindView(R.id.header)
    ClassicsHeader headView;
    @BindView(R.id.ll_no_meeting)
    View emptyView;
    /**
     * Kept so onDestroyView can release the bindings.
     */
    private Unbinder binder;
    private InstantMeetingAdapter instantAdapter;
    private InstantConfContract.IPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.room_list_2, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binder = ButterKnife.bind(this, view);

        // A new presenter is attached per view and detached in onDestroyView, so callbacks stop
        // with the view.
        presenter = new InstantConfPresenter();
        presenter.attachView(this);

        // The flag tells the presenter whether to fetch the first page (false) or the next one
        // (true). It comes back in the view callbacks to pick the indicator and whether to clear.
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.fetchInstantMeetingList(false));
        swipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> presenter.fetchInstantMeetingList(true));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        VerticalLineItemDecoration decoration = new VerticalLineItemDecoration.Builder(activity).showHeadLine(true)
                .build();
        recyclerView.addItemDecoration(decoration);
        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(headView, footerView);

        instantAdapter = new InstantMeetingAdapter(activity);
        instantAdapter.setOnItemClick((position, item) -> {
            // The invite code is used as the numeric room id; a non-numeric code makes parseLong
            // throw.
            startEnterRoom(Long.parseLong(item.getInviteCode()), null);
        });
        // Registered before the adapter is set. The manual onChanged call then sets the
        // placeholder for the empty starting list, since no change event has fired yet.
        instantAdapter.registerAdapterDataObserver(emptyObserver);
        recyclerView.setAdapter(instantAdapter);
        emptyObserver.onChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab does not fetch. isVisible() would also skip a first resume that comes
        // before the window is attached, as when the screen is rebuilt.
        if (!isHidden()) {
            presenter.fetchInstantMeetingList(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so the observer can't touch emptyView after unbind clears it.
        instantAdapter.unregisterAdapterDataObserver(emptyObserver);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
        super.onDestroyView();
    }

    /**
     * Only the indicator for the request that finished is stopped.
     */
    @Override
    public void finishRefreshOrLoadMore(boolean isLoadMore) {
        if (isLoadMore) {
            swipeRefreshLayout.finishLoadMore();
        } else {
            swipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onFetchInstantMeetingList(boolean isLoadMore, List<InstantMeetingInfo> data) {
        // A first-page fetch clears old rows and a load-more appends. Null or empty data adds
        // nothing, so an empty refresh leaves the list cleared.
        if (!isLoadMore) {
            instantAdapter.clear();
        }
        if (data != null && !data.isEmpty()) {
            instantAdapter.addItems(data);
        }
    }

    /**
     * 进入会议
     *
     * @param roomId 会议室id
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        // Without a network, no join screen is opened.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.hst_netError));
            return;
        }

        // 检查FSP服务可用性
        if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()) {
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
            return;
        }

        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        intent.putExtra("roomId", roomId);
        intent.putExtra("anony", false);
        // The node id goes both into the intent and into the MeetingUtils map under the room id,
        // but only when one is given.
        if (roomNodeId != null) {
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        // The nickname comes from the instant-meeting local user when one exists, and falls back
        // to the current user's display name.
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname",
                    InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        } else {
            intent.putExtra("nickname", GlobalData.getCurrentUserInfo().getDisplayName());
        }
        // The join screen starts with request code 1, using the same slide animation as the home
        // tab's join button.
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * VISIBLE for zero items and INVISIBLE otherwise, so the hidden placeholder keeps its layout
     * space. Only full changes and insertions update it.
     */
    private RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            boolean isEmptyList = instantAdapter.getItemCount() == 0;
            if (isEmptyList) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // An insert of at least one row means the list is not empty, so the placeholder hides
            // without counting items.
            if (itemCount > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    };
}
