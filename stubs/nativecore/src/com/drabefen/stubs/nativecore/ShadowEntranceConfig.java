package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's entrance request (EntranceConfig): it answers with the
 * platform type (setting nativecore.platformType, default "public"), the server version (setting
 * nativecore.serverVersion, default the client version of the client configuration) and the
 * configuration centre (setting nativecore.configCenterAddress, default http://127.0.0.1:8080).
 * A request destroyed before its answer gets none.
 */
@Implements(EntranceConfig.class)
public class ShadowEntranceConfig {
    private volatile int request;

    @Implementation
    protected int startRequestEntranceConfig(EntranceConfigNotify notify) {
        int id = (int) NativeCore.nextId();
        request = id;
        String platformType = NativeCore.setting(NativeCore.PROP_PLATFORM_TYPE, EntranceConfig.SERVER_PUBLIC);
        String version = NativeCore.setting(NativeCore.PROP_SERVER_VERSION, Store.clientConfig().strClientVersion);
        String address = NativeCore.setting(NativeCore.PROP_CONFIG_CENTER, "http://127.0.0.1:8080");
        NativeCore.post(() -> {
            if (request == id) {
                notify.onEntranceConfigRep(platformType, version, address);
            }
        });
        return id;
    }

    @Implementation
    protected void destroy(int objId) {
        if (request == objId) {
            request = 0;
        }
    }
}
