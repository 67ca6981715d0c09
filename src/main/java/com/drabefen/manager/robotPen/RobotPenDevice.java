/*
 * Holds a scanned pen's fixed name and address, plus a mutable connect state set through
 * setConnectState.
 */
package com.drabefen.manager.robotPen;

import android.bluetooth.BluetoothProfile;

/**
 * A pen found by RobotPenScanner: its Bluetooth name and address, and the connect state shown in
 * the device list (BluetoothProfile states, 6 for connected to the pen service).
 */
public class RobotPenDevice {

    private final String name;
    private final String address;
    /**
     * Starts as disconnected until a caller sets something else; the setter accepts any int
     * without checking it.
     */
    private int connectState = BluetoothProfile.STATE_DISCONNECTED;

    public RobotPenDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }
}
