/*
 * Sets typed addresses on the ServerManager singleton and adds one host to ServerConfig's
 * public-cloud set, checking isCurFMServer before and after. The answer depends on whether the
 * current host is in that set when isCurFMServer is called.
 */
package com.drabefen.manager.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A server the user typed counts as the default (FM) server once it is known to be public cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublicCloudServerTest {

    @Test
    public void typedServerIsFmServerOnlyWhenInPublicCloudSet() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInstance.getInstance().setApplication(app);
        ServerManager manager = ServerManager.getInstance();

        manager.setCurServer("127.0.0.1", "1089");
        assertFalse(manager.isCurFMServer());

        // Adding the host changes the answer for the server already set, with no new setCurServer
        // call.
        ServerConfig.addPublicCloudServer(app, "127.0.0.1");
        assertTrue(manager.isCurFMServer());

        // Same port, different host: only the host added above counts.
        manager.setCurServer("localhost", "1089");
        assertFalse(manager.isCurFMServer());
    }
}
