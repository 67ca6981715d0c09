/*
 * Saves servers through the ServerManager singleton and reads the saved list back as
 * "address:port" strings after each step. The application is registered in ApplicationInstance
 * first. The checks cover the order of the list, removal of a duplicate, the limit of three
 * entries, and deletion by value.
 */
package com.drabefen.fastmeetingcloud.model.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drabefen.manager.application.ApplicationInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers the user connected to: the latest first, each address and port once, at most three;
 * one can be deleted by naming its address and port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerManagerTest {

    /**
     * Lists the servers as ServerManager reports them, in its order, newest first.
     */
    private static List<String> saved() {
        List<String> list = new ArrayList<>();
        for (ServerParam server : ServerManager.getInstance().getSavedServers()) {
            list.add(server.serverAddress + ":" + server.serverPort);
        }
        return list;
    }

    @Test
    public void recentServersKeepEachServerOnce() {
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ServerManager manager = ServerManager.getInstance();

        manager.saveServerToGlobalAndLocal("meet-a.local", "1089");
        manager.saveServerToGlobalAndLocal("meet-b.local", "1089");
        // Saving a again moves it to the front instead of adding a copy: b, a becomes a, b.
        manager.saveServerToGlobalAndLocal("meet-a.local", "1089");
        assertEquals(List.of("meet-a.local:1089", "meet-b.local:1089"), saved());

        manager.saveServerToGlobalAndLocal("meet-c.local", "2000");
        manager.saveServerToGlobalAndLocal("meet-d.local", "1089");
        // After c and d, four distinct servers would be d, c, a, b. The limit of three drops b,
        // the oldest.
        assertEquals(List.of("meet-d.local:1089", "meet-c.local:2000", "meet-a.local:1089"), saved());

        // The ServerParam is a new object, so it matches the stored entry by its address and port.
        manager.deleteSavedServer(new ServerParam("meet-c.local", "2000"));
        assertEquals(List.of("meet-d.local:1089", "meet-a.local:1089"), saved());
    }
}
