/*
 * Builds and sends the app's authenticated REST calls with OkHttp and reports every outcome to the
 * caller through an HttpCallback. Each public API method stores its callback, builds a form or
 * JSON body, and picks a URL. The URL is either the configured address alone or that address
 * prefixed with the config-center host when a non-FM server is active. getRequest adds a Bearer
 * access token and getBasicRequest adds Basic client credentials; startRequest then enqueues the
 * call and routes the reply through the shared response callback. A 403 starts a token refresh
 * that is shared by every instance through static fields, queues waiting requests, and replays
 * them once the new token arrives. If the refresh fails, it opens the re-login screen.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.GsonPool;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.domain.LogUploadParam;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetworkXML;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance tracks one request at a time: every API method overwrites httpCallback and the
 * saved builder, so starting a second request on the same instance redirects the first one's later
 * callbacks and any token-refresh replay to the new callback.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Method codes understood by getRequest's switch; several callers pass the literals 1 and 2,
     * which match GET and POST here.
     */
    public static final int HTTP_REQUEST_GET = 1;
    public static final int HTTP_REQUEST_POST = 2;
    public static final int HTTP_REQUEST_DELETE = 3;
    public static final int HTTP_REQUEST_PUT = 4;

    /**
     * Seconds, passed as the connect timeout through startRequest(request, HTTP_TIME_OUT).
     */
    public static final int HTTP_TIME_OUT = 5;

    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION = "Authorization";
    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";

    /**
     * Static and shared by all instances; both constructors overwrite these with the credentials
     * for the active server type, so the latest construction decides the Basic header for every
     * instance.
     */
    private static String OUTH_ID = "YOUR_OAUTH_CLIENT_ID";
    private static String OUTH_VALUE = "YOUR_OAUTH_CLIENT_SECRET";

    public static final String GRANT_TYPE_ACCOUNT_PWD = "password";
    public static final String GRANT_TYPE_SMS_CODE = "sms_code";
    public static final String GRANT_TYPE_WX = "third_party_wx";
    public static final String GRANT_TYPE_QQ = "third_party_qq";
    /**
     * Sent as the bindingType form field by bindingAccount.
     */
    public static final int BINDING_TYPE_PHONE = 1;
    public static final int BINDING_TYPE_EMAIL = 2;
    public static final int BINDING_TYPE_WX = 3;
    public static final int BINDING_TYPE_QQ = 4;

    public static final int MSG_RESPONSE = 1;
    public static final int MSG_REQUEST_FAILED = 2;
    //The number of times the token needs to be refreshed, and the flag bit is refreshed to 0 after successful updating
    private int refreshTokenCount = 0;

    /**
     * Builder of the most recent request built by this instance; executeLastRequest rebuilds and
     * resends it with a fresh token after a refresh, so it must still describe the request that
     * got the 403.
     */
    private Request.Builder builder;

    /**
     * Optional template client: when set, getRequestClient copies its configuration before
     * applying the timeout, TLS settings and logging interceptor.
     */
    OkHttpClient okHttpClient = null;

    /**
     * Receives the result of whatever request this instance sent last, including a request
     * replayed after a token refresh.
     */
    protected HttpCallback httpCallback;

    /**
     * Only the call started by startRequest is kept here; the token-refresh call is enqueued
     * separately, so dispose does not cancel it.
     */
    private Call currentCall;

    /**
     * Reads the OAuth client id and secret from the application context, choosing the public or
     * the private set by ServerManager's current server type.
     */
    public HttpRequest() {
        final Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = NetworkXML.getOuthID(context);
            OUTH_VALUE = NetworkXML.getOuthValue(context);
        } else {
            OUTH_ID = NetworkXML.getPrivateOauthID(context);
            OUTH_VALUE = NetworkXML.getPrivateOuthValue(context);
        }

    }

    /**
     * With a null activity the shared credentials are left as they were, so the Basic header keeps
     * whatever an earlier construction stored.
     */
    public HttpRequest(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = NetworkXML.getOuthID(activity);
            OUTH_VALUE = NetworkXML.getOuthValue(activity);
        } else {
            OUTH_ID = NetworkXML.getPrivateOauthID(activity);
            OUTH_VALUE = NetworkXML.getPrivateOuthValue(activity);
        }

    }

    /**
     * Joins id and secret with a colon and Base64-encodes the result; for id "a" and secret "b"
     * the header becomes "Basic YTpi".
     */
    private String getAuthorization() {
        final StringBuilder oauthClientDetailStr = new StringBuilder();
        oauthClientDetailStr.append(OUTH_ID).append(":").append(OUTH_VALUE);
        final byte[] byteKey = Base64.encodeBase64(oauthClientDetailStr.toString().getBytes());
        final StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("Basic ").append(new String(byteKey));
        return keyBuilder.toString();
    }

    private String getAcceptLanguage() {
        return AppUtils.getAcceptLanguageForHttpHeader();
    }

    /**
     * Falls back to the bare word "Bearer", with no trailing space, when no login info or token is
     * stored, so the header is always present even before login.
     */
    private String getAccessToken() {
        final StringBuilder keyBuilder = new StringBuilder();

        final HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        if (null == httpLoginInfo) {
            keyBuilder.append("Bearer");
            return keyBuilder.toString();
        }
        final String accessToken = httpLoginInfo.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            keyBuilder.append("Bearer");
        } else {
            keyBuilder.append("Bearer ").append(accessToken);
        }
        return keyBuilder.toString();
    }

    /**
     * Every caller in this class uses this overload, so the connection header is always "close".
     */
    private Request getRequest(final String url, final RequestBody body, final int type) {
        return getRequest(url, body, type, false);
    }

    /**
     * Returns null for an empty URL, or when the builder throws, for example on a malformed URL;
     * startRequest turns a null request into a NET_ERROR failure. Because of this, the
     * IllegalArgumentException handlers around callers' getRequest calls do not see URL errors.
     */
    private Request getRequest(final String url, final RequestBody body, final int type, final boolean isHttps) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Request request;
        try {
            // Stored in the field rather than a local so executeLastRequest can replay this exact
            // request after a token refresh.
            builder = new Request.Builder();
            builder.url(url);
            builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
            builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
            if (isHttps) {
                builder.addHeader("connection", "keep-alive");
            } else {
                builder.addHeader("connection", "close");
            }


            // DELETE is the only method that may go without a body; POST and PUT set their method
            // only when a body is given.
            switch (type) {
                case HTTP_REQUEST_DELETE:
                    if (null != body) {
                        builder = builder.delete(body);
                    } else {
                        builder = builder.delete();
                    }

                    break;
                case HTTP_REQUEST_POST:
                    if (null != body) {
                        builder = builder.post(body);
                    }
                    break;
                case HTTP_REQUEST_PUT:
                    if (null != body) {
                        builder = builder.put(body);
                    }

                    break;
                case HTTP_REQUEST_GET:
                default:
                    builder = builder.get();
                    break;
            }
            request = builder.build();
        } catch (final Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * Uses the client-credential Basic header instead of the user's Bearer token, for endpoints
     * reached before or without a login. Unlike getRequest it does not catch anything, so a
     * malformed URL throws IllegalArgumentException to the caller.
     */
    private Request getBasicRequest(final String url, final FormBody body) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
        // Without a body the builder keeps OkHttp's default GET method, which the anonymous PaaS
        // and mobile-check calls rely on.
        if (null != body) {
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * The default connect timeout is 100 seconds; most newer endpoints pass HTTP_TIME_OUT or 15
     * instead.
     */
    protected void startRequest(final Request request) {
        startRequest(request, 100);
    }

    /**
     * A null request from the builders is reported at once as NET_ERROR through the callback
     * instead of being sent.
     */
    protected void startRequest(final Request request, final int connectTime) {
        if (null == request) {
            if (null != httpCallback) {
                httpCallback.fail(null, ProtocolError.NET_ERROR);
            }
            return;
        }

        // The reply arrives on an OkHttp background thread in the shared callback field; anything
        // that touches the UI from there must post to the main thread, as toast does.
        currentCall = getRequestClient(connectTime).newCall(request);
        currentCall.enqueue(callback);
    }

    /**
     * A new client is built for each request so the connect timeout can differ per call; each
     * client also gets its own logging interceptor.
     */
    private OkHttpClient getRequestClient(int connectTime) {
        OkHttpClient.Builder builder;
        if (okHttpClient == null) {
            builder = new OkHttpClient.Builder();
        } else {
            builder = new OkHttpClient.Builder(okHttpClient);
        }

        OkHttpClient client;
        // When the current server is not the FM server, the TLS socket factory, trust manager and
        // hostname verifier come from SSLSocketClient instead of the platform defaults.
        if (!ServerManager.getInstance().isCurFMServer()) {
            client = builder.connectTimeout(connectTime, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .addInterceptor(loggingInterceptor())
                    .build();
        } else {
            client = builder.connectTimeout(connectTime, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Cancels only the call held in currentCall; OkHttp then reports it through onFailure, which
     * forwards NET_ERROR to the callback if one is set.
     */
    public void dispose() {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    /**
     * Also true before any request was started, because currentCall is still null then.
     */
    public boolean isDisposed() {
        return (currentCall == null || currentCall.isCanceled());
    }


    /**
     * Coordinates one shared refresh for every instance. While a refresh is running, later 403s
     * only queue their instance. The first one records the failed token, posts the refresh_token
     * grant with Basic credentials, and marks the refresh as running. On success
     * checkRefreshRequestList replays the whole queue; on any failure startReLoginPage drops the
     * queue and opens the login screen.
     */
    private void refreshTokenRequest() {
        // All reads and writes of the static refresh state happen inside blocks that lock this
        // list, including the two network callbacks below.
        synchronized (refreshRequestList) {
            // A refresh started by another request will replay this instance's saved builder when
            // it completes, so nothing more is sent now.
            if (isRefreshRunning) {
                refreshRequestList.add(this);
                return;
            }
            final HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
            if (null == httpLoginInfo) {
                startReLoginPage();
                return;
            }

            // invalidToken holds the access token that was current when the last refresh began; if
            // the stored token has since changed, a new token already exists and the request is
            // simply resent with it.
            if (null != invalidToken && !httpLoginInfo.getAccessToken().equals(invalidToken)) {
                Logger.debug(TAG, "refreshTokenRequest : token had refreshed");
                executeLastRequest();
                return;
            }
            invalidToken = httpLoginInfo.getAccessToken();
            final String refreshToken = httpLoginInfo.getRefreshToken();

            Logger.debug(TAG, "refreshTokenRequest");

            if (TextUtils.isEmpty(refreshToken)) {
                startReLoginPage();
                return;
            }

            // Set before enqueueing, and this instance is queued too, so its own request is
            // replayed together with the others on success.
            isRefreshRunning = true;
            refreshRequestList.add(this);

            final FormBody.Builder builder = new FormBody.Builder();
            builder.add("grant_type", "refresh_token");
            builder.add("refresh_token", refreshToken);
            final FormBody body = builder.build();

            try {
                // getBasicRequest overwrites this.builder, so the original request's builder is
                // saved and put back; otherwise the replay would resend the refresh call instead.
                final Request.Builder lastBuilder = this.builder;
                Request request = getBasicRequest(
                        ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("OAUTH_GET_TOKEN")
                                : GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("OAUTH_GET_TOKEN"), body);
                this.builder = lastBuilder;

                if (null == request) {
                    startReLoginPage();
                    return;
                }

                // The refresh call gets a 30-second connect timeout and is not stored in
                // currentCall.
                getRequestClient(30).newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        Logger.error(TAG, "refresh token fail", e);

                        synchronized (refreshRequestList) {
                            // Cleared before re-login so a later 403 can start a new refresh after
                            // the user logs in again.
                            isRefreshRunning = false;
                            startReLoginPage();
                        }
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        Logger.debug(TAG, "refresh token is response, the code = " + response.code());

                        synchronized (refreshRequestList) {
                            isRefreshRunning = false;
                            // Only status 200 with a non-empty body counts as success; the body is
                            // parsed into new login info, which getAccessToken then reads for
                            // every replay.
                            if (response.code() == 200) {
                                final String jsonString = response.body().string();
                                if (TextUtils.isEmpty(jsonString)) {
                                    startReLoginPage();
                                    return;
                                }
                                Logger.info(TAG, "refresh token success");
                                final HttpLoginInfo httpLoginInfo = GsonPool.getGson().fromJson(jsonString, HttpLoginInfo.class);
                                GlobalData.setHttpLoginInfo(httpLoginInfo);
                                checkRefreshRequestList();
                            } else {
                                startReLoginPage();
                            }

                        }

                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                startReLoginPage();
            }
        }
    }

    /**
     * Rebuilds the saved request with its Authorization header replaced by the current token and
     * sends it through this instance's callback; it does nothing if this instance never built a
     * request.
     */
    private void executeLastRequest() {
        if (null == builder) {
            return;
        }
        // removeHeader is needed first because addHeader appends, and a second Authorization value
        // would sit next to the expired one.
        builder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
        startRequest(builder.build());
    }


    /**
     * Instances waiting for the running refresh; shared across all HttpRequest objects and guarded
     * by locking on this list.
     */
    private final static ArrayList<HttpRequest> refreshRequestList = new ArrayList<HttpRequest>();
    private static boolean isRefreshRunning = false;
    /**
     * Token that failed when the current refresh started; reset to null after each refresh
     * succeeds or fails.
     */
    private static String invalidToken;

    /**
     * Always called while the list lock is held; it clears invalidToken before replaying so the
     * next 403 is judged against fresh state.
     */
    private static void checkRefreshRequestList() {
        invalidToken = null;
        if (refreshRequestList.size() == 0) {
            return;
        }

        // Walks from the last index down so removing an entry never shifts the ones still to be
        // visited; requests are therefore resent in reverse order of queueing.
        for (int i = refreshRequestList.size() - 1; 0 <= i; i--) {
            refreshRequestList.get(i).executeLastRequest();
            refreshRequestList.remove(i);
        }
    }

    /**
     * Drops every queued request without calling their callbacks, then opens IssueActivity with
     * the re-login action. Returns early when no user or access token is stored, so a logged-out
     * session gets no login screen.
     */
    private static void startReLoginPage() {
        invalidToken = null;
        refreshRequestList.clear();
        if (null == GlobalData.getCurrentUserInfo() || TextUtils.isEmpty(GlobalData.getAccessToken())) {
            return;
        }
        // top activity
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why only this branch sets it.
        if (null == topActivity) {
            final Context context = ApplicationInstance.getInstance().getApplication();
            final Intent intent = new Intent(context, IssueActivity.class);
            intent.setAction("com.drabefen.action.RE_LOGIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            final Intent intent = new Intent(topActivity, IssueActivity.class);
            intent.setAction("com.drabefen.action.RE_LOGIN");
            topActivity.startActivity(intent);
        }

    }

    /**
     * Maps the HTTP status to callback results. Status 200 goes to success, 400, 502 and others to
     * fail, and 403 to the token refresh. In the 403 case the callback hears nothing until the
     * replayed request completes.
     */
    private Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            switch (response.code()) {
                case 200:
                    if (httpCallback != null) {
                        try {
                            // Exceptions thrown by the caller's success handler are caught and
                            // printed, so they never reach OkHttp's dispatcher thread.
                            httpCallback.success(call, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A success resets the 403 retry counter, since the token is known to work
                    // again.
                    refreshTokenCount = 0;
                    break;
                case 400:

                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() reads and closes the body, so the early return below leaves
                        // nothing open even though it skips the close at the end of the method.
                        String body = responseBody.string();
                        if (body.contains("invalid_user_status")) {
                            if (httpCallback != null) {
                                httpCallback.fail(call, ProtocolError.LOGIN_FAILED);
                            }
                            return;
                        }
                    }
                    if (httpCallback != null) {
                        httpCallback.fail(call, 400);
                    }


                    break;
                // refreshTokenCount lives on the instance and grows with each 403 on its replays:
                // the first four 403s each start a refresh (counter 1 to 4), and the fifth sees 4
                // > 3, fails with 403 and shows a toast.
                case 403:
                    if (refreshTokenCount > 3) {
                        refreshTokenCount = 0;
                        if (null != httpCallback) {
                            httpCallback.fail(call, 403);
                        }
                        String connectServerFail = ApplicationInstance.getInstance().getApplicationContext()
                                .getString(R.string.hst_connect_server_fail) + "(%d)";
                        toast(String.format(connectServerFail, 403));
                        return;
                    }
                    refreshTokenCount++;
                    Logger.debug(TAG, "the token is out of day, so fresh token");

                    // No callback is called here; the caller's result comes from the replayed
                    // request, or never if the queue is dropped for re-login.
                    refreshTokenRequest();
                    break;
                case 502:
                    if (null != httpCallback) {
                        httpCallback.fail(call, 502);
                    }
                    break;
                default:
                    if (httpCallback != null) {
                        // The response overload lets the caller handle other statuses itself; if
                        // it returns false, fail is called again with the code 2000.
                        if (!httpCallback.fail(call, response)) {
                            httpCallback.fail(call, 2000);
                        }
                    }
            }
            // Closes the response and cancels the finished call on every path that breaks out of
            // the switch.
            response.close();
            call.cancel();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            if (null != httpCallback) {
                // TLS handshake failures are reported as 2003 and all other I/O failures,
                // including cancellation by dispose, as NET_ERROR.
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, 2003);
                } else {
                    httpCallback.fail(call, ProtocolError.NET_ERROR);
                }
            }
            call.cancel();
        }
    };


    /**
     * Sends the room id as a form POST with the client Basic header to the configured address
     * only, never to the config-center host.
     */
    public void getRoomInfo(HttpCallback httpCallback, String roomId) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId);
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        try {
            request = getBasicRequest(url, body);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, 100);
    }

    /**
     * Posts the username and password to the token endpoint with Basic client credentials and
     * "connection: close", storing the builder in this.builder so a 403 on login can be replayed
     * too. When one of account, password or grantType is empty it returns after storing the
     * callback, without calling it.
     */
    public void loginRequest(final String account, final String password, final String grantType, int isMD5,
                             final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(grantType)) {
            return;
        }
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", account);
        builder.add("password", password);
        // A non-zero isMD5 replaces the given grantType with "password_encrypt".
        if (isMD5 == 0) {
            builder.add("grant_type", grantType);
            Logger.info(TAG, "grant_type:" + grantType);
        } else {
            String pwdEncrypt = "password_encrypt";
            builder.add("grant_type", pwdEncrypt);
            Logger.info(TAG, "grant_type:" + pwdEncrypt);
        }


        Logger.info(TAG, "isMd5:" + isMD5);

        Logger.info(TAG, "username:" + account);

        // The local FormBody.Builder named builder shadows the field, so the request builder is
        // reached through this.builder throughout.
        this.builder = new Request.Builder();
        try {
            // url() throws IllegalArgumentException on a malformed address, reported as code 2333.
            if (ServerManager.getInstance().isCurFMServer()) {
                this.builder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            } else {
                this.builder.url(GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            }

        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        this.builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        this.builder.addHeader("connection", "close");
        final FormBody body = builder.build();
        this.builder.post(body);
        startRequest(this.builder.build());
    }

    /**
     * Shortcut that always queries room type 1.
     */
    public void getRoomListRequest(final HttpCallback httpCallback, final String roomName, final int retDataCount) {
        final int roomType = 1;
        getRoomListRequest(httpCallback, roomType, roomName, retDataCount);
    }

    /**
     * Posts pageSize and typeStatus, and roomName only when non-empty, to the room-list endpoint.
     */
    public void getRoomListRequest(final HttpCallback httpCallback, final int roomType, final String roomName,
                                   final int retDataCount) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(roomName)) {
            builder.add("roomName", roomName);
        }
        builder.add("pageSize", "" + retDataCount);
        builder.add("typeStatus", String.valueOf(roomType));
        final FormBody body = builder.build();

        Request request;
        String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        try {
            // The literal 2 is HTTP_REQUEST_POST.
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * GET with the Bearer token and no body; a null request from getRequest is reported by
     * startRequest as NET_ERROR.
     */
    public void getCurrentUserInfoRequest(final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        Request request = getRequest(ServerManager.getInstance().isCurFMServer() ?
                ServerConfig.getAddress("INTERFACE_QUERY_USERINFO") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_USERINFO"), null, 1);
        startRequest(request);
    }

    /**
     * Posts an empty form body; the Bearer header alone identifies the user.
     */
    public void requestExpiredProductRemind(final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;
        final FormBody.Builder builder = new FormBody.Builder();
        final FormBody body = builder.build();
        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_QUERY_REMINDMESSAGE");
        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Posts only pageSize to the configured address, without the config-center prefix.
     */
    public void myRoomListRequest(final HttpCallback httpCallback, final int retDataCount) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("pageSize", retDataCount + "");
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM");
        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * The numeric room id is sent as a decimal string in the roomId form field.
     */
    public void roomInfoRequest(final long roomId, final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId + "");
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO");
        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Action 1 creates a room and action 2 edits one; any other value leaves the URL null, and the
     * null request is reported as NET_ERROR. Returns without calling the callback when roomName is
     * empty, loginType is 0, or an edit has no roomId.
     */
    public void createOrEditRoomRequest(final int action, final RoomParameter roomParam, final HttpCallback httpCallback) {
        if ((null == httpCallback) || (null == roomParam)) {
            return;
        }
        this.httpCallback = httpCallback;
        final String roomName = roomParam.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            return;
        }
        final int loginType = roomParam.getLoginType();
        if (0 == loginType) {
            return;
        }
        final int maxUserCount = roomParam.getMaxUserCount();

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomName", roomName);
        builder.add("verifyMode", loginType + "");
        builder.add("maxUserCount", maxUserCount + "");
        // When a password is enabled but empty, neither the flag nor the password field is sent;
        // when disabled, the flag is sent as "0".
        if (roomParam.isEnableChairPassword()) {
            final String chairPassword = roomParam.getChairPassword();
            if (!TextUtils.isEmpty(chairPassword)) {
                builder.add("ifChairPwd", "1");
                builder.add("chairPassword", chairPassword);
            }
        } else {
            builder.add("ifChairPwd", "0");
        }
        if (roomParam.isEnableMeetingPassword()) {
            final String roomPassword = roomParam.getRoomPassword();
            if (!TextUtils.isEmpty(roomPassword)) {
                builder.add("ifRoomPwd", "1");
                builder.add("password", roomPassword);
            }
        } else {
            builder.add("ifRoomPwd", "0");
        }

        String url = null;
        if (1 == action) {
            url = ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM");
        } else if (2 == action) {
            url = ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM");
            final String roomId = roomParam.getRoomId();
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            builder.add("roomId", roomId);
        }
        final FormBody body = builder.build();

        Request request;
        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Asks for an SMS code for the password template using Basic client credentials, since the
     * user is not logged in yet.
     */
    public void getVerifyCodeRequest(final HttpCallback httpCallback, final String telnumber) {
        if ((null == httpCallback) || TextUtils.isEmpty(telnumber)) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", telnumber);
        builder.add("contentTemplate", "password");
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");
        try {
            request = getBasicRequest(url, body);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Uses Basic client credentials because the account does not exist yet; only phone number and
     * verify code are checked for emptiness before sending.
     */
    public void registerRequest(final HttpCallback httpCallback, final String telnumber, final String verify,
                                final String company, final String nickname) {
        if ((null == httpCallback) || TextUtils.isEmpty(telnumber) || TextUtils.isEmpty(verify)) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", telnumber);
        builder.add("verifyCode", verify);
        builder.add("clientSource", "Android自注册");
        builder.add("companyName", company);
        builder.add("nickName", nickname);
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_CREATE_USER_V2");
        try {
            request = getBasicRequest(url, body);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * The deletion is sent as a POST with the room id in the form body, not as an HTTP DELETE.
     */
    public void deleteRoom(final long roomId, final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId + "");
        final FormBody body = builder.build();

        Request request;
        final String url = ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM");

        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    public void bindingAccount(final String uid, final String bindingValue, final String thirdPartyToken,
                               final int bindingType, final HttpCallback httpCallback) {
        if ((null == httpCallback) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(bindingValue) || TextUtils.isEmpty(thirdPartyToken)) {
            return;
        }
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("bindingValue", bindingValue);
        builder.add("thirdPartyToken", thirdPartyToken);
        builder.add("bindingType", bindingType + "");
        final FormBody body = builder.build();

        Request request;
        // The user id is appended directly to the configured base address to form the path.
        final String url = ServerConfig.getAddress("INTERFACE_CREATE_BINDINFO") + uid;

        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Builds a GET to the external OAuth token endpoint; the values are appended without URL
     * encoding, so they must already be URL-safe.
     */
    public void requestWXTokent(final String appid, final String secret, final String code,
                                final HttpCallback httpCallback) {
        if ((null == httpCallback) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(secret) || TextUtils.isEmpty(code)) {
            return;
        }
        this.httpCallback = httpCallback;

        final StringBuffer strbuf = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
        strbuf.append("?appid=").append(appid);
        strbuf.append("&secret=").append(secret);
        strbuf.append("&code=").append(code);
        strbuf.append("&grant_type=authorization_code");

        // The app's Bearer header is still attached, because getRequest always adds it.
        Request request = getRequest(strbuf.toString(), null, 1);
        startRequest(request);
    }


    /**
     * Fire-and-forget helper: fetches a room and stores it in GlobalData when the reply parses to
     * a non-null room; failures and empty bodies are ignored.
     */
    public static void getRoomInfoFromBoss(final long roomNum, final Activity intro) {
        final HttpRequest httpRequest = new HttpRequest(intro);
        httpRequest.roomInfoRequest(roomNum, new HttpCallback() {
            @Override
            public void success(final Call call, final Response response) {

                try {
                    final String jsonString = response.body().string();

                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    // A body that is not valid JSON for GsonCommon throws here and is only printed
                    // by the catch below.
                    final GsonCommon gsonCommon = GsonPool.getGson().fromJson(jsonString, GsonCommon.class);
                    final MeetingRoomInfo roomInfo = gsonCommon.getRoomInfo();

                    if (null != roomInfo) {
                        GlobalData.setRoomInfo(roomInfo);
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(final Call call, final int code) {
            }

        });
    }

    /**
     * 获取云会议鉴权信息
     */
    public void getPaasAuthInfo(final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;
        // GET with the Bearer token; the URL gets the config-center prefix when a non-FM server is
        // active.
        final String url = ServerManager.getInstance().isCurFMServer()
                ? ServerConfig.getAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO")
                : GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        Request request;
        try {
            request = getRequest(url, null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }


    /**
     * Anonymous variant: Basic client credentials and the user id as a query parameter, sent as
     * GET because the body is null.
     */
    public void getAnonymousPaasAuthInfo(long userId, final HttpCallback httpCallback) {
        if (null == httpCallback) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url = ServerManager.getInstance().isCurFMServer()
                ? ServerConfig.getAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO")
                : GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");

        Request request;
        try {
            request = getBasicRequest(url + "?userId=" + userId, null);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }


    /**
     * Uses the 5-second HTTP_TIME_OUT and the configured address without the config-center prefix.
     */
    public void getInstantMeetingList(int meetingType, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url = ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        Request request;
        try {
            request = getRequest(url + "?meetingType=" + meetingType, null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }


    /**
     * Serializes the whole parameter object with Gson and posts it as application/json.
     */
    public void createInstantMeeting(InstantMeetingParam requestParam, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        final RequestBody body = FormBody.create(GsonPool.getGson().toJson(requestParam),
                MediaType.parse("application/json"));
        String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_INSTANT_MEETING") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        Request request;
        try {
            request = getRequest(url, body, 2);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * Posts the user ids as a bare JSON array such as [3,7] to address/roomNumber/users.
     */
    public void addInstantMeetingUser(HttpCallback httpCallback, String roomNumber, ArrayList<Long> userIds) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;

        final JSONArray jsonArray = new JSONArray();
        for (Long userId : userIds) {
            jsonArray.put(userId);
        }
        final RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonArray.toString());
        final String url = ServerConfig.getAddress("INTERFACE_ADD_INSTANT_MEETING_USER");
        Request request;
        try {
            request = getRequest(url + "/" + roomNumber + "/users", body, HTTP_REQUEST_POST);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 帅选公司用户
     *
     * @param httpCallback
     * @param currentPage
     * @param pageSize
     */
    public void queryCompanyUsers(HttpCallback httpCallback, int currentPage, int pageSize) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        Request request;
        try {
            // Paging values go into the query string, for example currentPage=2 and pageSize=20
            // give ?currentPage=2&pageSize=20.
            request = getRequest(url + "?currentPage=" + currentPage + "&pageSize=" + pageSize, null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 公司部门列表（带用户数）
     *
     * @param httpCallback
     */
    public void queryCompanyDepartments(HttpCallback httpCallback) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        Request request;
        try {
            // Plain GET of the department list with the Bearer token.
            request = getRequest(url, null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 根据部门ID查询部门成员
     *
     * @param httpCallback
     * @param departmentId
     */
    public void queryDepartmentsUsers(HttpCallback httpCallback, long departmentId) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_QUERY_DEPARTMENTS_USERS") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_DEPARTMENTS_USERS");
        Request request;
        try {
            // The department id becomes a path segment: address/departmentId/users.
            request = getRequest(url + "/" + departmentId + "/users", null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 查询当前用户下所有的自定义分组信息
     */
    public void queryGroups(HttpCallback httpCallback, String type) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        Request request;
        try {
            // The type filter is added to the query only when given; null lists all groups.
            if (type == null) {
                request = getRequest(url, null, HTTP_REQUEST_GET);
            } else {
                request = getRequest(url + "?type=" + type, null, HTTP_REQUEST_GET);
            }

        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 新建分组，并添加组员
     */
    public void addUsersByGroups(HttpCallback httpCallback, ArrayList<Long> userIds, String groupName, String type) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        // Builds {"name":..., "type":..., "userIds":[...]}; if a JSONException occurs, the partly
        // filled object is still sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", groupName);
            jsonObject.put("type", type);
            JSONArray jsonArray = new JSONArray();
            for (Long userId : userIds) {
                jsonArray.put(userId);
            }
            jsonObject.put("userIds", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request;
        try {
            request = getRequest(url, body, HTTP_REQUEST_POST);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 编辑分组
     */
    public void changeUsersByGroups(HttpCallback httpCallback, ArrayList<Long> userIds, String groupName, Long groupId) {
        // Updates a group with PUT to address/groupId; the JSON body holds the new name and the
        // full member id list.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", groupName);
            JSONArray jsonArray = new JSONArray();
            for (Long userId : userIds) {
                jsonArray.put(userId);
            }
            jsonObject.put("userIds", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Request request;
        try {
            request = getRequest(url + "/" + groupId, body, HTTP_REQUEST_PUT);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 查询某分组中的用户信息
     */
    public void getUsersByGroupId(HttpCallback httpCallback, Long group_id) {
        // GET of address/group_id/users with the Bearer token.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        Request request;
        try {
            request = getRequest(url + "/" + group_id + "/users", null, HTTP_REQUEST_GET);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 对自定义组员进行增删
     */
    public void changeUsersByGroupId(HttpCallback httpCallback, ArrayList<Long> userIds, Long group_id, boolean isAdd) {
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        final JSONArray jsonArray = new JSONArray();
        for (Long userId : userIds) {
            jsonArray.put(userId);
        }

        final RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonArray.toString());
        Request request;

        try {
            // The same JSON id array is sent either way; isAdd picks POST to add those members or
            // DELETE to remove them.
            if (isAdd) {
                request = getRequest(url + "/" + group_id + "/users", body, HTTP_REQUEST_POST);
            } else {
                request = getRequest(url + "/" + group_id + "/users", body, HTTP_REQUEST_DELETE);
            }
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 删除分组
     */
    public void deleteGroupById(HttpCallback httpCallback, Long group_id) {
        // DELETE without a body to address/group_id.
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        final String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        Request request;
        try {
            request = getRequest(url + "/" + group_id, null, HTTP_REQUEST_DELETE);
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        startRequest(request, HTTP_TIME_OUT);
    }

    /**
     * 判断邮箱或手机号是否被使用
     */
    public boolean checkMobile(String checkType, String checkKey, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return false;
        }
        this.httpCallback = httpCallback;
        String baseUrl = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_MOBLIE_AVAILABLE") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_MOBLIE_AVAILABLE");
        // The key and type are formatted into the query without URL encoding, so a key with
        // reserved characters changes the query.
        String url = String.format(baseUrl + "?mobile=%s&type=%s", checkKey, checkType);
        try {
            // Basic client credentials, because this check runs before an account exists.
            Request request = getBasicRequest(url, null);
            startRequest(request, 15);
            // true only means the request was enqueued; whether the key is in use arrives later
            // through the callback.
            return true;
        } catch (Exception e) {
            httpCallback.fail(null, 2333);
            return false;
        }
    }

    /**
     * 获得验证码
     */
    public boolean getVerifyCode(String mobile, String sendType, HttpCallback httpCallback) {
        if (httpCallback == null) {
            return false;
        }
        this.httpCallback = httpCallback;

        final String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        // sendType is sent only when non-empty, so the server's default applies otherwise.
        if (!TextUtils.isEmpty(sendType)) {
            builder.add("sendType", sendType);
        }

        final FormBody body = builder.build();

        try {
            Request request = getBasicRequest(url, body);
            startRequest(request, 15);
            return true;
        } catch (final IllegalArgumentException e) {
            this.httpCallback.fail(null, 2333);
            return false;
        }
    }

    public boolean meetingSchedule(String roomName, int recentDays, int currentPage, int pageSize,
                                   HttpCallback httpCallback) {
        if (httpCallback == null) {
            return false;
        }
        this.httpCallback = httpCallback;

        final String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_MEETING_SCHEDULE_PAGE") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_MEETING_SCHEDULE_PAGE");

        // Only meaningful filters are included: recentDays and pageSize must be positive, while
        // currentPage may be 0. For example ("", 0, 0, 20) sends {"currentPage":0,"pageSize":20}.
        final JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(roomName)) {
                jsonObject.put("roomName", roomName);
            }

            if (recentDays > 0) {
                jsonObject.put("recentDays", recentDays);
            }

            if (currentPage >= 0) {
                jsonObject.put("currentPage", currentPage);
            }

            if (pageSize > 0) {
                jsonObject.put("pageSize", pageSize);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        final RequestBody body = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());

        try {
            final Request request = getRequest(url, body, HTTP_REQUEST_POST);
            startRequest(request, 15);
            return true;
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return false;
        }
    }

    /**
     * No null check on the callback: with a null callback the reply is still fetched but every
     * outcome is dropped quietly.
     */
    public boolean frontMeetingUserRight(HttpCallback httpCallback) {
        this.httpCallback = httpCallback;

        final String url = ServerManager.getInstance().isCurFMServer() ? ServerConfig.getAddress("INTERFACE_MEETING_FUNCTION") :
                GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_MEETING_FUNCTION");

        try {
            final Request request = getRequest(url, null, HTTP_REQUEST_GET);
            startRequest(request, 15);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Logged-in users post to the security path with the Bearer token; otherwise the open path
     * with Basic client credentials is used. Both paths are appended to the config-center address.
     */
    public boolean uploadLogInfo(LogUploadParam param, HttpCallback httpCallback) {
        this.httpCallback = httpCallback;

        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("productName", param.productName);
        builder.add("productVersion", param.productVersion);
        builder.add("devId", param.devId);
        builder.add("userId", String.valueOf(param.userId));
        // Empty user and display names are sent as the literal text "null" rather than omitted.
        builder.add("userName", TextUtils.isEmpty(param.userName) ? "null" : param.userName);
        builder.add("displayName", TextUtils.isEmpty(param.displayName) ? "null" : param.displayName);
        builder.add("roomId", String.valueOf(param.roomId));
        builder.add("downloadUrl", param.downloadUrl);
        builder.add("logName", param.logName);
        builder.add("logType", String.valueOf(param.logType));
        builder.add("createTime", param.createTime);

        final FormBody body = builder.build();
        Request request;
        final String domain = GlobalData.getConfigCenterAddress();
        if (GlobalData.getCurrentUserInfo() != null) {
            String domainAdmin = domain + "/meeting-resource-server/security/productlog";
            request = getRequest(domainAdmin, body, HTTP_REQUEST_POST);
        } else {
            String domainTourist = domain + "/meeting-resource-server/open/productlog";
            request = getBasicRequest(domainTourist, body);
        }
        // The try covers only startRequest; the request was already built above, outside it.
        try {
            startRequest(request, 15);
            return true;
        } catch (final IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return false;
        }
    }

    /**
     * 创建日志拦截器
     */
    private HttpLoggingInterceptor loggingInterceptor() {
        // BASIC level logs only the request line and the response status and timing, not headers
        // or bodies, through Logger at debug level.
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Logger.debug(TAG, message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    /**
     * Posted to the main thread because it is called from OkHttp's background callback, and toasts
     * must be shown from the UI thread.
     */
    private void toast(String message) {
        HandlerUtils.postToMain(() -> ToastUtils.shortToast(message));
    }
}
