/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not the real library: a
 * FrameLayout that hosts its content plus an optional ClassicsHeader and ClassicsFooter child. The
 * header shows only while refreshing (at the top), the footer only while loading more (at the
 * bottom). A downward pull when the content is at its top starts a refresh; an upward pull when it
 * is at its bottom starts a load-more. No animations.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** Pull distance, in dp, that starts a refresh or a load-more. */
    private static final int PULL_THRESHOLD_DP = 64;

    private final float pullThreshold;
    private View header;
    private View footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    /** As in the library: on once a footer or a load-more listener is present, unless set by hand. */
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    /**
     * Only the inflation constructor exists in this stub, while the library also offers one that
     * takes just a Context, so this layout can only come from XML here.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                header = child;
                place(child, Gravity.TOP);
            } else if (child instanceof ClassicsFooter) {
                footer = child;
                place(child, Gravity.BOTTOM);
                enableLoadMore = enableLoadMore || !manualLoadMore;
            } else if (content == null) {
                content = child;
            }
        }
        // Drawn over the content, which may fill the whole layout.
        if (header != null) {
            header.bringToFront();
        }
        if (footer != null) {
            footer.bringToFront();
        }
    }

    private static void place(View child, int gravity) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity | Gravity.CENTER_HORIZONTAL;
        }
        child.setVisibility(GONE);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        Runnable end = () -> {
            refreshing = false;
            show(header, false);
        };
        if (delayed > 0) {
            postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        show(footer, false);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!startRefresh()) {
            return false;
        }
        // The refresh listener runs at once, inside autoRefresh, in this stub, while the library
        // calls it later, after its header has animated into the refreshing state.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoRefreshAnimationOnly() {
        return startRefresh();
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || refreshing) {
            return false;
        }
        loading = true;
        show(footer, true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private boolean startRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        show(header, true);
        return true;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return isEnabled();
    }

    /**
     * Tracks a vertical drag and starts a refresh or load-more once it passes the threshold.
     *
     * @return true when this drag started one, so the rest of the gesture belongs to this layout
     */
    private boolean pulled(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (dy > pullThreshold && (content == null || !content.canScrollVertically(-1))) {
            return autoRefresh();
        }
        if (-dy > pullThreshold && (content == null || !content.canScrollVertically(1))) {
            return autoLoadMore();
        }
        return false;
    }
}
