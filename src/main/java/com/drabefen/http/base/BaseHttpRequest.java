/*
 * Base class for HTTP calls. A subclass sets an HttpResult and then calls httpRequest, which
 * builds a client with the given timeouts and enqueues the request on OkHttp. The callback that is
 * set when the request starts receives its outcome. getHeader provides the authorization value
 * that subclasses can add to requests.
 */
package com.drabefen.http.base;

import com.drabefen.http.HttpResult;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.NetworkXML;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs one OkHttp request at a time asynchronously and hands the outcome to the HttpResult set
 * before (on the OkHttp thread): HTTP 2xx gives onSuccess with the body, any other status gives
 * onFailure with that status, a network failure gives onFailure with -1.
 */
public class BaseHttpRequest {
    private static final String TAG = "BaseHttpNet";
    /**
     * Shared base client; the per-request clients from newBuilder share its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpResult httpResult;

    protected void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    /**
     * Authorization header for a request to the interface server: HTTP Basic with the OAuth
     * client id and secret of the current server type (the same for every url).
     */
    protected String getHeader(String url) {
        return NetworkXML.getAuthorization(ApplicationInstance.getInstance().getApplicationContext());
    }

    /** @param timeOut connect, read and write timeout in milliseconds */
    protected void httpRequest(Request request, int timeOut) {
        // Captured now, so calling setHttpResult again before the reply arrives does not redirect
        // this request's outcome.
        final HttpResult result = httpResult;
        final String url = request.url().toString();
        // One timeout value is applied to connect, read and write alike. For example, 10000 means
        // each phase may take up to 10 seconds.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn(TAG, "request failed: " + url + ", " + e);
                if (result != null) {
                    // Network errors use -1, which no HTTP status can have, and the exception
                    // message is turned into text.
                    result.onFailure(url, -1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is always read and then closed by try-with-resources, even when no
                // callback is set.
                try (ResponseBody body = response.body()) {
                    String content = body == null ? "" : body.string();
                    if (result == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        result.onSuccess(url, content);
                    } else {
                        // On an error status the body text becomes the message, so a caller can
                        // read the server's error reply.
                        result.onFailure(url, response.code(), content);
                    }
                }
            }
        });
    }
}
