/*
 * Starts the meeting SDK when the application is created. On Android 9 and later, it also gives
 * every process other than the main one its own WebView data directory, because WebView does not
 * allow processes of one app to share a data directory. The current process name comes from
 * getProcessName; when that lookup fails, the platform's Application.getProcessName is used
 * instead.
 */
package com.drabefen.appshell;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiManager;
import com.drabefen.fastmeetingcloud.sdk.SdkConfig;

public class CloudMeetingApplication extends Application {

    @Override
    public void onCreate() {
        // Third-party mode is switched off before initSDK runs, and both calls happen before
        // super.onCreate.
        SdkConfig.getSdkConfig().setThirdParty(false);
        CloudMeetingOpenApiManager.getOpenApi().initSDK(this);
        super.onCreate();
        // 非主进程使用独立的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initWebViewDataDirectory(this);
        }
    }

    /**
     * Finds the current process by matching this pid against the running app processes. Returns
     * null for a null context, when no entry matches, or when the lookup throws.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (processName == null) {
                processName = Application.getProcessName();
            }
            String packageName = context.getPackageName();
            // A process whose name cannot be determined keeps the default directory.
            if (processName != null && !packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
