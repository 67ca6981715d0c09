/*
 * Decides server-version compatibility by parsing a dotted version string and comparing its first
 * two numbers with a fixed minimum.
 */
package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;

/**
 * Which private-server versions this app supports: 4.30 and later. Only the first two numeric
 * parts count ("4.30.1" and "5.0" pass, "4.29" fails); an empty, one-part or non-numeric
 * version is not supported (the same rule as RequestCesVersionUtil).
 */
public final class AppUtil {

    private static final int MIN_MAJOR = 4;
    private static final int MIN_MINOR = 30;

    private AppUtil() {
    }

    public static boolean isServerVersionSupport(String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        // Trimming first keeps surrounding spaces out of the parts, and the dot is escaped because
        // a bare dot in the pattern would match every character.
        String[] version = serverVersion.trim().split("\\.");
        if (version.length < 2) {
            return false;
        }
        try {
            int major = Integer.parseInt(version[0].trim());
            int minor = Integer.parseInt(version[1].trim());
            // Example: "4.3" gives major 4 and minor 3, below 30, so false, while "5.0" passes on
            // its major number alone.
            return major > MIN_MAJOR || (major == MIN_MAJOR && minor >= MIN_MINOR);
        } catch (NumberFormatException e) {
            // A part that is not a plain integer, such as "30-beta" in "4.30-beta", lands here and
            // counts as unsupported.
            return false;
        }
    }
}
