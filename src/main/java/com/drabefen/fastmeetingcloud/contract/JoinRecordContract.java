/*
 * Unlike the other contracts, it builds on the common module's base interfaces, and its view uses
 * the raw IBaseView. Each presenter call has a view answer: syncRecord with onSyncRecord,
 * delRecord with onDelRecord, clearRecord with onClearRecord.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Context;

import com.drabefen.common.base.IBasePresenter;
import com.drabefen.common.base.IBaseView;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;

import java.util.List;

/**
 * Join-meeting history of the join screens: synced with the server when logged in, kept in the
 * local cache otherwise.
 */
public interface JoinRecordContract {

    interface IPresenter extends IBasePresenter {

        void syncRecord();

        void reportRecord(JoinMeetingRecord joinMeetingRecord);

        void delRecord(JoinMeetingRecord joinMeetingRecord);

        void clearRecord();
    }

    interface IView extends IBaseView {

        Context getContext();

        void onSyncRecord(List<JoinMeetingRecord> records);

        void onDelRecord(JoinMeetingRecord record);

        void onClearRecord();
    }
}
