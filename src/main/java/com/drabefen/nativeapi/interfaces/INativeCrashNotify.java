/*
 * A bare signal with no arguments; details are in the written report.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Called by the native crash handler after it has written its report into the crash directory.
 */
public interface INativeCrashNotify {
    void onNativeCrash();
}
