/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api), not
 * the real library: only the calls the app makes on its refresh layouts.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refreshing state now. */
    RefreshLayout finishRefresh();

    /** Ends the refreshing state after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the loading-more state now. */
    RefreshLayout finishLoadMore();

    /** Starts a refresh and calls the refresh listener; false if refresh is off or busy. */
    boolean autoRefresh();

    /** Shows the refreshing state without calling the refresh listener. */
    boolean autoRefreshAnimationOnly();

    /** Starts a load-more and calls the load-more listener; false if load-more is off or busy. */
    boolean autoLoadMore();
}
