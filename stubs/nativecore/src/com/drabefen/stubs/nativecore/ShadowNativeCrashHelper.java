package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.interfaces.INativeCrashNotify;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's crash hook (NativeCrashHelper): it keeps the crash
 * folder and the notify that ConfDataContainer.nativeCrash reaches.
 */
@Implements(NativeCrashHelper.class)
public class ShadowNativeCrashHelper {

    @Implementation
    protected boolean initNative(String crashDir, INativeCrashNotify notify) {
        Store.crashDir = crashDir;
        Store.crashNotify = notify;
        return crashDir != null && notify != null;
    }
}
