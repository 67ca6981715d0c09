/*
 * Loads the instant-meeting list for the view with one RxJava request and keeps paging state in a
 * LoadingPage. Each fetch marks the page as refreshing and requests list type 2, with RxUtils
 * unwrapping the response and setting schedulers. On success it records the item count and page 1,
 * stops the view's refresh indicator and hands over the items. Each subscription is passed to the
 * base presenter's addSubscribe.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.common.base.BasePresenter;
import com.drabefen.fastmeetingcloud.contract.InstantConfContract;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingDto;
import com.drabefen.fastmeetingcloud.domain.LoadingPage;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class InstantConfPresenter extends BasePresenter<InstantConfContract.IView> implements InstantConfContract.IPresenter {
    //即时会议加载页
    private LoadingPage instantLoadingPage = new LoadingPage();

    @Override
    public void fetchInstantMeetingList(boolean isRefresh) {
        // A -1 from canLoadAndGet means nothing should load; the view's indicator is still
        // stopped.
        if (instantLoadingPage.canLoadAndGet(isRefresh) == -1) {
            //没有更多数据(不需要加载)
            view.finishRefreshOrLoadMore(isRefresh);
            return;
        }
        // Marked as refreshing before the request; the success and error paths both clear the
        // flag.
        instantLoadingPage.setRefreshing(true);
        Disposable disposable = NetApiManager.getMeetingInstanceList(2)
                .compose(RxUtils.<InstantMeetingDto>handleBaseDto())
                .compose(RxUtils.<InstantMeetingDto>composeIoScheduler())
                .subscribe(new Consumer<InstantMeetingDto>() {
                    @Override
                    public void accept(InstantMeetingDto instantMeetingDto) throws Exception {
                        instantLoadingPage.setRefreshing(false);
                        // The refreshing flag is cleared even when the view has detached, but
                        // counts are recorded only while a view is attached.
                        if (view == null) {
                            return;
                        }
                        List<InstantMeetingInfo> instantMeetingInfos = instantMeetingDto.getItems();
                        // A null list records a total of 0 and passes null to the view. Otherwise
                        // 7 items, for example, record a total of 7 and set the current page to 1.
                        if (instantMeetingInfos == null) {
                            instantLoadingPage.setTotalCount(0);
                        } else {
                            instantLoadingPage.setTotalCount(instantMeetingInfos.size());
                            instantLoadingPage.setCurrentPage(1);
                        }
                        //结束刷新
                        view.finishRefreshOrLoadMore(isRefresh);
                        view.onFetchInstantMeetingList(isRefresh, instantMeetingInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        instantLoadingPage.setRefreshing(false);
                        if (view != null) {
                            //结束刷新
                            view.finishRefreshOrLoadMore(isRefresh);
                        }
                    }
                });
        addSubscribe(disposable);
    }


    @Override
    public boolean canLoadMore() {
        return false;
    }

}
