/*
 * Forwards info-level lines to Logger.info with tag and message unchanged.
 */
package com.drabefen.manager.util;

import com.drabefen.log.Logger;

/**
 * Short form of Logger for info lines.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String message) {
        Logger.info(tag, message);
    }
}
