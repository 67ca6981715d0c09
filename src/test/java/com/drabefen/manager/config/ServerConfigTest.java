/*
 * Checks ServerConfig and NetworkXML first against the application's built-in settings, then
 * against address maps passed to updateAddress. Each test binds the Robolectric application to
 * ApplicationInstance and calls initSharePreference before reading anything, so the static config
 * and the preference store share one context. The second test reloads from preferences between the
 * two updates. That shows the fetched list survives a reload and that a later update replaces the
 * list instead of merging with it.
 */
package com.drabefen.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.NetworkXML;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Server addresses: built-in settings (asset network.xml, all on this machine) answer until the
 * server-address list fetched from the server overrides them; a new list replaces the old one,
 * so a server without OAUTH_GET_TOKEN sends the login down the private-server path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {

    @Test
    public void builtInSettingsPointAtThisMachine() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInstance.getInstance().setApplication(app);
        ServerConfig.initSharePreference(app);

        assertEquals("http://127.0.0.1:8080", NetworkXML.getConfigCenterUrl(app));
        assertEquals("", NetworkXML.getTryoutRoomId(app));
        // The overload that takes a context answers with the built-in SERVER host while nothing
        // has been fetched.
        assertEquals("127.0.0.1", ServerConfig.getAddress(app, "SERVER"));
    }

    @Test
    public void fetchedListOverridesAndIsReplacedByTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInstance.getInstance().setApplication(app);
        ServerConfig.initSharePreference(app);

        Map<String, String> publicList = new HashMap<>();
        publicList.put("OAUTH_GET_TOKEN", "http://127.0.0.1:9000/oauth/token");
        publicList.put("SERVER", "localhost");
        // Both updates pass true. This first map is read back after the initSharePreference call
        // below, so this call stores the map in preferences.
        ServerConfig.updateAddress(app, publicList, true);
        ServerConfig.initSharePreference(app); // as after a restart: read back from preferences
        assertEquals("localhost", ServerConfig.getAddress("SERVER"));
        assertNotNull(ServerConfig.getAddressList("OAUTH_GET_TOKEN"));

        Map<String, String> privateList = new HashMap<>();
        privateList.put("INTERFACE_HOMEPAGE", "http://127.0.0.1:9001");
        ServerConfig.updateAddress(app, privateList, true);
        // OAUTH_GET_TOKEN is absent from the new map, so the earlier entry is dropped. SERVER is
        // also absent, so it goes back to the built-in host instead of keeping localhost.
        assertNull(ServerConfig.getAddressList("OAUTH_GET_TOKEN"));
        assertEquals("http://127.0.0.1:9001", ServerConfig.getHomePageAddr());
        assertEquals("127.0.0.1", ServerConfig.getAddress("SERVER"));
    }
}
