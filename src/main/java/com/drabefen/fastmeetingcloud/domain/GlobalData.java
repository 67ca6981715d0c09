/*
 * Holds process-wide session state in static fields: the signed-in user, HTTP login tokens, PaaS
 * join parameters, room info, the config-center address and parsed FTP upload settings. Several
 * getters restore a null field lazily from Gson JSON in shared preferences. The matching setters
 * write or remove that JSON, so those values survive a restart until set to null. The user and
 * room setters also push ids to UmsAgent and to crash keys. releaseGlobalData resets the
 * login-scoped part on logout.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.GsonPool;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局性数据
 */
public class GlobalData {

    // Android端的终端类型（手机）
    public static final String DEFAULT_TERMINAL_ANDROID = "2";
    // 平台地址
    private static String configCenterAddress;

    // 当前用户信息
    private static CurrentUserInfo currentUserInfo;
    // 企业ID
    private static int companyId;

    // 是否按账号登录
    private static boolean isAccountLogin;
    private static boolean isMeetingEnter;
    /**
     * Written by setLoginPass and cleared on release. getLoginPass answers from
     * InstantMeetingModel availability instead of reading this field.
     */
    private static boolean isLoginPass;

    private static boolean isPrivateAccountLogin;

    private static boolean isOldPrivateServer;
    private static boolean normalStartEnd;
    /**
     * Held only in memory. releaseGlobalData does not clear it.
     */
    private static LoginResponse loginResponse;

    // 会议信息
    private static MeetingRoomInfo roomInfo;

    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static void setIsOldPrivateServer(boolean isOldPrivateServer) {
        GlobalData.isOldPrivateServer = isOldPrivateServer;
    }
    // 预入会议信息
    private static PreRoomInfo preRoomInfo;
    //存储的是平台获取到的客户的信息
    private static ProductInfo productInfo;
    // 登录后台信息
    private static HttpLoginInfo httpLoginInfo;
    // PaaS平台会议接入参数
    private static PaasOnlineParam paasOnlineParam;
    // FTP 信息
    private static FtpInfo ftpInfo;

    /**
     * 获取平台地址
     *
     * @return
     */
    public static String getConfigCenterAddress() {
        // The value is loaded once, with "" passed as the default. After that the cached field is
        // returned until setConfigCenterAddress changes it.
        if (configCenterAddress == null) {
            Context context = ApplicationInstance.getInstance().getApplicationContext();
            configCenterAddress = ShareUtil.getString(context, "SP_CONFIG_CENTER_ADDRESS", "");
        }
        return configCenterAddress;
    }

    public static String addCheckoutAddress(String address) {
        String returnVal = address;
        // The host part is rewritten only when the current server is not the FM server. An empty
        // port is passed, so no ":port" is added.
        if (!ServerManager.getInstance().isCurFMServer()) {
             returnVal = replaceDomainAndPort(getConfigCenterAddress(), "", address);
        }
        return returnVal;
    }


    /**
     * 替换掉旧的域名+端口+地址
     *
     * @param newDomainAndPort 新的域名+端口
     * @param originAddress    旧的域名+端口+地址
     * @return String 新的域名+端口+地址
     */
    public static String replaceDomainAndPort(String newDomainAndPort, String newPort, String originAddress) {
        String returnVal = "";
        if (originAddress.indexOf("//") != -1) {
            String[] keys = originAddress.split("//");
            if (newPort != null && newPort.length() > 0) {
                returnVal = newDomainAndPort + ":" + newPort;
            } else {
                returnVal = "" + newDomainAndPort;
            }
            if (keys.length > 1 && keys[1].indexOf("/") != -1) {
                String[] value = keys[1].split("/");
                if (value.length > 1) {
                    for (int i = 1; i < value.length; i++) {
                        returnVal = returnVal + "/" + value[i];
                    }
                }
            }
        } else {
            if (newPort != null && newPort.length() > 0) {
                returnVal = newDomainAndPort + ":" + newPort;
            } else {
                returnVal = "" + newDomainAndPort;
            }
            returnVal = returnVal + originAddress;
        }
        return returnVal;
    }

