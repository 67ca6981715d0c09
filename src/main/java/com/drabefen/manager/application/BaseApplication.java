/*
 * Gives subclasses one call, initCrashHandler, that installs crash capture for this process and
 * then sends reports of earlier crashes. The native hook and the Java handler are set up at once
 * on the calling thread. Both uploads run one after the other in a single pool task, so the
 * network work stays off the caller's thread.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.File;

/**
 * Application base that sets up crash capture: the native and Java crash handlers are installed
 * at once, and earlier crash info and crash logs are uploaded on a pool thread.
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    protected final void initCrashHandler(boolean monitorNativeCrash, boolean monitorEvent,
                                          String nativeLibDir, CrashUploadParam param) {
        // Native setup runs first and never throws out of initNativeCrash, so the Java handler is
        // installed even when the native library is missing.
        if (monitorNativeCrash) {
            initNativeCrash();
        }
        CrashHandler.getInstance().init(getApplicationContext());
        ThreadPoolManager.getInstance().execute(() -> {
            // The crash-info report runs before the log upload in the same task, so it reads the
            // crash files first.
            new AnalysisCrashInfoUpload().uploadCrashInfo(getApplicationContext(), nativeLibDir, param);
            new CrashLogUpload().uploadCrashLog(getApplicationContext(), monitorEvent, nativeLibDir, param);
        });
    }

    private void initNativeCrash() {
        try {
            // One directory per app version and Android release, e.g. "<native crash path>/2.3_12".
            String crashPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator
                    + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File crashDir = new File(crashPath);
            // An existing directory is reused; if it is missing and cannot be created, native
            // capture is skipped.
            if (!crashDir.exists() && !crashDir.mkdirs()) {
                Logger.error(TAG, "create native crash dir fail, so return");
                return;
            }
            NativeCrashHelper.getInstance().initNative(crashPath,
                    () -> Logger.error(TAG, "onNativeCrashed: crashFilePath=" + crashPath));
        } catch (Throwable e) {
            // UnsatisfiedLinkError included: without the native library there is no native hook.
            Logger.error(TAG, "", e);
        }
    }
}
