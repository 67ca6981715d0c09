package com.drabefen.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * App log lines land in the app log directory (the one the feedback upload zips), in applog1.txt,
 * rolling over to applog0.txt, with the logger set up as at start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogDirectoryTest {

    @Test
    public void logLinesGoToRollingFilesInTheAppLogDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInstance.getInstance().setApplication(app);
        CommonConstants.init(app);

        String logDir = CommonConstants.getDeviceLogDir();
        assertEquals(new File(app.getExternalFilesDir(null), "app-log/android").getAbsolutePath(), logDir);
        assertEquals(CommonConstants.APP_LOG_DIR, logDir);

        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = logDir;
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        config.maxLogFileLength = 200;
        config.maxLogMemoryCacheSize = 0;
        Logger.init(1024, new LogcatTree(2), new LogCacheTree(2, config));

        Logger.info("LogDirectoryTest", "first line");
        File current = new File(logDir, "applog1.txt");
        String text = new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("I/LogDirectoryTest: first line"));

        for (int i = 0; i < 6; i++) {
            Logger.info("LogDirectoryTest", "rolling line number " + i);
        }
        File backup = new File(logDir, "applog0.txt");
        String older = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        String newest = new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8);
        assertTrue(current.length() <= 200 && backup.length() <= 200);
        assertTrue(newest, newest.contains("rolling line number 5"));
        assertTrue(older, !older.contains("rolling line number 5") && older.contains("rolling line number"));
    }
}
