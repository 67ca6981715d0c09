/*
 * Holds shared directory paths as mutable static strings. The external storage root is set when
 * the class loads. The app directory and the two log directories stay null until init(Context)
 * runs. getDeviceLogDir() runs that init from the application context when it has not happened
 * yet.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.DevicePlatform;

import java.io.File;

public final class CommonConstants {

    public static String FSMEETING_DIR;

    public static String SD_DIR;
    /**
     * 记录日志文件夹
     */
    public static String APP_LOG_DIR;
    /**
     * 记录平台日志文件夹
     */
    public static String PLATFORM_LOG_DIR;

    static {
        SD_DIR = Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 初始化目录
     * @param context 上下文
     */
    public static void init(Context context) {
        // Prefers the app-specific external files directory and falls back to internal storage. If
        // both are null, init returns and every path except SD_DIR stays null.
        File mExFileDir = context.getExternalFilesDir(null);
        if (mExFileDir == null) {
            mExFileDir = context.getFilesDir();
        }

        if (mExFileDir == null) {
            return;
        }

        FSMEETING_DIR = mExFileDir.getAbsolutePath();
        Log.i("CommonConstants", "EX_APP_DIR = " + FSMEETING_DIR);
        // 记录平台日志文件夹
        PLATFORM_LOG_DIR = FSMEETING_DIR + File.separator + "app-log";
        // The device log directory nests inside the platform log directory, giving <files
        // dir>/app-log/<platform name>; mkdirs results are only logged.
        APP_LOG_DIR = PLATFORM_LOG_DIR + File.separator + DevicePlatform.getPlatformName();

        File mPlatformLogFile = new File(PLATFORM_LOG_DIR);
        if (!mPlatformLogFile.exists()) {
            boolean mMakePlatformLogDir = mPlatformLogFile.mkdirs();
            Log.i("CommonConstants", "make PLATFORM_LOG_DIR : " + mMakePlatformLogDir);
        }
        File mLogFile = new File(APP_LOG_DIR);
        if (!mLogFile.exists()) {
            boolean mMakeLogDir = mLogFile.mkdirs();
            Log.i("CommonConstants", "make APP_LOG_DIR : " + mMakeLogDir);
        }
    }

    /**
     * 获取设备日志目录
     * @return 日志目录
     */
    public static String getDeviceLogDir() {
        // Only FSMEETING_DIR is checked, so after an early return from init the lazy init runs
        // again on the next call, and the result may still be null.
        if (FSMEETING_DIR == null) {
            CommonConstants.init(ApplicationInstance.getInstance().getApplicationContext());
        }

        return APP_LOG_DIR;
    }
}
