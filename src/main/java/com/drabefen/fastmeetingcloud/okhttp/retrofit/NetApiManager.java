/*
 * Static entry points for the cloud REST calls. Each method builds auth headers from the stored
 * login token and chooses an address: the configured address alone when
 * ServerManager.isCurFMServer() is true, otherwise the config-center address joined with it. It
 * then hands both to the NetAPI or NetApiFileShare service held by the singleton. updateBaseUrl
 * reads the config-center address and rebuilds both services, so it must run again after that
 * address changes. The returned Flowables are cold, so nothing is sent until they are subscribed.
 */
package com.drabefen.fastmeetingcloud.okhttp.retrofit;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.ContactPageData;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.GroupInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingDto;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseDto;
import com.drabefen.manager.config.ServerConfig;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetApiManager {
    private final HstClient client;
    private String baseUrl;

    private NetAPI netApi;

    private NetApiFileShare fileShareApi;

    private static class Holder {
        private static final NetApiManager INSTANCE = new NetApiManager();
    }

    public static NetApiManager getInstance() {
        return NetApiManager.Holder.INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /***
     * 单例模式需要单独获取一次数据
     */
    public NetApiManager() {
        // The static methods use only Holder.INSTANCE, whose services are created here through
        // updateBaseUrl on first access.
        client = HstClient.getInstance();
        updateBaseUrl();
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so a trailing slash is added
     * when missing, and an empty address falls back to the loopback host.
     */
    public void updateBaseUrl() {
        this.baseUrl = GlobalData.getConfigCenterAddress();
        if (TextUtils.isEmpty(this.baseUrl)) {
            this.baseUrl = "http://127.0.0.1/";
        } else {
            if (!this.baseUrl.endsWith("/")) {
                this.baseUrl += "/";
            }
        }

        // Each createApi call replaces HstClient's shared Retrofit, so afterwards
        // HstClient.getHostUrl reports this base URL's host. These services are not cached and are
        // rebuilt on every call here.
        fileShareApi = this.client.createApi(NetApiFileShare.class, this.baseUrl);
        netApi = this.client.createApi(NetAPI.class, this.baseUrl);
    }

    /**
     * Sends the JSON object {"page":1} as application/json, so only the first page is ever
     * requested.
     */
    public static Flowable<FileRecordResponse> getRecordTaskList() {
        Map<String, String> head = createHeaders();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType json = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(json, jsonObject.toString());
        // Goes through the singleton's fileShareApi, so the address follows the last
        // updateBaseUrl.
        return NetApiManager.Holder.INSTANCE.fileShareApi.getRecordTaskList(head, requestBody);
    }

    /**
     * Same body and headers as getRecordTaskList, sent to the share-task endpoint.
     */
    public static Flowable<FileShareResponse> getShareTaskList() {
        Map<String, String> head = createHeaders();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType json = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(json, jsonObject.toString());
        return NetApiManager.Holder.INSTANCE.fileShareApi.getShareTaskList(head, requestBody);
    }

    /**
     * The arrays are embedded as given; a null array removes its key, because org.json put drops a
     * mapping whose value is null.
     */
    public static Flowable<ResponseBody> shareToOther(long fromUserId, JSONArray rescArray, JSONArray idArray) {
        Map<String, String> head = createHeaders();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromUserId", fromUserId);
            jsonObject.put("rescIds", rescArray);
            jsonObject.put("toUserIds", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType json = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(json, jsonObject.toString());
        return NetApiManager.Holder.INSTANCE.fileShareApi.shareToOther(head, requestBody);
    }

    /**
     * 获取即时会议信息
     *
     * @param meetingType 会议类型
     */
    public static Flowable<BaseDto<InstantMeetingDto>> getMeetingInstanceList(int meetingType) {
        Map<String, String> head = createHeaders();
        String url = "";
        // On the FM server the configured address is used as is; otherwise it is appended to the
        // config-center address with no separator added, so one of the two must supply the slash.
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        }
        return Holder.INSTANCE.netApi.getMeetingInstance(url, head, meetingType);
    }

    /**
     * 获取公司部门
     *
     * @param depth 遍历深度(包括自身)，depth=0时，只返回企业；不带此参数时,遍历全部
     * @return 部门信息
     */
    public static Flowable<BaseDto<DepartmentInfo>> fetchDepartmentTree(Integer depth) {
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        }

        Map<String, String> head = createHeaders();
        // A null depth leaves the depth parameter out of the request.
        return Holder.INSTANCE.netApi.fetchDepartmentTree(url, head, depth);
    }

    /**
     * 获取公司联系人
     */
    public static Flowable<BaseDto<ContactPageData>> fetchCompanyContacts(int currentPage, int pageSize) {
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        } else {
            url = GlobalData.getConfigCenterAddress() + ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        }

        Map<String, String> head = createHeaders();
        // currentPage and pageSize are passed through unchecked as query parameters.
        return Holder.INSTANCE.netApi.fetchCompanyContacts(url, head, currentPage, pageSize);
    }

    public static Flowable<BaseDto> reportJoinConfRecord(JoinMeetingRecord info) {
        Map<String, String> head = createHeaders();
        String url = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            // On the FM server, join-record paths hang off the homepage interface; elsewhere they
            // hang off the file-sharing prefix, that is, the config-center address plus
            // /meeting-resource-server.
            url = ServerConfig.getAddress("INTERFACE_HOMEPAGE")
                    + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(GlobalData.getConfigCenterAddress(), false)
                    + "/security/meeting/record";
        }
        // Only joinValue from the record is sent.
        Map<String, String> body = new ArrayMap<>(1);
        body.put("joinValue", info.joinValue);
        return Holder.INSTANCE.netApi.reportJoinConfRecord(url, head, body);
    }

    /**
     * Uses the same address as reportJoinConfRecord; a GET there lists the records and a POST adds
     * one.
     */
    public static Flowable<BaseDto<List<JoinMeetingRecord>>> fetchJoinConfRecord(int size) {
        Map<String, String> head = createHeaders();
        String url = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_HOMEPAGE")
                    + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(GlobalData.getConfigCenterAddress(), false)
                    + "/security/meeting/record";
        }
        return Holder.INSTANCE.netApi.fetchJoinConfRecord(url, head, size);
    }

    /**
     * The id becomes the last path segment, so id 42 gives .../security/meeting/record/42.
     */
    public static Flowable<BaseDto> delJoinConfRecord(int id) {
        Map<String, String> head = createHeaders();
        String url = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_HOMEPAGE")
                    + "/security/meeting/record/" + id;
        } else {
            url = getInterfacePrefix(GlobalData.getConfigCenterAddress(), false)
                    + "/security/meeting/record/" + id;
        }
        return Holder.INSTANCE.netApi.delJoinConfRecord(url, head);
    }

    /**
     * Uses the same address as the list call but with DELETE, which targets every record instead
     * of one.
     */
    public static Flowable<BaseDto> clearJoinConfRecord() {
        Map<String, String> head = createHeaders();
        String url = "";
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_HOMEPAGE")
                    + "/security/meeting/record";
        } else {
            url = getInterfacePrefix(GlobalData.getConfigCenterAddress(), false)
                    + "/security/meeting/record";
        }
        return Holder.INSTANCE.netApi.clearJoinConfRecord(url, head);
    }


    /**
     * 获取用户所在群组列表
     */
    public static Flowable<BaseDto<List<GroupInfo>>> queryGroup(String paths) {
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        // paths is appended raw as the type parameter, and '?' is always added, so the configured
        // groups address must not already carry a query string.
        if (!TextUtils.isEmpty(paths)) {
            url = url + "?type=" + paths;
        }

        Map<String, String> head = createHeaders();
        return Holder.INSTANCE.netApi.queryGroup(url, head);
    }

    /***
     * 获取群用户列表
     * @param id 群id
     */
    public static Flowable<BaseDto<List<CompanyUserInfo>>> queryGroupMembers(long id) {
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            url = GlobalData.getConfigCenterAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        // For example, id 7 gives <groups address>/7/users.
        url = url + "/" + id + "/users";

        Map<String, String> head = createHeaders();
        return Holder.INSTANCE.netApi.queryGroupMembers(url, head);
    }


    /**
     * Headers are built when the static method runs, not at subscribe time; TokenInterceptor
     * replaces Authorization if it replays the request after a refresh. If getAccessToken throws,
     * the map may be empty.
     */
    private static Map<String, String> createHeaders() {
        Map<String, String> headers = new ArrayMap<>(4);
        try {
            headers.put("Authorization", Holder.INSTANCE.getAccessToken());
            headers.put("Accept", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * With no login info or an empty token, the value is the bare word "Bearer" with no token, so
     * the request is still sent and the server decides.
     */
    private String getAccessToken() {
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        if (httpLoginInfo == null) {
            return "Bearer";
        }
        String token = httpLoginInfo.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return "Bearer";
        }
        return "Bearer " + token;
    }

    /**
     * 获取文件共享接口前缀
     *
     */
    public static String getInterfacePrefix(String cloudAddress, boolean isKtb) {
        if (isKtb) {
            return cloudAddress;
        }
        return cloudAddress + "/meeting-resource-server";
    }
}
