/*
 * Keeps up to three recently used server address and port pairs, newest first, in a static list.
 * The list is loaded from shared preferences when the class is first used and written back after
 * every change. Entries come in through saveAddressAndPortToLocal, go out as a copy through
 * getSavedServers and are pruned with deleteServer. A separate boolean records whether the user's
 * own server setting is in use. All state is static, and the constructor throws, so even
 * reflective instantiation fails.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.util.Log;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ShareUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ServerHelper {
    private static final int MAX_SAVE_SERVER = 3;

    private static String XML_SERVER_ADDRESS_AND_PORT = "server_address_and_port";
    private static String XML_USER_SERVER_SETTING = "server_auto_server_setting";
    private static final String TAG = "ServerHelper";

    /**
     * Loaded once during static initialisation, which reads the application context from
     * ApplicationInstance the first time ServerHelper is touched.
     */
    private static LinkedList<ServerParam> serverParams = getLocalServer();

    private ServerHelper() {
        throw new RuntimeException("do not allow to create ServerHelper instance");
    }


    /**
     * 保存服务器地址和端口并且保存到本地
     *
     * @param address 地址
     * @param port    端口
     */
    static void saveAddressAndPortToLocal(String address, String port) {
        //保存地址和端口
        saveServerToList(address, port);
        //保存到本地
        saveServerToLocal();
    }


    /**
     * 设置是否使用用户设置的服务器
     */
    static void setUserServerSetting(boolean isSet) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        ShareUtil.setShare(context, XML_USER_SERVER_SETTING, isSet);
    }

    /**
     * 获取是否使用用户设置的服务器
     */
    static boolean getUserServerSetting() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        // Defaults to false when the flag was never written.
        return ShareUtil.getBoolean(context, XML_USER_SERVER_SETTING, false);
    }

    /**
     * 将缓存中的地址和端口保存到本地
     * IP和端口之间用","分隔，每一组数据之间用";"分隔
     */
    private static void saveServerToLocal() {
        // Format example: entries (a, 1) and (b, 2) give "a,1;b,2;". An empty list writes an empty
        // string.
        StringBuilder str = new StringBuilder(256);
        for (ServerParam serverParam : serverParams) {
            str.append(serverParam.serverAddress).append(",")
                    .append(serverParam.serverPort).append(";");
        }
        Context context = ApplicationInstance.getInstance()
                .getApplicationContext();
        ShareUtil.setShare(context, XML_SERVER_ADDRESS_AND_PORT, str.toString());
    }

    /**
     * 获取本地的保存IP和端口
     */
    private static LinkedList<ServerParam> getLocalServer() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        String result = ShareUtil.getString(context,
                XML_SERVER_ADDRESS_AND_PORT, "");
        // result.split(";") on an empty stored value gives one empty piece, which the length check
        // drops, leaving an empty list. A trailing ";" adds no piece, because split discards
        // trailing empty strings.
        Log.i(TAG,result);
        //用“；”来区分每组的IP和端口
        String[] results = result.split(";");
        LinkedList<ServerParam> localServers = new LinkedList<>();
        for (String res : results) {
            //用“，”来区分IP和端口
            String[] address = res.split(",");
            // Pieces without a comma are skipped, and anything after a second comma is ignored.
            if (address.length >= 2) {
                ServerParam param = new ServerParam(address[0], address[1]);
                localServers.add(param);
            }
        }

        return localServers;
    }


    /**
     * 在客户端缓存中保存登录成功的服务器信息
     * 最多存储3个服务器。
     *
     * @param strServerAddress 服务器信息
     * @param serverPort       端口信息
     */
    private static void saveServerToList(String strServerAddress, String serverPort) {
        // remove drops an entry equal to the new one under ServerParam's equals, so a reused
        // server moves to the front instead of appearing twice.
        ServerParam serverParam = new ServerParam(strServerAddress, serverPort);
        //不缓存重复的地址
        serverParams.remove(serverParam);
        serverParams.offerFirst(serverParam);
        // Example: [A, B, C] plus D becomes [D, A, B, C] and is trimmed to [D, A, B]. Saving B
        // instead gives [B, A, C] with no trimming.
        if (serverParams.size() > MAX_SAVE_SERVER) {
            serverParams.pollLast();
        }
    }


    /**
     * 获取缓存的IP和端口数据，返回一份副本
     */
    static List<ServerParam> getSavedServers() {
        // A copy is returned, so callers cannot change the order or size of the cached list.
        return new ArrayList<>(serverParams);
    }

    /**
     * 删除某组服务器参数
     *
     * @param serverParam 服务器参数
     */
    static void deleteServer(ServerParam serverParam) {
        // Matching uses ServerParam's equals, and the preferences are rewritten even when nothing
        // was removed.
        serverParams.remove(serverParam);
        saveServerToLocal();
    }
}
