/*
 * Each setter fetches the relevant parameter object from the native data container's cache, edits
 * a few fields, stores it back and then saves. Storing comes before saving in every method.
 * Nothing is written when the cache has no object yet. Each call performs its own save, so setting
 * address and port means two saves.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Writes single login values into the native login cache and saves the cache to the local
 * configuration at once, so the next start sees them.
 */
public final class WriteLoginParamUtils {

    private WriteLoginParamUtils() {
    }

    /** Records whether the last room was left normally (false while in a room). */
    public static void setNormalExitToCacheAndLocal(boolean isNormalExit) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        if (loginParam == null) {
            return;
        }
        // Only this flag changes; the other cached login values are written back as they were.
        loginParam.isExitNormalOnMeetingRoom = isNormalExit;
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }

    /** Uses this server address from now on (clears any link address). */
    public static void setServerAddress(String serverAddress) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        if (loginParam == null) {
            return;
        }
        // The set flag and the address are written together, and the link field is emptied rather
        // than set to null.
        loginParam.isSetServerAddr = true;
        loginParam.strLastServerAddr = serverAddress;
        loginParam.strLoginAddrLink = "";
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }

    /** Uses this server port from now on; a port outside 0..65535 is ignored. */
    public static void setServerPort(long serverPort) {
        // The range is checked on the long before the cast, so a value such as 70000 cannot wrap.
        // Port 0 is accepted here, although ServerUtils rejects it as input.
        if (serverPort < 0 || serverPort > 65535) {
            return;
        }
        ConfDataContainer container = ConfDataContainer.getInstance();
        NetworkParam networkParam = container.getLoginNetworkParamFromCache();
        if (networkParam == null) {
            return;
        }
        networkParam.isSetServerPort = true;
        networkParam.dwServerPort = (int) serverPort;
        container.setLoginNetworkParamToCache(networkParam);
        // The network parameters are persisted through the same login save call used by the other
        // setters.
        container.saveLoginParamFromCache();
    }
}