    /**
     * 设置配置中心地址
     * @param configCenterAddress
     */
    public static void setConfigCenterAddress(String configCenterAddress) {
        GlobalData.configCenterAddress = configCenterAddress;
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // Null removes the stored key, so the next getConfigCenterAddress reloads the "" default.
        if (configCenterAddress ==  null){
            ShareUtil.removeShare(context, "SP_CONFIG_CENTER_ADDRESS");
        }else {
            ShareUtil.setShare(context, "SP_CONFIG_CENTER_ADDRESS", configCenterAddress);
        }
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static void setIsAccountLogin(boolean isAccountLogin) {
        GlobalData.isAccountLogin = isAccountLogin;
    }

    public static void setIsMeetingEnter(boolean isMeetingEnter) {
        GlobalData.isMeetingEnter = isMeetingEnter;
    }

    public static void setPrivateAccountLogin(boolean privateAccountLogin) {
        isPrivateAccountLogin = privateAccountLogin;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    /**
     * 获取会议信息
     *
     * @return
     */
    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * 保存会议信息
     *
     * @param roomInfo
     */
    public static void setRoomInfo(MeetingRoomInfo roomInfo) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        GlobalData.roomInfo = roomInfo;
        // Null clears both the analytics room id and the crash key. A room id goes to both as its
        // decimal string.
        if (roomInfo != null) {
            UmsAgent.setRoomId(String.valueOf(roomInfo.getRoomId()));

            ShareUtil.setShare(context, "crashRoomId", roomInfo.getRoomId() + "");
        } else {
            UmsAgent.setRoomId(null);
            ShareUtil.setShare(context, "crashRoomId", "");
        }
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static void setPreRoomInfo(PreRoomInfo preRoomInfo) {
        GlobalData.preRoomInfo = preRoomInfo;
        // A null argument only clears the field: companyId, the analytics ids and the crash keys
        // keep their last values.
        if (preRoomInfo != null) {
            // This overwrites the company id that setCurrentUserInfo may have set. The last of
            // these two setters to run wins.
            companyId = preRoomInfo.getCompanyId();
            UmsAgent.setRoomId(String.valueOf(preRoomInfo.roomId));
            UmsAgent.setCompanyId(String.valueOf(preRoomInfo.getCompanyId()));

            Context context = ApplicationInstance.getInstance().getApplicationContext();
            ShareUtil.setShare(context, "crashCompanyId", preRoomInfo.getCompanyId() + "");
            ShareUtil.setShare(context, "crashRoomId", preRoomInfo.roomId + "");
        }
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfo) {
        GlobalData.productInfo = productInfo;
    }


    public static CurrentUserInfo getCurrentUserInfo() {
        // A restore is tried on each call while the field is null. If nothing is stored, the
        // result stays null.
        if (currentUserInfo == null) {
            Context context = ApplicationInstance.getInstance().getApplicationContext();
            String jsonString = ShareUtil.getString(context, "SP_USER_INFO", null);
            if (jsonString != null) {
                Gson gson = GsonPool.getGson();
                currentUserInfo = gson.fromJson(jsonString, new TypeToken<CurrentUserInfo>() {
                }.getType());
            }
        }
        return currentUserInfo;
    }
    public static void setLoginPass(boolean loginPass){
        isLoginPass = loginPass;
    }
    /**
     * The value comes from instant-meeting availability, not from setLoginPass.
     */
    public static boolean getLoginPass(){
        return InstantMeetingModel.getInstance().isAvailable();
    }
    public static void setNormalStartEnd(boolean loginPass){
        normalStartEnd = loginPass;
    }
    public static boolean isNormalStartEnd(){
        return normalStartEnd;
    }

    public static void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        GlobalData.currentUserInfo = currentUserInfo;

        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // The analytics ids, the crash keys and the JSON copy are updated together. On null only
        // the JSON is removed, and companyId and the crash keys are left as they were.
        if (currentUserInfo != null) {
            companyId = currentUserInfo.getCompanyId();

            UmsAgent.setUserId(currentUserInfo.getUserId());
            UmsAgent.setCompanyId(String.valueOf(currentUserInfo.getCompanyId()));

            ShareUtil.setShare(context, "crashUserId", currentUserInfo.getUserId());
            ShareUtil.setShare(context, "crashCompanyId", currentUserInfo.getCompanyId() + "");

            Gson gson = GsonPool.getGson();
            ShareUtil.setShare(context, "SP_USER_INFO", gson.toJson(currentUserInfo));
        } else {
            ShareUtil.removeShare(context, "SP_USER_INFO");
        }
    }

    /**
     * 设置 PaasOnlineParam 实例
     *
     * @param paoi PaasOnlineParam 实例
     */
    public static void setPaasInfo(PaasOnlineParam paoi) {
        paasOnlineParam = paoi;

        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (paoi != null) {
            ShareUtil.setShare(context, "SP_PAAS_INFO", GsonPool.getGson().toJson(paoi));
        } else {
            ShareUtil.removeShare(context, "SP_PAAS_INFO");
        }
    }

    /**
     * 获取 PaasOnlineParam 实例
     *
     * @return PaasOnlineParam 实例
     */
    public static PaasOnlineParam getPassInfo() {
        return getPassInfo(false);
    }

    /**
     * 获取 PaasOnlineParam 实例
     *
     * @param getFormShare 是否从 share 中获取
     * @return PaasOnlineParam 实例
     */
    public static PaasOnlineParam getPassInfo(boolean getFormShare) {
        // Order matters. A call with false caches a fresh empty instance, and after that a call
        // with true no longer reads storage because the field is non-null. A call with true and
        // nothing stored returns null.
        if (paasOnlineParam == null) {
            if (getFormShare) {
                Context context = ApplicationInstance.getInstance().getApplicationContext();
                String jsonStr = ShareUtil.getString(context, "SP_PAAS_INFO", null);
                if (jsonStr != null) {
                    paasOnlineParam = GsonPool.getGson().fromJson(jsonStr,
                            new TypeToken<PaasOnlineParam>() {
                            }.getType());
                }
            } else {
                paasOnlineParam = new PaasOnlineParam();
            }
        }

        return paasOnlineParam;
    }

    /**
     * 获取Http登录的响应信息
     *
     * @return
     */
    public static HttpLoginInfo getHttpLoginInfo() {
        // This is restored from the "SP_TOKEN" JSON on each call while the field is null.
        // getAccessToken returns null when neither memory nor storage holds a login.
        if (httpLoginInfo == null) {
            Context context = ApplicationInstance.getInstance().getApplicationContext();
            String jsonString = ShareUtil.getString(context, "SP_TOKEN", null);
            if (jsonString != null) {
                httpLoginInfo = GsonPool.getGson().fromJson(jsonString, new TypeToken<HttpLoginInfo>() {
                }.getType());
            }
        }
        return httpLoginInfo;
    }

    public static String getAccessToken() {
        String accessToken = null;
        HttpLoginInfo loginInfo = getHttpLoginInfo();
        if (loginInfo != null) {
            accessToken = loginInfo.getAccessToken();
        }
        return accessToken;
    }

    /**
     * 记录Http登录的响应信息
     *
     * @param loginInfo
     */
    public static void setHttpLoginInfo(HttpLoginInfo loginInfo) {
        httpLoginInfo = loginInfo;
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // The field is assigned first so that getAccessToken below sees the new token. That token
        // is copied into the native login cache and saved. Null only removes the stored JSON and
        // leaves the native cache alone.
        if (loginInfo != null) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.token = getAccessToken();
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
            ConfDataContainer.getInstance().saveLoginParamFromCache();

            ShareUtil.setShare(context, "SP_TOKEN", GsonPool.getGson().toJson(loginInfo));
        } else {
            ShareUtil.removeShare(context, "SP_TOKEN");
        }
    }

