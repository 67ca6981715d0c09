/*
 * Keeps the login server address and port in the native login cache, and optionally in local
 * storage, through one shared instance. Callers can set a given address in memory or also persist
 * it, restore the first entry of the saved-server history, or clear the cached address so the
 * default FM server is used. Each change updates the LoginParam and NetworkParam caches, flushes
 * them with saveLoginParamFromCache, and mirrors the address into the config entity's serverIp.
 * isCurFMServer reads the same cache back, so resetServerByLastConfig and setServerToLatest act on
 * what earlier setters wrote.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.List;

public class ServerManager {
    public static final String DEFAULT_PORT = "1089";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ServerManager instance = new ServerManager();

    /**
     * 当前的连接服务器是否是用户从私有链接的账号跳转过来的
     */
    private boolean isPrivateLinkAccountServer = false;

    private ServerManager() {

    }

    public static ServerManager getInstance() {
        return instance;
    }
    /**
     * 保存当前服务器地址到本地及内存中
     */
    public void saveServerToGlobalAndLocal(String serverIp, String serverPort) {
        setServer(serverIp, serverPort, true);
    }

    /**
     * 保存当前服务器地址到内存中
     */
    public void setCurServer(String serverIp, String serverPort) {
        setServer(serverIp, serverPort, false);

    }

    /**
     * Shared body of both public setters; an empty address or port makes it a no-op. A non-numeric
     * port such as "abc" becomes 1089. A port such as 70000 parses, but
     * saveServerToGlobalLoginParam refuses it with a warning. The address still reaches the config
     * entity and, when needSaveToLocal is true, local storage.
     */
    private void setServer(String serverIp, String serverPort, boolean needSaveToLocal) {
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(serverPort)) {
            return;
        }

        int tmpServerPort = 1089;
        try {
            tmpServerPort = Integer.parseInt(serverPort);
        } catch (NumberFormatException e) {

        }
        saveServerToGlobalLoginParam(serverIp, tmpServerPort);
        ConfigService.getConfigEntityInstance().serverIp = serverIp;

        if (needSaveToLocal) {
            // Stores the parsed number re-formatted, so a non-numeric input is persisted as
            // "1089".
            ServerHelper.saveAddressAndPortToLocal(serverIp, String.valueOf(tmpServerPort));
        }
    }

    /**
     * 还原登录服务器为上次登录的服务器地址，如果上次登录的是fm默认服务器，则使用fm默认服务器地址
     */
    public void resetServerByLastConfig() {
        // Uses the default server when the user never set one manually or the history is empty;
        // this also guards get(0) below.
        if (!ServerHelper.getUserServerSetting() || ServerHelper.getSavedServers().size() == 0) {
            setCurDefaultFmServer();
            return;
        }

        // Only the first saved entry is restored, in memory only, because setCurServer does not
        // write local storage.
        ServerParam serverParam = ServerHelper.getSavedServers().get(0);
        setCurServer(serverParam.serverAddress, serverParam.serverPort);
    }

    void setPrivateLinkAccountServer(boolean isPrivateLinkAccountServer) {
        this.isPrivateLinkAccountServer = isPrivateLinkAccountServer;
    }

    /**
     * 如果当前不是fm默认服务器，则设置服务器为保存列表中最新的地址。
     */
    void setServerToLatest() {
        // A public-cloud address also counts as the FM server, so it is reset to defaults rather
        // than replaced from the history.
        if (isCurFMServer()) {
            setCurDefaultFmServer();
        } else if (ServerHelper.getSavedServers().size() != 0) {
            // Reads entry 0 only when the history is not empty; otherwise the current server stays.
            ServerParam serverParam = ServerHelper.getSavedServers().get(0);
            setCurServer(serverParam.serverAddress, serverParam.serverPort);
        }
    }

    /**
     * 内存中保存当前服务器地址
     *
     * @param strLastServerAddr 服务器地址
     * @param serverPort       服务器端口
     */
    private void saveServerToGlobalLoginParam(String strLastServerAddr, int serverPort) {
        // The port range 0 to 65535 is inclusive; a rejected call leaves both caches untouched.
        if (TextUtils.isEmpty(strLastServerAddr) || serverPort < 0 || serverPort > 65535) {
            Logger.warn("ServerManager", "The parameter is invalid");
            return;
        }

        // 保存地址到登录信息结构体中
        LoginParam loginInfo = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginInfo.isSetServerAddr = true;
        loginInfo.strLastServerAddr = strLastServerAddr;
        loginInfo.strLoginAddrLink = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(loginInfo);

        // 保存端口到网络参数结构体中
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = true;
        networkParam.dwServerPort = serverPort;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        // Both structures are updated in the cache first and flushed together by this one call.
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }


    /**
     * 设置当前服务器为FM默认服务器
     */
    public void setCurDefaultFmServer() {
        // Clears the address flag and strings rather than writing a default address; dwServerPort
        // keeps its old value with isSetServerPort false.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isSetServerAddr = false;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = "";
        ConfigService.getConfigEntityInstance().serverIp = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 判断当前服务器是不是fm默认服务器
     *
     * @return true:fm默认服务器
     *         false: 用户手动连接的服务器
     */
    public boolean isCurFMServer() {
        // Returns true when no address was set, or when the cached address is in the public-cloud
        // set from ServerConfig.
        LoginParam networkParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        // 未设置服务器地址，则为fm默认服务器
        if (!networkParam.isSetServerAddr) {
            return true;
        }

        // 服务器地址为public cloud，则也算为fm默认服务器
        return ServerConfig.getPublicCloudSet(ApplicationInstance.getInstance().getApplicationContext())
                .contains(networkParam.strLastServerAddr);
    }

    /**
     * 用户是否连接过服务器
     *
     * @return true: 用户连接过服务器
     *      false: 用户未连接过服务器
     */
    public boolean isUserServerSetting() {
        return ServerHelper.getUserServerSetting();
    }

    /**
     * 设置用户是否已经手动连接过服务器
     *
     * @param isUserSet true：用户已手动连接过服务器  false：用户未手动连接过服务器
     */
    public void setIsUserSetServer(boolean isUserSet) {
        ServerHelper.setUserServerSetting(isUserSet);
    }

    public List<ServerParam> getSavedServers() {
        return ServerHelper.getSavedServers();
    }

    public void deleteSavedServer(ServerParam server) {
        ServerHelper.deleteServer(server);
    }
}
