/*
 * Wraps a pull-to-refresh layout around a RecyclerView of meetings, with a lazily inflated error
 * view that swaps places with the list. Pull gestures and error-view taps are forwarded to an
 * InteractionListener, and the host answers by calling addData, setSubTitle or showError, then
 * finishRefreshing or finishLoadingMore. All data and visibility changes are posted to the view's
 * message queue, so they run on the UI thread in call order and may be issued from a worker
 * thread. The adapter and item decoration are created once by initView and are never replaced.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class MeetingScheduleWidget extends FrameLayout implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Mirrors the refresh header's enabled state so an error-view tap knows whether it can route a
     * retry through the refresh layout; refreshEnable keeps the flag and the layout in step.
     */
    private boolean pull2RefreshEnable = true;

    private MeetingScheduleAdapter adapter;
    private MeetingScheduleItemDecoration itemDecoration;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout swipeRefreshLayout;

    private ViewStub viewStubError;
    private View linearError;
    private ImageView imgErrorLogo;
    private TextView tvError;

    private InteractionListener interactionListener;

    public MeetingScheduleWidget(Context context) {
        super(context);

        initView(context);
    }

    public MeetingScheduleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MeetingScheduleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public MeetingScheduleWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Only the inflated error view registers this listener. With pull-to-refresh on,
        // autoRefresh shows the header and leads to onRefresh below; with it off, the retry goes
        // straight to the host's listener.
        if (v.getId() == R.id.linearError) {
            if (pull2RefreshEnable) {
                swipeRefreshLayout.autoRefresh();
            } else {
                if (interactionListener != null) {
                    interactionListener.onRefresh();
                }
            }
        }
    }

    /**
     * Called by the refresh layout after a pull or autoRefresh; the host is expected to call
     * finishRefreshing or showError later to stop the header.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (interactionListener != null) {
            interactionListener.onRefresh();
        }
    }

    /**
     * Called by the refresh layout on a pull-up or autoLoadMore; finishLoadingMore stops the
     * footer afterwards.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (interactionListener != null) {
            interactionListener.onLoadMore();
        }
    }

    /**
     * The adapter always exists here because every constructor runs initView.
     */
    public MeetingScheduleAdapter getAdapter() {
        return adapter;
    }

    public void setShowMoreItem(boolean isShowMoreItem) {
        adapter.setShowMoreItem(isShowMoreItem);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setAdapterInteractionListener(MeetingScheduleAdapter.InteractionListener listener) {
        adapter.setInteractionListener(listener);
    }

    /**
     * Updates the flag before the layout so a later error-view tap takes the matching path.
     */
    public void refreshEnable(boolean enable) {
        pull2RefreshEnable = enable;

        swipeRefreshLayout.setEnableRefresh(enable);
    }

    public void loadMoreEnable(boolean enable) {
        swipeRefreshLayout.setEnableLoadMore(enable);
    }

    public void setRefreshing() {
        swipeRefreshLayout.autoRefresh();
    }

    public void setLoadingMore() {
        swipeRefreshLayout.autoLoadMore();
    }

    /**
     * Posted to the view's queue so it can be called from a worker thread and runs after work
     * queued before it.
     */
    public void finishRefreshing() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.finishRefresh());
    }

    public void finishLoadingMore() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.finishLoadMore());
    }

    /**
     * 显示错误提示视图
     */
    public void showError(int logoResId, String text) {
        // A ViewStub can inflate only once and is replaced in the hierarchy by its layout, so the
        // inflated views are cached in fields and the null check on linearError guards that
        // one-time inflation.
        recyclerView.post(() -> {
            if (linearError == null) {
                viewStubError = findViewById(R.id.viewStubError);
                linearError = viewStubError.inflate();
                imgErrorLogo = findViewById(R.id.imgErrorLogo);
                tvError = findViewById(R.id.tvError);
                linearError.setOnClickListener(MeetingScheduleWidget.this);
            }
            // The error view is raised above the list and the list is set GONE; finishRefresh
            // stops a header left spinning by the failed request.
            linearError.bringToFront();
            recyclerView.setVisibility(View.GONE);
            linearError.setVisibility(View.VISIBLE);
            imgErrorLogo.setImageResource(logoResId);
            tvError.setText(text);
            swipeRefreshLayout.finishRefresh();
        });
    }

    public void setEmptyTips(int logoResId, String text) {
        adapter.setEmptyTips(text);
        adapter.setEmptyLogoResId(logoResId);
    }

    public void addData(List<MeetingEntity> meetingList, boolean isClearFirst) {
        // Runs after any earlier posted showError, so a successful load brings the list back to
        // the front and hides the error view.
        recyclerView.post(() -> {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.bringToFront();
            }

            if (linearError != null) {
                linearError.setVisibility(View.GONE);
            }

            if (isClearFirst) {// 刷新后，清空原先数据
                adapter.clear();
            }
            // With isClearFirst false the page is appended, as for load-more; notifyDataSetChanged
            // then rebinds the whole list.
            adapter.add(meetingList);

            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Subtitles live in the item decoration rather than the adapter; isClearFirst mirrors addData
     * so both are reset together on a refresh.
     */
    public void setSubTitle(Map<Integer, String> subTitle, boolean isClearFirst) {
        recyclerView.post(() -> {
            if (isClearFirst) {// 刷新后，清空原先数据
                itemDecoration.clear();
            }
            itemDecoration.setSubTitles(subTitle);
        });
    }

    public void clear() {
        recyclerView.post(() -> {
            adapter.clear();
            itemDecoration.clear();

            adapter.notifyDataSetChanged();
        });
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to the FrameLayout,
        // so the lookups below search it; the layout must supply every id used here and in
        // showError.
        LayoutInflater.from(context).inflate(R.layout.widget_meeting_schedule, this);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadMoreListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MeetingScheduleAdapter();
        recyclerView.setAdapter(adapter);

        itemDecoration = new MeetingScheduleItemDecoration.Builder(getContext()).build();
        recyclerView.addItemDecoration(itemDecoration);

        ClassicsHeader header = findViewById(R.id.header);
        ClassicsFooter footer = findViewById(R.id.footer);
        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(header, footer);
    }

    /**
     * Implemented by the host to load the first page or the next one; calls come from the refresh
     * layout callbacks or an error-view tap.
     */
    public interface InteractionListener {

        void onRefresh();

        void onLoadMore();
    }
}