    /**
     * This is 0 until a user or pre-room info is set. It is not reset by releaseGlobalData.
     */
    public static int getCompanyId() {
        return companyId;
    }

    public static LoginResponse getBindingLoginResponse() {
        return loginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse loginResponse) {
        GlobalData.loginResponse = loginResponse;
    }



    public static void parseFtpServer(List<ServerAddressResultDto.Result.Address> addresses) {
        // Entries with an empty URL are dropped. The rest collect in a HashSet, so duplicates
        // collapse by Address equality and the join order is not fixed.
        Set<ServerAddressResultDto.Result.Address> addressSet = new HashSet<>(addresses.size());
        ServerAddressResultDto.Result.Address addressTemp;
        for (ServerAddressResultDto.Result.Address ads : addresses) {
            if (!TextUtils.isEmpty(ads.getUrl())) {
                addressSet.add(ads);
            }
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.delete(0, urlBuilder.length());
        for (ServerAddressResultDto.Result.Address ads : addressSet) {
            if (urlBuilder.length() > 0) {
                urlBuilder.append(";");
            }
            urlBuilder.append(ads.getUrl());
        }

        // The joined URLs, such as "a;b" from inputs "a", "" and "b", overwrite the first
        // element's URL. The first element's attrs also supply the credentials. An empty list
        // throws here.
        addressTemp = addresses.get(0);
        addressTemp.setUrl(String.valueOf(urlBuilder));

        updateFtpInfo(addressTemp);
    }

    @SuppressWarnings("unchecked")
    public static void updateFtpInfo(ServerAddressResultDto.Result.Address address) {
        if (address == null) {
            return;
        }

        String ftpBaseUrl = address.getUrl();
        Object attrsObj = address.getAttrs();
        // The attrs are expected to be the LinkedTreeMap that Gson builds for untyped JSON
        // objects.
        LinkedTreeMap<String, Object> attrs = (LinkedTreeMap<String, Object>) attrsObj;
        if (TextUtils.isEmpty(ftpBaseUrl) || attrs == null) {
            return;
        }

        // ftp 服务账号信息
        Map<String, String> map = null;
        try {
            // Two shapes are accepted: an "accounts" list, where the first entry is used, or attrs
            // that hold the keys themselves. A failed cast is printed and leaves map null, which
            // ends the update.
            if (attrs.containsKey("accounts")) {
                // 获取第一个账号
                ArrayList<Map<String, String>> accounts = (ArrayList<Map<String, String>>) attrs.get("accounts");
                if (accounts == null || accounts.isEmpty()) {
                    return;
                }
                map = accounts.get(0);
            } else {
                map = (Map) attrs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map == null) {
            return;
        }
        String ftpUsername = map.get("user_name");
        String ftPassword = map.get("user_password");

        if (TextUtils.isEmpty(ftpUsername) || TextUtils.isEmpty(ftPassword)) {
            // Every early return leaves the previous ftpInfo in place. A new one is built only
            // once a URL, a user name and a password are all present.
            return;
        }

        // The report name is read from the top-level attrs. The root path below comes from the
        // chosen account map.
        String ftpReportName = (String) attrs.get("report_name");

        ftpInfo = new FtpInfo();
        ftpInfo.ftpServer = ftpBaseUrl;
        ftpInfo.ftpUsername = ftpUsername;
        ftpInfo.ftpPassword = ftPassword;

        // 如果没有传回来报告的名称则用默认名称
        if (TextUtils.isEmpty(ftpReportName)) {
            ftpInfo.ftpReportName = "Report.xml";
        }else {
            ftpInfo.ftpReportName = ftpReportName;
        }

        String ftpRootDir = map.get("server_path");
        //如果没有传回来根路径  则用默认目录
        if (TextUtils.isEmpty(ftpRootDir)) {
            ftpInfo.rootDir = "android";
        }else {
            ftpInfo.rootDir = ftpRootDir;
        }

        ftpInfo.crashDir = "crash";
        ftpInfo.feedbackDir = "manual";
        ftpInfo.reportDir = "report";
    }

    /**
     * When nothing has been parsed, these getters return fixed built-in values.
     */
    public static String getFtpServer() {
        if (ftpInfo != null) {
            return ftpInfo.ftpServer;
        }
        return "ftp.example";
    }

    public static String getFtpUsername() {
        if (ftpInfo != null) {
            return ftpInfo.ftpUsername;
        }
        return "FTP_USERNAME";
    }

    public static String getFtpPassword() {
        if (ftpInfo != null) {
            return ftpInfo.ftpPassword;
        }
        return "FTP_PASSWORD";
    }

    /**
     * 获取ftp报告路径
     * @return
     */
    public static String getReportDirPath(){
        if (ftpInfo != null) {
            // Example: with no server path given, the result is "android/report" on a '/'
            // separator platform.
            return ftpInfo.rootDir + File.separatorChar+ ftpInfo.reportDir;
        }
        return "android" + File.separatorChar+ "report";
    }

    /**
     * 退出登录时需要清空的数据
     */
    public static void releaseGlobalData() {
        // The setters clear both memory and stored JSON for user, token, PaaS and config address.
        // companyId, preRoomInfo, productInfo, loginResponse and the meeting flags are kept.
        setCurrentUserInfo(null);
        setHttpLoginInfo(null);
        setPaasInfo(null);
        setConfigCenterAddress(null);
        isAccountLogin = false;
        isLoginPass = false;
        roomInfo = null;
        ftpInfo = null;
    }

    public static String getName() {
        // The result is "user_" followed by the current epoch milliseconds, so two calls in the
        // same millisecond give the same name.
        String name = new StringBuffer().append("user_").append(Calendar.getInstance().getTimeInMillis()).toString();
        return name;
    }

}
