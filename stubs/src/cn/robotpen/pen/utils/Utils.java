/*
 * Stand-in for the robot-pen SDK's Utils (cn.robotpen.pen.utils), not the real SDK.
 */
package cn.robotpen.pen.utils;

public class Utils {
    private Utils() {
    }

    /**
     * Reverses the byte order of a colon-separated MAC address, e.g. "01:02:03:04:05:06" gives
     * "06:05:04:03:02:01". Null or empty input is returned as it is.
     */
    public static String reverseMac(String mac) {
        if (mac == null || mac.isEmpty()) {
            return mac;
        }
        String[] bytes = mac.split(":");
        StringBuilder reversed = new StringBuilder(mac.length());
        for (int i = bytes.length - 1; i >= 0; i--) {
            reversed.append(bytes[i]);
            if (i > 0) {
                reversed.append(':');
            }
        }
        return reversed.toString();
    }
}
