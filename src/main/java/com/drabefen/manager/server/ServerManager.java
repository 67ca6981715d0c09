/*
 * Applies a chosen server to the login settings cached in ConfDataContainer and, through
 * saveServerToGlobalAndLocal, also records it in the ServerHelper history. setServer parses the
 * port, writes the address and port into the cached LoginParam and NetworkParam with their set
 * flags, and saves them. The default server is selected by clearing those flags instead.
 * resetServerByLastConfig and setServerToLatest choose between the default server and the newest
 * history entry, and the preference flags are forwarded to ServerHelper.
 */
package com.drabefen.manager.server;

import android.text.TextUtils;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

/**
 * 服务器配置信息管理类
 */
public class ServerManager {
    private static ServerManager instance = new ServerManager();
    /**
     * Same value as the fallback that setServer uses when the port text is not a number.
     */
    public static final String DEFAULT_PORT = "1089";

    private boolean privateLinkAccountServer = false;

    public static ServerManager getInstance(){
        return instance;
    }

    private ServerManager(){}

    public void saveServerToGlobalAndLocal(String addr, String port) {
        setServer(addr, port, true);
    }

    public void setCurServer(String addr, String port){
        setServer(addr, port, false);
    }

    /**
     * A null or empty address or port returns with nothing changed, neither the login cache nor
     * the history.
     */
    private void setServer(String addr, String port, boolean needSave){
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(port)){
            return;
        }

        // A port that does not parse, e.g. "abc", becomes 1089, and that value is also what gets
        // saved; a number outside 0..65535 parses and is passed on.
        int intPort = 1089;
        try {
            intPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            ;
        }

        saveServerToGlobalLoginParam(addr, intPort);

        if (needSave) {
            // The history gets the parsed port, so "0080" is stored as "80".
            ServerHelper.saveAddressAndPortToLocal(addr, String.valueOf(intPort));
        }
    }

    public void resetServerByLastConfig() {
        // Uses the newest history entry only when the user-setting flag is true and the history is
        // not empty; setCurServer applies it without reordering the history.
        if (isUserServerSetting() && getSavedServers().size() != 0) {
            setCurServer(getSavedServers().get(0).mServerAddress, getSavedServers().get(0).mServerPort);
        } else {
            setCurDefaultFmServer();
        }
    }

    void setPrivateLinkAccountServer(boolean privateLinkAccountServer) {
        this.privateLinkAccountServer = privateLinkAccountServer;
    }

    void setServerToLatest() {
        // A default or public-cloud server is re-applied as the default, which clears any explicit
        // address.
        if (isCurFMServer()) {
            setCurDefaultFmServer();
        } else if (getSavedServers().size() != 0) {
            // Reads entry 0 only when the history is not empty; otherwise the current server stays.
            setCurServer(getSavedServers().get(0).mServerAddress, getSavedServers().get(0).mServerPort);
        }
    }

    private void saveServerToGlobalLoginParam(String addr, int port) {
        if (TextUtils.isEmpty(addr) || port < 0 || port > 65535) {
            new Exception("参数不合法");
        }
        // 加载登录，设置服务器IP、port
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isSetServerAddr = true;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = addr;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = true;
        networkParam.dwServerPort = port;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        // Called after both cached objects are written back, so one save covers the new address
        // and the new port together.
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    public void setCurDefaultFmServer(){
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        loginParam.isSetServerAddr = false;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        // Only the flag is cleared; dwServerPort keeps its last value.
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }


    public boolean isCurFMServer(){
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Having no explicit address counts as the default server, and so does an explicit address
        // found in the public-cloud set from ServerConfig.
        if (!loginParam.isSetServerAddr) {
            return true;
        }
        if (ServerConfig.getPublicCloudSet(
                ApplicationInstance.getInstance().getApplication().getApplicationContext())
                .contains(loginParam.strLastServerAddr)) {
            return true;
        }
        return false;
    }

    public boolean isOldPrivateServer() {
        return ServerHelper.getOldPrivateServer();
    }

    public boolean isUserServerSetting() {
        return ServerHelper.getUserServerSetting();
    }

    /**
     * 设置用户在设置里设置了服务器
     */
    public void setIsUserSetServer(boolean isSettingServer) {
        ServerHelper.setUserServerSetting(isSettingServer);
    }

    public List<ServerParam> getSavedServers() {
        return ServerHelper.getSavedServers();
    }

    public void deleteSavedServer(ServerParam serverParam) {
        ServerHelper.deleteServer(serverParam);
    }
}
