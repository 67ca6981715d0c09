/*
 * Reads the device's active network type and decides whether video may be received on it.
 * getNetType asks the system ConnectivityManager for the active network and falls back to
 * NET_TYPE_NONE, and isReceiveVideo compares such a type against a receive rule. Both are static
 * and keep no state, so callers pass getNetType's result straight into isReceiveVideo.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type of the device and the receive-video rule on it.
 */
public final class NetworkUtils {

    /**
     * -1 is never a ConnectivityManager type, because those start at 0, so it can stand for "no
     * network".
     */
    public static final int NET_TYPE_NONE = -1;
    public static final int NET_TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int NET_TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    /** receiveVideoNetType: never receive video. */
    public static final int RECEIVE_VIDEO_NEVER = 0;
    /** receiveVideoNetType: receive video on Wi-Fi only. */
    public static final int RECEIVE_VIDEO_WIFI = 1;
    /** receiveVideoNetType: receive video on any network. */
    public static final int RECEIVE_VIDEO_ALL = 2;

    private NetworkUtils() {
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * when there is none or it is not available.
     */
    public static int getNetType(Context context) {
        // The service is taken from the application context, so the passed context is only used
        // for that lookup.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NET_TYPE_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not available counts as no network, so rule 2 will not
        // receive on it.
        if (info == null || !info.isAvailable()) {
            return NET_TYPE_NONE;
        }
        return info.getType();
    }

    /**
     * Rule 0 never receives, 1 only on Wi-Fi, 2 on any network; any other rule value receives.
     */
    public static boolean isReceiveVideo(int netType, int receiveVideoNetType) {
        switch (receiveVideoNetType) {
            case RECEIVE_VIDEO_NEVER:
                return false;
            case RECEIVE_VIDEO_WIFI:
                // Rule 1 receives only when the type equals TYPE_WIFI; for example a mobile type
                // of 0 with rule 1 gives false.
                return netType == NET_TYPE_WIFI;
            case RECEIVE_VIDEO_ALL:
                // Rule 2 receives on any real type; only -1 gives false, so Wi-Fi, mobile and any
                // other type all return true.
                return netType != NET_TYPE_NONE;
            default:
                // An unknown rule such as 5 returns true even when netType is -1, so a bad rule
                // value never blocks video.
                return true;
        }
    }
}
