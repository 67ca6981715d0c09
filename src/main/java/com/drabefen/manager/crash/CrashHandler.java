/*
 * Records uncaught Java exceptions to disk before the process dies, then passes each exception on,
 * so crash reporting sits in front of whatever handling was already installed. The singleton is
 * built when the class loads. init installs it once as the process-wide default. uncaughtException
 * writes one text file per crash into the crash directory, whose path is fixed at class load.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java crash handler: writes the stack trace of an uncaught exception to a file in
 * FSMEETING_CACHE_DIR, then hands the exception to the handler that was installed before.
 * The files are uploaded and removed on the next start (AnalysisCrashInfoUpload, CrashLogUpload).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    public static final String FSMEETING_CACHE_DIR;

    /**
     * Native crash dumps go below this directory, one sub-directory per app version and release.
     */
    public static final String FSMEETING_NATIVE_CRASH_PATH;

    static {
        // Both paths below are final and derived from FSMEETING_DIR, so they are computed once
        // here; getDeviceLogDir is called first whenever the base directory is still null.
        if (CommonConstants.FSMEETING_DIR == null) {
            CommonConstants.getDeviceLogDir();
        }
        FSMEETING_CACHE_DIR = CommonConstants.FSMEETING_DIR + File.separator + "crash";
        FSMEETING_NATIVE_CRASH_PATH = CommonConstants.FSMEETING_DIR + File.separator + "native_crash";
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * The default handler found by init, or null when there was none, in which case
     * uncaughtException prints the trace itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler once; a second call keeps the first previous handler.
     */
    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging or writing the file is swallowed, so the exception still
        // reaches the previous handler below.
        try {
            Logger.error(TAG, "uncaught exception in " + thread.getName(), ex);
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            // Nothing more can be done while the process is dying.
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no handler before this one, the thread dies as it would have without it.
            ex.printStackTrace();
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        File dir = new File(FSMEETING_CACHE_DIR);
        // When the directory cannot be created the crash is not saved; the caller still forwards
        // the exception.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long now = System.currentTimeMillis();
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        printer.println("version: " + CrashLogUtil.getAppVersionName());
        printer.println("device: " + CrashLogUtil.getDeviceDescription());
        printer.println("thread: " + thread.getName());
        ex.printStackTrace(printer);
        printer.flush();
        // One file per crash, named by the millisecond time, e.g. crash-1700000000000.log; the
        // whole text is composed in memory first, so the file is opened only once the content is
        // complete.
        File file = new File(dir, "crash-" + now + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(writer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
