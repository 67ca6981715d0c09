/*
 * downloadAPK builds the request, posts onStart and enqueues the call on a shared OkHttp client.
 * The answer arrives on an OkHttp worker thread, where save streams the body into the file, polls
 * isCanceled and posts progress. Every callback goes through the one main-looper Handler, so
 * callbacks run on the main thread in the order posted: onStart, then progress, then one of
 * onSuccess or onFailure. A response that is not fully written deletes the file.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an update APK into a file; start, progress and the result reach the callback on the
 * main thread. A cancel through the callback stops the download and deletes the partial file.
 */
public final class DownloadManager {

    private static final String TAG = "DownloadManager";
    /**
     * One client serves all downloads, so connections and threads are shared rather than built per
     * call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static void downloadAPK(String url, File file, DownloadAPKCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // URL; that case reports onFailure alone, with no onStart before it.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, e);
            MAIN.post(callback::onFailure);
            return;
        }
        // Posted before enqueue, so on the main queue onStart always comes ahead of progress and
        // the result.
        MAIN.post(callback::onStart);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e);
                MAIN.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean done = false;
                // Try-with-resources closes the body on every path, including the failure paths
                // below.
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer or a missing body leaves done false and takes the failure
                    // path.
                    if (response.isSuccessful() && body != null) {
                        done = save(body, file, callback);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
                if (done) {
                    MAIN.post(() -> callback.onSuccess(file));
                } else {
                    // Also runs after a cancel, a read or write error or an error status, so no
                    // partial APK is left behind; a cancel is reported through the same onFailure.
                    file.delete();
                    MAIN.post(callback::onFailure);
                }
            }
        });
    }

    private static boolean save(ResponseBody body, File file, DownloadAPKCallback callback) throws IOException {
        // contentLength is -1 when the server sends no length; then no progress is posted, but the
        // download still completes.
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each chunk is written, so a cancel takes effect within one
                // 8192-byte read; the streams close on return and the caller deletes the file.
                if (callback.isCanceled()) {
                    return false;
                }
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // Long arithmetic keeps written * 100 from overflowing. For example, total
                    // 2,000,000 and written 30,000 give 1. A value is posted only when the whole
                    // percent changes, so there are at most 101 posts.
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(() -> callback.onProgress(percent));
                    }
                }
            }
        }
        return true;
    }
}
