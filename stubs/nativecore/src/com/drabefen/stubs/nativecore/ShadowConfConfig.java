/*
 * Reading the system or OEM parameters before anything was written gives a new empty object.
 * isEqualOEMInfo compares the Gson JSON of the stored and given OemInfo, so it is false whenever
 * either one is null. Video parameters are kept per index byte, under the Store lock.
 */
package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.OemInfo;
import com.drabefen.nativeapi.adaptor.SysParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.google.gson.Gson;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's configuration (ConfConfig): what is written is read
 * back; what was never written comes from the client configuration given to MeetingCore.init.
 */
@Implements(ConfConfig.class)
public class ShadowConfConfig {

    @Implementation
    protected void writeSysParam(SysParam sysParam) {
        Store.sysParam = NativeCore.copy(sysParam);
    }

    @Implementation
    protected SysParam readSysParam() {
        return Store.sysParam == null ? new SysParam() : NativeCore.copy(Store.sysParam);
    }

    @Implementation
    protected ClientConfig readClientConfig() {
        return NativeCore.copy(Store.clientConfig());
    }

    @Implementation
    protected void writeClientConfig(ClientConfig clientConfig) {
        Store.clientConfig = NativeCore.copy(clientConfig);
    }

    @Implementation
    protected boolean isEqualOEMInfo(OemInfo oemInfo) {
        Gson gson = new Gson();
        return Store.oemInfo != null && oemInfo != null
                && gson.toJson(Store.oemInfo).equals(gson.toJson(oemInfo));
    }

    @Implementation
    protected OemInfo readOEMInfoParam() {
        return Store.oemInfo == null ? new OemInfo() : NativeCore.copy(Store.oemInfo);
    }

    @Implementation
    protected void writeOEMInfoParam(OemInfo oemInfo) {
        Store.oemInfo = NativeCore.copy(oemInfo);
    }

    @Implementation
    protected NetworkParam readNetworkParam() {
        return NativeCore.copy(Store.networkParam());
    }

    @Implementation
    protected void writeNetworkParam(NetworkParam param) {
        Store.networkParam = NativeCore.copy(param);
    }

    @Implementation
    protected LoginParam readLoginParam() {
        return NativeCore.copy(Store.loginParam());
    }

    @Implementation
    protected void writeLoginParam(LoginParam param) {
        Store.loginParam = NativeCore.copy(param);
    }

    @Implementation
    protected AudioParam readAudioParam() {
        return NativeCore.copy(Store.audioParam());
    }

    @Implementation
    protected void writeAudioParam(AudioParam param) {
        Store.audioParam = NativeCore.copy(param);
    }

    @Implementation
    protected VideoParam readVideoParam(byte index) {
        return NativeCore.copy(Store.videoParam(index));
    }

    @Implementation
    protected void writeVideoParam(VideoParam param, byte index) {
        synchronized (Store.class) {
            Store.videoParams.put(index, NativeCore.copy(param));
        }
    }

    @Implementation
    protected void setDeviceId(String deviceId) {
        Store.deviceId = deviceId;
    }
}
