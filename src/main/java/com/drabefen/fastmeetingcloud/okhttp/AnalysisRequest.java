/*
 * Builds JSON POST requests for several jobs: update checks, device-info and echo-delay uploads,
 * feature-config queries and server-address lookup. Each request is handed to the inherited
 * startRequest. Each method stores its callback in the shared httpCallback field before starting,
 * so a later call on the same instance overwrites the stored callback. On a cloud server, URLs
 * come whole from ServerConfig. Private-server requests prefix the config-center address that
 * getServerAddress saves into GlobalData, so those requests depend on that lookup having run
 * earlier.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.domain.BaseResponse;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.IoUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AnalysisRequest extends HttpRequest {

    private static final String TAG = "AnalysisRequest";

    private static final String UPLOAD_DEVICE_INFO = "/clients/devices";
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";

    private static final String LOCAL_CONFIG = "/v1/features/local";
    private static final String AUDIO_ECHO = "/analysis/v1/clients/echo-delay";
    private static final String NET_CONFIG = "/v1/features/net";
    private static final String HTTP_REQUEST_CHECK_UPDATE = "/checkUpdate";

    /**
     * Resolved when the class loads, so the application instance must already be available then.
     * The file holds the device info from the last successful upload.
     */
    private static final String DEVICE_INFO_FILE = ApplicationInstance.getInstance().getApplication().getFilesDir().getAbsolutePath()
            + File.separator + "DeviceInfo.obj";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A null callback stops silently. A null DTO also stops, but only after the callback has been
     * stored. Cloud servers get a form body whose single "content" field carries the DTO as JSON;
     * private servers get the JSON itself as the body.
     */
    public void getUpdateRequest(final HttpCallback httpCallback, UpdateRequestDto updateRequestDto) {
        String url;
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        if (updateRequestDto == null) {
            return;
        }
        RequestBody body;
        Gson gson = new Gson();
        if (ServerManager.getInstance().isCurFMServer()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content",gson.toJson(updateRequestDto));
            body = builder.build();
            url = ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE");
        } else {
            String json = gson.toJson(updateRequestDto);
            body = RequestBody.create(json, JSON);
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        // Every request built here sends a connection: close header, asking the server not to keep
        // the connection alive.
        builder.addHeader("connection", "close");
        builder.post(body);
        Request request = builder.build();
        startRequest(request, 2);
    }

    /**
     * Returns without calling anything when either argument is null. The URL comes only from
     * ServerConfig, whatever the server type.
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto requestDto, HttpCallback httpCallback) {
        if (requestDto == null || httpCallback == null) {
            return;
        }

        this.httpCallback = httpCallback;
        Gson gson = new Gson();
        String json = gson.toJson(requestDto);
        Logger.debug(TAG, json);

        String url =  ServerConfig.getAddress("ANALYSIS_POST_DEVICES");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        builder.post(RequestBody.create(JSON, json));
        startRequest(builder.build(), 15);
    }

    /**
     * 从配置中心获取网络特性配置
     */
    public void getNetConfigFromConfigCenter(HttpCallback httpCallback, ConfigNetRequestDto configRequestDto) {
        // Same flow as getLocalConfigFromConfigCenter, differing only in the address keys and the
        // value passed to startRequest. A null DTO returns after storing the callback.
        String url;
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        if (configRequestDto == null) {
            return;
        }

        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_NETFEATURES");
        }

        Request.Builder builder = new Request.Builder();

        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        String content = new Gson().toJson(configRequestDto);
        builder.post(RequestBody.create(JSON, content));
        startRequest(builder.build(), 60);
    }

    /**
     * 从配置中心获取本地特性配置
     */
    public void getLocalConfigFromConfigCenter(HttpCallback httpCallback, ConfigLocalRequestDto configRequestDto) {
        // Cloud servers use a full address from ServerConfig. Private servers append a configured
        // path to the config-center address recorded by the last getServerAddress call.
        String url;
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        if (configRequestDto == null) {
            return;
        }
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }

        Request.Builder builder = new Request.Builder();

        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        String content = new Gson().toJson(configRequestDto);
        builder.post(RequestBody.create(JSON, content));
        startRequest(builder.build(), 30);
    }

    /**
     * Used as a one-way upload: the stored callback is set to null, and an invalid URL is only
     * logged because there is no caller to report it to.
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        if (audioEchoInfo == null) {
            return;
        }

        httpCallback = null;
        Gson gson = new Gson();
        String json = gson.toJson(audioEchoInfo);

        String url = ServerConfig.getAddress("ANALYSIS_POST_ECHODELAY");
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, e);
            return;
        }

        RequestBody body = RequestBody.create(JSON, json);

        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        builder.post(body);
        startRequest(builder.build(), 3);
    }

    /**
     * Records serverIp as the config-center address before building the URL, so later
     * private-server requests use it even if this lookup fails. The path differs by server type;
     * for example, serverIp S on a cloud server gives S + "/conf/v2/servers/addresses".
     */
    public void getServerAddress(HttpCallback httpCallback, ServerAddressRequestDto requestDto, String serverIp) {
        String url;
        if (httpCallback == null) {
            return;
        }
        this.httpCallback = httpCallback;
        if (requestDto == null) {
            return;
        }
        GlobalData.setConfigCenterAddress(serverIp);
        if (ServerManager.getInstance().isCurFMServer()) {
            url = serverIp + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            url = serverIp + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }

        Logger.info(TAG,url);
        Logger.info(TAG, "Accept:application/json");
        Logger.info(TAG, "Content-Type:application/json");
        Logger.info(TAG, "connection:close");
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        String content = new Gson().toJson(requestDto);
        RequestBody requestBody = RequestBody.create(JSON,content);
        Logger.info(TAG,"body:content");
        builder.post(requestBody);
        startRequest(builder.build(), 100);
    }

    /**
     * 设备信息有变化时上传设备信息
     */
    public static void uploadDeviceInfoIfNeed() {
        // Compares a freshly built DeviceInfo with the snapshot saved after the last successful
        // upload, and posts only when they differ. A missing or unreadable file leaves the
        // snapshot null, and equals(null) is false, so the upload goes ahead.
        final DeviceInfo deviceInfo = new DeviceInfo();
        Logger.debug(TAG, deviceInfo.toString());

        File objFile = new File(DEVICE_INFO_FILE);
        Object object = IoUtils.readObject(objFile);
        DeviceInfo savedDeviceInfo = null;

        // Anything other than a DeviceInfo, including null, counts as no snapshot.
        if (object instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) object;
        }

        if (deviceInfo.equals(savedDeviceInfo)) {
            Logger.debug(TAG, "old and new info equal, return");
            return;
        }

        if (savedDeviceInfo != null) {
            Logger.debug(TAG, savedDeviceInfo.toString());
        } else {
            Logger.debug(TAG, "savedDeviceInfo is null");
        }

        // The DTO is created here without setting any field.
        DeviceInfoRequestDto requestDto = new DeviceInfoRequestDto();
        new AnalysisRequest().uploadDeviceInfo(requestDto, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    String responseContent = response.body().string();
                    Logger.debug(TAG, "responseContent = " + responseContent);
                    BaseResponse baseResponse = gson.fromJson(responseContent, BaseResponse.class);
                    // The snapshot is written only when the server answers with code 0, so a
                    // failed or rejected upload is tried again on the next call.
                    if (baseResponse != null && baseResponse.getCode() == 0) {
                        Logger.info(TAG, "upload device info success");

                        IoUtils.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            @Override
            public void fail(Call call, int code) {
                // A transport or URL failure leaves the old snapshot in place.
                Logger.info(TAG, "upload is error = " + code);
            }
        });
    }
}
