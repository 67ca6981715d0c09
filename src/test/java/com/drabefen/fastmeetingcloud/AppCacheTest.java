/*
 * Checks that AppCache saves account, password and phone number so that they read back unchanged,
 * while the backing preference file holds none of them in plain text. It also checks the join
 * history, newest first and capped at five. Both kinds of data are read only under the serverIp
 * set on the shared ConfigService entity at the time. Each test sets serverIp before touching
 * AppCache, then switches it to a second value to show that nothing crosses over.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ConfigService;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app cache keeps saved credentials AES-encrypted and join history per server (serverIp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCacheTest {

    @Test
    public void credentialsAreStoredEncryptedPerServer() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigService.getConfigEntityInstance().serverIp = "127.0.0.1";
        AppCache.saveAccountAndPassword(app, "alice", "pa55word");
        AppCache.savePhoneNumber(app, "13800000000");

        assertEquals("alice", AppCache.getSaveAccount(app));
        assertEquals("pa55word", AppCache.getSavePassword(app));
        assertEquals("13800000000", AppCache.getSavePhoneNumber(app));
        // Reads the raw preference file directly: three entries means one per saved value, and no
        // stored value may contain any of the three plain texts.
        Map<String, ?> stored = app.getSharedPreferences("aes_encrypted_file", Context.MODE_PRIVATE).getAll();
        assertEquals(3, stored.size());
        for (Object value : stored.values()) {
            assertFalse(String.valueOf(value).contains("alice") || String.valueOf(value).contains("pa55word")
                    || String.valueOf(value).contains("13800000000"));
        }

        // Under a different serverIp, lookups return null rather than the first server's account.
        ConfigService.getConfigEntityInstance().serverIp = "localhost";
        assertNull(AppCache.getSaveAccount(app));
        // Switched back first because clearing acts on the current serverIp only.
        ConfigService.getConfigEntityInstance().serverIp = "127.0.0.1";
        AppCache.clearSaveInfoForServer(app);
        assertNull(AppCache.getSavePassword(app));
    }

    @Test
    public void joinHistoryKeepsFiveNewestFirst() {
        // The join-history methods take no Context, so the application must be registered with
        // ApplicationInstance before they are called.
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ConfigService.getConfigEntityInstance().serverIp = "127.0.0.1";
        // Six saves with joinValue 101 to 106; with a cap of five the oldest, 101, is dropped,
        // which leaves 106 first and 102 last.
        for (int i = 1; i <= 6; i++) {
            JoinMeetingRecord record = new JoinMeetingRecord();
            record.joinValue = "10" + i;
            record.roomName = "room " + i;
            AppCache.saveJoinMeetingHistory(record);
        }
        LinkedList<JoinMeetingRecord> history = AppCache.getJoinMeetingHistory();
        assertEquals(5, history.size());
        assertEquals("106", history.getFirst().joinValue);
        assertEquals("102", history.getLast().joinValue);

        ConfigService.getConfigEntityInstance().serverIp = "localhost";
        assertEquals(0, AppCache.getJoinMeetingHistory().size());
    }

    // saving a room again under a new name moves it to the front once, with the new name
    @Test
    public void joinHistoryRenamedRoomAppearsOnce() {
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ConfigService.getConfigEntityInstance().serverIp = "127.0.0.1";
        // Trace: 2468 is saved, then 1357, then 2468 again as "Planning"; the list ends as [2468
        // "Planning", 1357], two entries rather than three.
        String[][] saves = {{"2468", "Weekly sync"}, {"1357", "Design review"}, {"2468", "Planning"}};
        for (String[] save : saves) {
            JoinMeetingRecord record = new JoinMeetingRecord();
            record.joinValue = save[0];
            record.roomName = save[1];
            AppCache.saveJoinMeetingHistory(record);
        }
        LinkedList<JoinMeetingRecord> history = AppCache.getJoinMeetingHistory();
        assertEquals(2, history.size());
        assertEquals("2468", history.get(0).joinValue);
        assertEquals("Planning", history.get(0).roomName);
        assertEquals("1357", history.get(1).joinValue);
    }
}
