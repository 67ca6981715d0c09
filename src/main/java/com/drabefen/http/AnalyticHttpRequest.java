/*
 * Builds and sends configuration-center and analytics requests: update checks, network and local
 * feature queries, server-address lookup, device registration and room info. Each instance method
 * stores the caller's HttpResult through setHttpResult, turns a DTO into JSON with Gson, sets the
 * URL and headers on an OkHttp Request.Builder and hands the built request with a timeout to the
 * inherited httpRequest. When ServerManager reports the current server as the FM server, fixed
 * addresses from ServerConfig are used; otherwise the caller's address is prefixed to a private
 * path. uploadDeviceInfoIfNeed wraps uploadDeviceInfo with a file cache so unchanged device info
 * is not sent again.
 */
package com.drabefen.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.manager.model.configCenter.ConfigNetRequestDto;
import com.drabefen.manager.model.configCenter.DeviceInfo;
import com.drabefen.manager.model.configCenter.DeviceInfoRequestDto;
import com.drabefen.manager.model.configCenter.ServerAddressRequestDto;
import com.drabefen.manager.model.updatecenter.UpdateRequestDto;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.IoUtils;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 查询更新、注册设备、获取网络属性、服务器地址
 */
public class AnalyticHttpRequest extends BaseHttpRequest {
    /**
     * Content type for the JSON bodies built here; the update check on the FM server and
     * getRoomInfo send form bodies instead.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Appended to the caller's address by getServerAddress, the public path when the current
     * server is the FM server and the private path otherwise.
     */
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";
    /**
     * Computed when the class is first loaded, so ApplicationInstance must already hold the
     * application by then; the file holds the last device info the server accepted.
     */
    private static final String DEVICE_INFO_FILE =
            ApplicationInstance.getInstance().getApplication(). getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "DeviceInfo.obj";

    /**
     * 查询更新
     *
     * @param httpStringCallback http回调
     * @param bodyDto 请求参数
     */
    public void getUpdateRequest(HttpResult httpStringCallback, UpdateRequestDto bodyDto, String address) {
        // A null callback sends nothing. A null body returns after the callback has been stored
        // but without invoking it.
        if (httpStringCallback == null) {
            return;
        }
        setHttpResult(httpStringCallback);

        Request.Builder builder = new Request.Builder();

        String requestUrl;
        RequestBody requestBody;

        if (bodyDto == null) {
            return;
        }
        Gson gson = new Gson();

        // FM server: the JSON is wrapped in a single form field named content and posted to the
        // configured address. Other servers: the JSON itself is the body and the configured path
        // is appended to address, so address must carry scheme and host.
        if (ServerManager.getInstance().isCurFMServer()) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("content", gson.toJson(bodyDto));

            requestUrl = ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE");
            requestBody = bodyBuilder.build();
        } else {
            requestUrl = address + ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
            requestBody = RequestBody.create(JSON, gson.toJson(bodyDto));
        }

        // Request.Builder.url throws IllegalArgumentException for a URL it can't parse, such as a
        // private path joined to an address without a scheme; the callback then gets code -1 with
        // an empty message and no request is sent.
        try {
            builder.url(requestUrl);
        } catch (IllegalArgumentException e) {
            httpStringCallback.onFailure(requestUrl, -1, new String());
            return;
        }

        // Asks the server to close the connection after replying instead of keeping it open for
        // reuse.
        builder.addHeader("connection", "close");
        builder.post(requestBody);

