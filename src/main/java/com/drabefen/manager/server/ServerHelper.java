/*
 * Keeps a newest-first history of at most three server address/port pairs in memory and mirrors it
 * into shared preferences through ShareUtil as one delimited string. The list is loaded once, when
 * the class initializes. Saving and deleting change the list first and then rewrite the whole
 * stored string. Two boolean preference flags are read or written directly and do not touch the
 * list.
 */
package com.drabefen.manager.server;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务器设置类，进行服务器信息的本地和全局保存
 */
class ServerHelper {


    /**
     * 最大能保存的服务器数量
     */
    private static final int MAX_SAVE_SERVER = 3;
    private static final String TAG = "ServerHelper";
    private static String XML_SERVER_ADDRESS_AND_PORT = "server_address_and_port";
    /**
     * 是否设置了私有服务器的标志位，没有设置时为false
     */
    private static String XML_SERVER_PRIVATE_SETTING = "server_private_setting";
    private static String XML_USER_SERVER_SETTING = "server_auto_server_setting";
    /**
     * Loaded during class initialization, so ApplicationInstance must already hold the application
     * when ServerHelper is first used.
     */
    private static LinkedList<ServerParam> serverParams = getLocalServer();


    private ServerHelper() {
        throw new RuntimeException("do not allow to create ServerHelper instance");
    }


    // server address and port
    static void saveAddressAndPortToLocal(String address, String port) {
        // The list is updated before writing so that the stored string already contains the new
        // entry.
        saveServerToList(address, port);
        saveServerToLocal();
    }

    static void setUserServerSetting(boolean isSetting) {
        ShareUtil.setShare(ApplicationInstance.getInstance().getApplication().getApplicationContext(),
                XML_USER_SERVER_SETTING, isSetting);
    }

    static boolean getUserServerSetting() {
        return ShareUtil.getBoolean(ApplicationInstance.getInstance().getApplication().getApplicationContext(),
                XML_USER_SERVER_SETTING, false);
    }

    /**
     * Writes the entries in list order as address, comma, port, semicolon, e.g. "a,1;b,2;"; an
     * empty history writes an empty string.
     */
    private static void saveServerToLocal() {
        StringBuilder stringBuilder = new StringBuilder(256);
        for (ServerParam param : serverParams) {
            stringBuilder.append(param.mServerAddress)
                    .append(",")
                    .append(param.mServerPort)
                    .append(";");
        }
        ShareUtil.setShare(ApplicationInstance.getInstance().getApplication().getApplicationContext(),
                XML_SERVER_ADDRESS_AND_PORT, stringBuilder.toString());
    }

    private static LinkedList<ServerParam> getLocalServer() {
        String str = ShareUtil.getString(ApplicationInstance.getInstance().getApplication().getApplicationContext(),
                XML_SERVER_ADDRESS_AND_PORT, "");
        Logger.info(TAG, str);
        // An entry with fewer than two comma fields, such as the single empty piece from an unset
        // preference, is skipped; fields after the second are ignored.
        String[] serverStrs = str.split(";");
        LinkedList<ServerParam> params = new LinkedList<>();
        for (String serverStr : serverStrs) {
            String[] addrAndPort = serverStr.split(",");
            if (addrAndPort.length < 2) {
                continue;
            }
            ServerParam serverParam = new ServerParam(addrAndPort[0], addrAndPort[1]);
            params.add(serverParam);
        }
        return params;
    }

    private static void saveServerToList(String address, String port) {
        ServerParam tmpParam = new ServerParam(address, port);
        // Removing an equal entry before offerFirst moves a re-saved server to the head instead of
        // listing it twice.
        serverParams.remove(tmpParam);
        serverParams.offerFirst(tmpParam);
        // Each call adds one entry, so one pollLast is enough: saving a new fourth server makes
        // the size four and drops the oldest.
        if (serverParams.size() > MAX_SAVE_SERVER) {
            serverParams.pollLast();
        }
    }

    static List<ServerParam> getSavedServers() {
        // Returns a snapshot, so changing the returned list leaves the history alone, though the
        // ServerParam objects are shared.
        return new ArrayList<>(serverParams);
    }

    /**
     * The stored list is rewritten at once.
     */
    static void deleteServer(ServerParam param) {
        serverParams.remove(param);
        saveServerToLocal();
    }

    public static boolean getOldPrivateServer() {
        return ShareUtil.getBoolean(ApplicationInstance.getInstance().getApplication().getApplicationContext(),
                XML_SERVER_PRIVATE_SETTING, false);
    }
}
