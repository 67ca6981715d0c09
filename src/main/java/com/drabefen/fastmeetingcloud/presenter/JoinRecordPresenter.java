/*
 * Keeps the joined-meeting history in sync between the server and AppCache's local cache. With a
 * current user in GlobalData, sync and report go to the server and fall back to the cache on
 * failure; with no user they use only the cache. isSupport turns true after a server call
 * succeeds, and it decides whether delete and clear go to the server or to the cache. Delete and
 * clear update the view right after the request starts, not when its result arrives.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.common.base.BasePresenter;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class JoinRecordPresenter extends BasePresenter<JoinRecordContract.IView> implements JoinRecordContract.IPresenter {
    private static final String TAG = "JoinRecordPresenter";
    /**
     * Starts false. Delete and clear need it, so only a successful sync or report can first set
     * it; until then they act on the local cache.
     */
    private boolean isSupport;

    @Override
    public void syncRecord() {
        if (GlobalData.getCurrentUserInfo() != null) {
            // On success the records go to the view if one is attached; on error the cached
            // history is shown instead.
            Disposable subscribe = NetApiManager.fetchJoinConfRecord(5)
                    .compose(RxUtils.<List<JoinMeetingRecord>>handleBaseDto())
                    .compose(RxUtils.<List<JoinMeetingRecord>>composeIoScheduler())
                    .subscribe(new Consumer<List<JoinMeetingRecord>>() {
                        @Override
                        public void accept(List<JoinMeetingRecord> joinMeetingRecords) throws Exception {
                            isSupport = true;
                            if (view != null) {
                                view.onSyncRecord(joinMeetingRecords);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            LinkedList<JoinMeetingRecord> meetingRecordList = AppCache.getJoinMeetingHistory();
                            view.onSyncRecord(meetingRecordList);
                        }
                    });
            addSubscribe(subscribe);
        } else {
            LinkedList<JoinMeetingRecord> meetingRecordList = AppCache.getJoinMeetingHistory();
            view.onSyncRecord(meetingRecordList);
        }

    }

    @Override
    public void reportRecord(final JoinMeetingRecord joinMeetingRecord) {
        if (GlobalData.getCurrentUserInfo() != null) {
            // A failed report saves the record in the local cache, the same as the logged-out
            // branch.
            NetApiManager.reportJoinConfRecord(joinMeetingRecord)
                    .compose(RxUtils.<BaseDto>handleBaseDtoNoResult())
                    .compose(RxUtils.<BaseDto>composeIoScheduler())
                    .subscribe(new Consumer<BaseDto>() {
                        @Override
                        public void accept(BaseDto baseDto) throws Exception {
                            isSupport = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            AppCache.saveJoinMeetingHistory(joinMeetingRecord);
                        }
                    });
        } else {
            AppCache.saveJoinMeetingHistory(joinMeetingRecord);
        }

    }

    @Override
    public void delRecord(JoinMeetingRecord joinMeetingRecord) {
        // Needs both a current user and isSupport. For example, logged in but with every earlier
        // sync and report failed, the record is removed only from AppCache. A server delete error
        // is only printed, and the view removes the record in every case.
        if (GlobalData.getCurrentUserInfo() != null && isSupport) {
            //登录状态,调用接口删除对应记录
            NetApiManager.delJoinConfRecord(joinMeetingRecord.id)
                    .compose(RxUtils.<BaseDto>handleBaseDtoNoResult())
                    .compose(RxUtils.<BaseDto>composeIoScheduler())
                    .subscribe(new Consumer<BaseDto>() {
                        @Override
                        public void accept(BaseDto baseDto) throws Exception {
                            isSupport = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            //未登录状态,本地缓存删除对应记录
            AppCache.delJoinMeetingHistory(joinMeetingRecord);
        }

        //View层删除对应记录
        view.onDelRecord(joinMeetingRecord);
    }

    @Override
    public void clearRecord() {
        // Uses the same gate as delRecord: the server is asked to clear only after an earlier
        // success, and the view is cleared whatever the outcome.
        if (GlobalData.getCurrentUserInfo() != null && isSupport) {
            //登录状态,调用接口清空所有
            NetApiManager.clearJoinConfRecord()
                    .compose(RxUtils.<BaseDto>handleBaseDtoNoResult())
                    .compose(RxUtils.<BaseDto>composeIoScheduler())
                    .subscribe(new Consumer<BaseDto>() {
                        @Override
                        public void accept(BaseDto baseDto) throws Exception {
                            isSupport = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            //未登录状态,本地缓存清空所有
            AppCache.clearJoinMeetingHistory();
        }
        //View层清空所有记录
        view.onClearRecord();
    }

}
