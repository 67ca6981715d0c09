/*
 * Contract for the instant meeting list: the presenter fetches pages of instant meetings and says
 * whether more can be loaded, and the view receives the list and ends the refresh or load-more
 * state. It builds on the common base interfaces, not the app's own base package.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.common.base.IBasePresenter;
import com.drabefen.common.base.IBaseView;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;

import java.util.List;

public interface InstantConfContract {

    interface IPresenter extends IBasePresenter {

        void fetchInstantMeetingList(boolean needClick);

        /**
         * 当前页中是否还有即时会议列表
         * 用于设置加载更多状态
         */
        boolean canLoadMore();

    }


    /**
     * onFetchInstantMeetingList has an empty default, but every view must implement
     * finishRefreshOrLoadMore.
     */
    interface IView extends IBaseView {

        /**
         * 获取列表数据
         */
        default void onFetchInstantMeetingList(boolean isRefresh, List<InstantMeetingInfo> data) {
        }

        void finishRefreshOrLoadMore(boolean needClick);

    }

}
