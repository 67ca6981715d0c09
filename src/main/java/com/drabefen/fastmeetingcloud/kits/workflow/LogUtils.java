/*
 * Package-private helper that writes workflow messages at info level under one fixed tag.
 */
package com.drabefen.fastmeetingcloud.kits.workflow;

import com.drabefen.log.Logger;

/**
 * Log output of the workflow kit.
 */
final class LogUtils {

    private static final String TAG = "WorkFlow";

    private LogUtils() {
    }

    static void log(String message) {
        Logger.info(TAG, message);
    }
}
