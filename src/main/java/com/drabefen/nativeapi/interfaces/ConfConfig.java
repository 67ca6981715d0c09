/*
 * Reads and writes the client's local configuration through native calls: system, OEM, network,
 * login, audio, per-index video and client settings. Only the client config is also kept in Java.
 * setClientConfig writes it natively and then caches it, and getClientConfig reads it natively
 * once and reuses the cached object afterwards.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.OemInfo;
import com.drabefen.nativeapi.adaptor.SysParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**注意
 * 接口类，用于本地写入以及读取配置文件
 */

public class ConfConfig {
    /**
     * Eager single instance; the constructor is private, so this is the only object.
     */
    private static ConfConfig s_Config = new ConfConfig();
    private ConfConfig(){}
    public static ConfConfig getInstance(){
        return s_Config;
    }

    public native void writeSysParam(SysParam sysParam);
    public native SysParam readSysParam();
    public native void saveConfig();
    public native ClientConfig readClientConfig();
    public native boolean isEqualOEMInfo(OemInfo oemInfo);
    public native OemInfo readOEMInfoParam();
    public native void writeOEMInfoParam(OemInfo oemInfo);
    public native NetworkParam readNetworkParam();
    public native void writeNetworkParam(NetworkParam param);
    public native void writeLoginParam(LoginParam param);
    public native LoginParam readLoginParam();
    public native AudioParam readAudioParam();
    public native void writeAudioParam(AudioParam param);
    /**
     * The byte index selects which video parameter set is read; writeVideoParam takes an index of
     * the same type.
     */
    public native VideoParam readVideoParam(byte index);
    public native void writeVideoParam(VideoParam param, byte index);
    public native void writeClientConfig(ClientConfig clientConfig);

    public native void 	setDeviceId(String deviceId);

    private ClientConfig clientConfig;

    /**
     * Null is ignored, so this method never puts null in the cache; the native write happens
     * before caching.
     */
    public void setClientConfig(ClientConfig clientConfig) {
        if (clientConfig == null) {
            return;
        }
        writeClientConfig(clientConfig);
        this.clientConfig = clientConfig;
    }

    public ClientConfig getClientConfig() {
        // If the native read returns null, the field stays null and the next call reads again.
        // Calling writeClientConfig directly skips this cache, so a later getClientConfig can
        // return the older cached object.
        if (clientConfig == null) {
            clientConfig = readClientConfig();
        }
        return clientConfig;
    }
}
