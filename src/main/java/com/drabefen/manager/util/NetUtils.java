/*
 * Classifies the device's active network through the system connectivity service, which it gets
 * from the application-wide context so callers need not pass one. getNetType maps the active
 * network to a NetType code, and the wifi and mobile checks compare against that code.
 * isNetworkAvailable tests connection state instead of availability.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.manager.application.ApplicationInstance;

public class NetUtils {

    /**
     * Codes returned by getNetType. NONE (-1) means there is no usable active network, and OTHER
     * covers any type besides wifi and mobile, such as ethernet.
     */
    public interface NetType{
        int WIFI = 1;
        int MOBILE = 0;
        int OTHER = 2;
        int NONE = -1;
    }

    /**
     *  检查Wifi连接
     * @return
     */
    public static boolean isWifiNetwork(){
        return (NetType.WIFI == getNetType());
    }

    /**
     * 只检查移动网络连接
     * @return
     */
    public static boolean isMobileNetwork(){
        return (NetType.MOBILE == getNetType());
    }

    /**
     * 检查网络类型
     * @return
     */
    public static int getNetType(){
        // A missing active network, or one that reports itself not available, yields NONE before
        // its type is read. For example, an available TYPE_MOBILE network returns 0 and an
        // available ethernet network returns 2.
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        boolean isAvailable = info != null && info.isAvailable();
        return isAvailable ? (info.getType() == ConnectivityManager.TYPE_WIFI? NetType.WIFI:
                (info.getType() == ConnectivityManager.TYPE_MOBILE? NetType.MOBILE:NetType.OTHER)):NetType.NONE;
    }

    /**
     * 不区分网络类型
     * @return
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // This uses isConnected rather than isAvailable, so a network that is available but still
        // connecting counts as no network here, while getNetType may still report its type.
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(){
        return (ConnectivityManager) ApplicationInstance.getInstance().getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
