/*
 * Keeps one shared instance, reachable only through getInstance, for passing terminal connection
 * info and device info into native code and reading them back; init also takes a connection info
 * object and returns a boolean from native code.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.TerminalConnectInfo;
import com.drabefen.nativeapi.adaptor.TerminalDeviceInfo;

public class TerminalOnlineDataContainer {

    private static TerminalOnlineDataContainer s_Container = new TerminalOnlineDataContainer();

    private TerminalOnlineDataContainer() {
    }

    public static TerminalOnlineDataContainer getInstance() {
        return s_Container;
    }

    public native boolean init(TerminalConnectInfo connectInfo);

    public native void setTerminalConnectInfo(TerminalConnectInfo connectInfo);

    public native TerminalConnectInfo getTerminalConnectInfo();

    public native void setTerminalDeviceInfo(TerminalDeviceInfo deviceInfo);

    public native TerminalDeviceInfo getTerminalDeviceInfo();

}
