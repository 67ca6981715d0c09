/*
 * Supplies server addresses, client credentials and other settings looked up by key through
 * ServerConfig, caching each one in its own static field. Each getter asks ServerConfig only while
 * its cached value is null or empty, so a successful lookup is kept for the life of the process
 * and later context arguments are ignored. getAuthorization picks one of two credential pairs,
 * depending on which server ServerManager reports as current, and turns that pair into an HTTP
 * Basic header value.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.server.ServerManager;

import org.apache.commons.codec.binary.Base64;

/**
 * 读取network.xml文件
 */

public class NetworkXML {

    /**
     * Lazily filled caches, one per key used below; an empty string counts as not yet loaded.
     */
    private static String serverOuth;
    private static String serverInterface;
    private static String outhID;
    private static String outhPrivateID;
    private static String outhValue;
    private static String outhPrivateValue;
    private static String tryoutRoomId;
    private static String findAccountUrl;
    private static String configCenterUrl;


    /**
     * 获取认证服务器地址
     *
     * @return
     */
    public static String getServerOuth(Context context) {
        // An empty lookup result is not remembered, so the next call asks ServerConfig again.
        if(TextUtils.isEmpty(serverOuth)){
            serverOuth = ServerConfig.getAddress(context, "serverouth");
        }
        return serverOuth;
    }
    /**
     * 获取远程接口服务器地址
     *
     * @return
     */
    public static String getServerInterface(Context context) {
        if(TextUtils.isEmpty(serverInterface)){
            serverInterface = ServerConfig.getAddress(context, "serverinterface");
        }
        return serverInterface;
    }

    /**
     * 获取认证中心client_id
     *
     * @return
     */
    public static String getOuthID(Context context) {
        if(TextUtils.isEmpty(outhID)){
            outhID = ServerConfig.getAddress(context, "outhid");
        }
        return outhID;
    }

    public static String getPrivateOauthID(Context context) {
        if(TextUtils.isEmpty(outhPrivateID)){
            outhPrivateID = ServerConfig.getAddress(context, "private_outhid");
        }
        return outhPrivateID;
    }

    public static String getOuthValue(Context context) {
        if(TextUtils.isEmpty(outhValue)){
            outhValue = ServerConfig.getAddress(context, "outhvalue");
        }
        return outhValue;
    }

    public static String getPrivateOuthValue(Context context) {
        if(TextUtils.isEmpty(outhPrivateValue)){
            outhPrivateValue = ServerConfig.getAddress(context, "private_outhvalue");
        }
        return outhPrivateValue;
    }

    public static String getTryoutRoomId(Context context) {
        if(TextUtils.isEmpty(tryoutRoomId)){
            tryoutRoomId = ServerConfig.getAddress(context, "tryoutRoomId");
        }
        return tryoutRoomId;
    }

    public static String getFindAccountUrl(Context context) {
        if(TextUtils.isEmpty(findAccountUrl)){
            findAccountUrl = ServerConfig.getAddress(context, "findAccoutUrl");
        }
        return findAccountUrl;
    }

    public static String getConfigCenterUrl(Context context) {
        if(TextUtils.isEmpty(configCenterUrl)){
            configCenterUrl = ServerConfig.getAddress(context, "configCenterUrl");
        }
        return configCenterUrl;
    }

    public static String getAuthorization(Context context) {
        String id;
        String value;
        // The current-server check chooses between the outhid/outhvalue pair and the
        // private_outhid/private_outhvalue pair; each value is loaded and cached only when first
        // needed.
        if(ServerManager.getInstance().isCurFMServer()) {
            id = getOuthID(context);
            value = getOuthValue(context);
        } else {
            id = getPrivateOauthID(context);
            value = getPrivateOuthValue(context);
        }
        // Joins id and value as id:value and Base64-encodes the result without line breaks. For
        // example, id abc and value xyz give abc:xyz, which becomes Basic YWJjOnh5eg==.
        String user = id.concat(":").concat(value);
        byte[] authorization = Base64.encodeBase64(user.getBytes());
        return "Basic ".concat(new String(authorization));
    }

}
