/*
 * Validates host and port strings with regular expressions and a numeric range check, after
 * trimming surrounding spaces.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of a server address and port entered or passed in by another app.
 */
public final class ServerUtils {

    // A host name (labels of letters, digits and inner hyphens) or a dotted IPv4 address.
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern IPV4_LIKE = Pattern.compile("^[0-9.]+$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private ServerUtils() {
    }

    public static boolean isLegalServerAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String host = address.trim();
        if (IPV4_LIKE.matcher(host).matches()) {
            return IPV4.matcher(host).matches();
        }
        return HOST.matcher(host).matches();
    }

    /** A decimal port from 1 to 65535. */
    public static boolean isLegalServerPort(String port) {
        // Allowing at most five digits keeps parseInt from overflowing. 99999 parses and then
        // fails the range test, and so does 0.
        if (TextUtils.isEmpty(port) || !port.trim().matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port.trim());
        return value >= 1 && value <= 65535;
    }
}
