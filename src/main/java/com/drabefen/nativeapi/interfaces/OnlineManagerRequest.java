/*
 * Sends one HTTP GET or POST on a fresh background thread. It passes the status code, the first
 * line of the body and that line's length to the native onRequestCompleted. The volatile
 * isExecuting flag is set for the whole request, so a call that finds it already true ends
 * silently. getConnection builds the connection, and the request thread writes the body or
 * connects, reads the response and closes every stream in finally before it reports.
 */
package com.drabefen.nativeapi.interfaces;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OnlineManagerRequest {

    private volatile boolean isExecuting;

    public OnlineManagerRequest() {
    }

    public void onlineRequest(final boolean isPost,
                              final String url,
                              final String param) {
        new Thread(() -> {
            // result stays -1 if anything throws before getResponseCode, and the catch resets it
            // to -1 in any case, so callers see -1 for every failure.
            int result = -1;
            String output = "";
            BufferedReader in = null;
            OutputStream os = null;
            HttpURLConnection conn = null;
            InputStream inStream = null;
            // An overlapping call returns here without any request and without calling
            // onRequestCompleted, so its caller gets no callback at all.
            if (isExecuting) {
                return;
            }
            isExecuting = true;
            try {
                conn = getConnection(isPost, url, param);
                if (isPost) {
                    // With a null or empty param no body is written, and getResponseCode then
                    // opens the connection itself.
                    if (param != null && param.length() > 0) {
                        os = conn.getOutputStream();
                        // 发送请求参数
                        os.write(param.getBytes());
                    }
                } else {
                    conn.connect();
                }
                result = conn.getResponseCode();
                // Only a 200 response is read; any other status is reported with that code and an
                // empty output.
                if (result == 200) {
                    inStream = conn.getInputStream();
                    in = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
                    // Only the first line is kept: a body "a\nb" is reported as "a" with length 1.
                    output = in.readLine();
                    // readLine returns null for an empty body
                    if (output == null) {
                        output = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in this block leaves output as "", because the readLine assignment
                // is the last step that can throw.
                result = -1;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (os != null) {
                        os.close();
                    }

                    if (inStream != null) {
                        inStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Log.d("OnlineManagerRequest", output);
            // contentLength is String.length(), a count of UTF-16 chars and not of UTF-8 bytes:
            // "é" gives 1, though it encodes to 2 bytes.
            onRequestCompleted(result, output, output.length());
            // The flag is cleared only after the native callback returns, so a new request can
            // start only after the previous result has been delivered.
            isExecuting = false;
        }).start();
    }

    public native void onRequestCompleted(int statusCode, String content, int contentLength);

    private HttpURLConnection getConnection(boolean isPost, String url, String param) throws IOException {
        HttpURLConnection conn;
        if (isPost) {
            URL localURL = new URL(url);
            conn = (HttpURLConnection) localURL.openConnection();
            conn.setRequestMethod("POST");
            // The POST body is sent exactly as given, so param must already be form-encoded.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
        } else {
            URL localURL;
            // Any non-null param is appended, even an empty one, which produces a trailing
            // "&param=".
            if (param != null) {
                StringBuilder sb = new StringBuilder(url);
                sb.append("&param=").append(URLEncoder.encode(param, "UTF-8"));
                localURL = new URL(sb.toString());
            } else {
                localURL = new URL(url);
            }
            conn = (HttpURLConnection) localURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
        }
        conn.setRequestProperty("accept", "*/*");
        // The timeouts are in milliseconds: 15 s to connect and 20 s to read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        return conn;
    }
}
