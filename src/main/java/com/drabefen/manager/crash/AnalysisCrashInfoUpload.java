/*
 * Lists the crash files in the crash handler's cache directory and posts one JSON report per file
 * to the analysis server, but only when a base URL is set. Each report holds the upload
 * parameters, the app version, the device, the file's time and the file's text. Requests run
 * synchronously with 10-second connect and read timeouts, so callers must run this off the main
 * thread.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports each Java crash log left by an earlier run to the analysis server (a JSON post per
 * crash). The files stay in place; CrashLogUpload archives and removes them afterwards.
 */
public class AnalysisCrashInfoUpload {

    private static final String TAG = "AnalysisCrashInfoUpload";

    /**
     * Path of the crash report below the analysis base URL (inferred, no path is in the code).
     */
    static final String CRASH_INFO_PATH = "/crash/info";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void uploadCrashInfo(Context context, String nativeLibDir, CrashUploadParam param) {
        // Without parameters or a base URL nothing is sent and no client is created.
        if (param == null || TextUtils.isEmpty(param.analysisBaseUrl)) {
            return;
        }
        List<File> crashFiles = CrashLogUtil.listFiles(CrashHandler.FSMEETING_CACHE_DIR);
        // With no files there is no client and there are no requests.
        if (crashFiles.isEmpty()) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        String url = param.analysisBaseUrl + CRASH_INFO_PATH;
        for (File file : crashFiles) {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("appkey", param.appkey);
                body.addProperty("version", CrashLogUtil.getAppVersionName());
                body.addProperty("os", "Android " + Build.VERSION.RELEASE);
                body.addProperty("device", Build.MANUFACTURER + " " + Build.MODEL);
                body.addProperty("userId", param.userId);
                body.addProperty("roomId", param.roomId);
                body.addProperty("companyId", param.companyId);
                // lastModified in milliseconds, or 0 when the file's time cannot be read.
                body.addProperty("time", file.lastModified());
                body.addProperty("stacktrace", CrashLogUtil.readText(file));
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(JSON, body.toString())).build();
                try (Response response = client.newCall(request).execute()) {
                    // Any HTTP status counts as done; only the code is logged, and the loop goes
                    // on.
                    Logger.info(TAG, "crash info " + file.getName() + " -> " + response.code());
                }
            } catch (Exception e) {
                Logger.error(TAG, "upload crash info fail", e);
                // The first exception, such as a network failure, stops the remaining reports for
                // this run.
                return;
            }
        }
    }
}
