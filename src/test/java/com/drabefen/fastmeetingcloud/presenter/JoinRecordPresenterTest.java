/*
 * Attaches a stub view to JoinRecordPresenter and drives the presenter through report, delete,
 * clear and sync. The view hands out the application as its context, appends each synced record as
 * "room/name" to synced, and notes delete and clear callbacks in events. sync empties synced
 * first, so each assertion sees only the records pushed by that one syncRecord call.
 */
package com.drabefen.fastmeetingcloud.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.manager.application.ApplicationInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Join history of a guest (not logged in): the presenter keeps records on the device, the latest
 * first, one per room number (joining the same room again changes nothing); delete and clear act
 * on that list and tell the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JoinRecordPresenterTest {

    /**
     * The records from the latest sync, in the order the presenter sent them.
     */
    private final List<String> synced = new ArrayList<>();
    /**
     * The delete and clear callbacks across the whole test, in order.
     */
    private final List<String> events = new ArrayList<>();

    private static JoinMeetingRecord record(String joinValue, String roomName) {
        JoinMeetingRecord record = new JoinMeetingRecord();
        record.joinValue = joinValue;
        record.roomName = roomName;
        return record;
    }

    /**
     * The assertions right after this call expect onSyncRecord to have run within syncRecord
     * itself.
     */
    private void sync(JoinRecordPresenter presenter) {
        synced.clear();
        presenter.syncRecord();
    }

    @Test
    public void guestHistoryIsKeptOnTheDevice() {
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        JoinRecordPresenter presenter = new JoinRecordPresenter();
        presenter.attachView(new JoinRecordContract.IView() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void onSyncRecord(List<JoinMeetingRecord> records) {
                for (JoinMeetingRecord r : records) {
                    synced.add(r.joinValue + "/" + r.roomName);
                }
            }

            @Override
            public void onDelRecord(JoinMeetingRecord record) {
                events.add("deleted " + record.joinValue);
            }

            @Override
            public void onClearRecord() {
                events.add("cleared");
            }
        });

        presenter.reportRecord(record("111", "Alpha"));
        presenter.reportRecord(record("222", "Beta"));
        // Reporting 111 again leaves the order at 222 then 111: the repeat neither adds a copy nor
        // moves 111 back to the front.
        presenter.reportRecord(record("111", "Alpha"));
        sync(presenter);
        assertEquals(List.of("222/Beta", "111/Alpha"), synced);

        presenter.reportRecord(record("333", "Gamma"));
        // The new 333 goes to the front. Deleting a fresh record object with room 222 removes the
        // stored one, so records are matched by value.
        presenter.delRecord(record("222", "Beta"));
        sync(presenter);
        assertEquals(List.of("333/Gamma", "111/Alpha"), synced);

        presenter.clearRecord();
        sync(presenter);
        assertTrue(synced.isEmpty());
        // The delete callback carries the removed room number. Clearing is reported once, after
        // it.
        assertEquals(List.of("deleted 222", "cleared"), events);
    }
}
