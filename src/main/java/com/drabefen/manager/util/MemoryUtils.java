/*
 * Asks the ActivityManager for a memory snapshot and reports its low-memory flag; a missing
 * context or service counts as not low.
 */
package com.drabefen.manager.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory state of the device.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** True when the system reports it is low on memory. */
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Filled in place by getMemoryInfo, so the flag reflects the moment of this call only.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