        // Short timeout for the update check; device registration below allows 15000 in the same
        // unit.
        int timeOut = 3000;
        httpRequest(builder.build(), timeOut);

    }

    /**
     * 注册设备信息
     *
     * @param requestBodyDto 请求参数
     * @param httpResult     http回调
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto requestBodyDto, HttpResult httpResult) {
        // Both arguments are checked before the callback is stored, so a null body here leaves the
        // stored result untouched.
        if (requestBodyDto == null || httpResult == null) {
            return;
        }
        setHttpResult(httpResult);
        String requestUrl;

        Request.Builder builder = new Request.Builder();

        RequestBody requestBody;

        Gson gson = new Gson();
        String jsonString = gson.toJson(requestBodyDto);

        Logger.debug("BaseHttpNet", jsonString);

        // Always the fixed configured address, whichever server is current.
        requestUrl = ServerConfig.getAddress("ANALYSIS_POST_DEVICES");

        requestBody = RequestBody.create(JSON, jsonString);

        try {
            builder.url(requestUrl);
        } catch (IllegalArgumentException e) {
            httpResult.onFailure(requestUrl, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        builder.post(requestBody);

        int timeOut = 15000;
        httpRequest(builder.build(), timeOut);
    }

    /**
     * 获取网络属性
     *
     * @param httpStringCallback httpCallback
     * @param requestBody        body
     */
    public void getNetConfigFromConfigCenter(HttpResult httpStringCallback, ConfigNetRequestDto requestBody, String address) {
        if (httpStringCallback == null) {
            return;
        }
        setHttpResult(httpStringCallback);

        if (requestBody == null) {
            return;
        }

        Request.Builder builder = new Request.Builder();

        String requestUrl;

        // Same server split as the update check, but both branches post a JSON body with identical
        // headers.
        if (ServerManager.getInstance().isCurFMServer()) {
            requestUrl = ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            requestUrl = address + ServerConfig.getAddress("PRIVATE_CONFIG_NETFEATURES");
        }

        try {
            builder.url(requestUrl);
        } catch (IllegalArgumentException e) {
            httpStringCallback.onFailure(requestUrl, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonString = gson.toJson(requestBody);

        RequestBody postBody = RequestBody.create(JSON, jsonString);
        builder.post(postBody);

        int timeOut = 3000;
        httpRequest(builder.build(), timeOut);
    }

    /**
     * 获取本地属性
     *
     * @param httpStringCallback httpCallback
     * @param requestBody        body
     */
    public void getLocalConfigFromConfigCenter(HttpResult httpStringCallback, ConfigLocalRequestDto requestBody, String address) {
        if (httpStringCallback == null) {
            return;
        }
        setHttpResult(httpStringCallback);

        if (requestBody == null) {
            return;
        }

        Request.Builder builder = new Request.Builder();

        String requestUrl;

        // Mirrors getNetConfigFromConfigCenter, differing only in the two configured address keys
        // and the DTO type.
        if (ServerManager.getInstance().isCurFMServer()) {
            requestUrl = ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            requestUrl = address + ServerConfig.getAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }

        try {
            builder.url(requestUrl);
        } catch (IllegalArgumentException e) {
            httpStringCallback.onFailure(requestUrl, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonString = gson.toJson(requestBody);

        RequestBody postBody = RequestBody.create(JSON, jsonString);
        builder.post(postBody);

        int timeOut = 3000;
        httpRequest(builder.build(), timeOut);
    }

    /**
     * 获取服务器地址
     *
     * @param httpStringCallback httpStringCallback
     * @param requestBody        body
     */
    public void getServerAddress(HttpResult httpStringCallback, ServerAddressRequestDto requestBody, String address) {
        if (httpStringCallback == null) {
            return;
        }
        setHttpResult(httpStringCallback);

        if (requestBody == null) {
            return;
        }

        String url;
        // Both branches build on the caller's address; only the path constant differs.
        if (ServerManager.getInstance().isCurFMServer()) {
            url = address + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            url = address + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpStringCallback.onFailure(url, -1, new String());
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonString = gson.toJson(requestBody);

        RequestBody postBody = RequestBody.create(JSON, jsonString);
        builder.post(postBody);

        int timeOut = 3000;
        httpRequest(builder.build(), timeOut);
    }

    /**
     * 注册设备
     */
    public static void uploadDeviceInfoIfNeed(long userId) {

        // A freshly built DeviceInfo describes the current device; it is compared with the copy
        // saved after the last accepted upload.
        DeviceInfo deviceInfo = new DeviceInfo();
        Logger.debug("BaseHttpNet", deviceInfo.toString());

        /*从本地获取保存的设备信息*/
        Object savedObject = IoUtils.readObject(new File(DEVICE_INFO_FILE));
        DeviceInfo savedDeviceInfo = null;
        // A missing, unreadable or differently typed file counts as no saved copy.
        if (savedObject != null && savedObject instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) savedObject;
        }

        // An unchanged device sends nothing; the comparison relies on DeviceInfo.equals.
        if (deviceInfo.equals(savedDeviceInfo)) {
            Logger.debug("BaseHttpNet", "old and new info equal, return");
            return;
        }

        Logger.debug("BaseHttpNet", savedDeviceInfo != null ? savedDeviceInfo.toString() : "savedDeviceInfo is null");
        DeviceInfoRequestDto requestBodyDto = new DeviceInfoRequestDto(userId);

        // A new instance carries this upload's callback for the one request.
        AnalyticHttpRequest httpNet = new AnalyticHttpRequest();
        httpNet.uploadDeviceInfo(requestBodyDto, new HttpResult() {
            @Override
            public void onSuccess(String url, String responseContent) {
                try {
                    Gson gson = new Gson();
                    Logger.debug("BaseHttpNet", "responseContent = " + responseContent);

                    Map<String, String> data =
                            gson.fromJson(responseContent, new TypeToken<Map<String, String>>() {
                            }.getType());

                    // The response is read as a flat string map; only a code of "0" counts as
                    // success and only then is deviceInfo saved, so a rejected upload such as code
                    // "1" is retried on the next call. A body that doesn't parse as a string map
                    // throws and is logged by the catch below.
                    if (data != null && data.get("code") != null && data.get("code").equals("0")) {
                        Logger.info("BaseHttpNet", "upload device info success");
                        IoUtils.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));
                    }
                } catch (Exception e) {
                    Logger.error("BaseHttpNet", e);
                }
            }

            @Override
            public void onFailure(String url, int errorCode, String errorMessage) {
                // Nothing is saved on failure, so the next call sends the device info again.
                Logger.info("BaseHttpNet", "upload is error = " + errorCode);
            }
        });
    }

    /**
     * Posts roomId as a form field to the configured room-info address with an Authorization
     * header that getHeader builds for that URL.
     */
    public void getRoomInfo(HttpResult httpStringCallback, String roomId) {
        if (httpStringCallback == null) {
            return;
        }
        setHttpResult(httpStringCallback);

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", roomId);

        String requestUrl = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");

        Request.Builder builder = new Request.Builder();

        // This builder only checks that the URL parses so a bad address reaches the callback; the
        // request itself is built on requestBuilder below.
        try {
            builder.url(requestUrl);

        } catch (IllegalArgumentException e) {
            httpStringCallback.onFailure(requestUrl, -1, new String());
            return;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);

        RequestBody body = bodyBuilder.build();
        if (body != null) {
            requestBuilder.post(body);
        }

        requestBuilder.addHeader("Authorization", getHeader(requestUrl));
        // The shortest timeout in the class, passed in the same unit as the others.
        int timeout = 2000;
        httpRequest(requestBuilder.build(), timeout);
    }
}
