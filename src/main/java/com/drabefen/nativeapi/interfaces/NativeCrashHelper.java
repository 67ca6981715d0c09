/*
 * Lazily created instance whose only job is the native initNative call, which takes a crash
 * directory and a notify object and returns a boolean.
 */
package com.drabefen.nativeapi.interfaces;

public class NativeCrashHelper {

    public static final String TAG = "NativeCrashHelper";

    private static volatile NativeCrashHelper instance;

    private NativeCrashHelper() {}

    /**
     * Double-checked locking on a volatile field builds exactly one instance across threads.
     */
    public static NativeCrashHelper getInstance() {
        if (instance == null) {
            synchronized (NativeCrashHelper.class) {
                if (instance == null) {
                    instance = new NativeCrashHelper();
                }
            }
        }
        return instance;
    }

    public native boolean initNative(String crashDir, INativeCrashNotify notify);

}
