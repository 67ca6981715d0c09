/*
 * Queues runnables on the main thread through one shared Handler; null runnables are ignored.
 */
package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public final class HandlerUtils {
    /**
     * Bound to the main looper when the class loads, so it can be used from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void postDelayedToMain(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            MAIN_HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    /** Drops a runnable posted earlier that has not run yet. */
    public static void removeRunnable(Runnable runnable) {
        // Drops every pending post of this exact instance, so the caller must pass the same object
        // that was posted.
        if (runnable != null) {
            MAIN_HANDLER.removeCallbacks(runnable);
        }
    }
}
