/*
 * Finds nearby Bluetooth LE devices and keeps a list of them with each address once. startScan
 * drops disconnected entries, starts the adapter's LE scan and schedules stopRunnable on a
 * main-thread handler. Each scan result is posted to that handler, where onDeviceFound adds a new
 * named device and hands a copy of the list to the listener. The map and the scanning flag are
 * guarded by the instance lock; the listener reference is read without it. stopScan may be called
 * at any time and cancels both the timer and the adapter scan.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Bluetooth LE scan for pens. Every device with a name is listed once by address; the listener gets
 * the whole list on the main thread each time a new device appears. A scan stops by itself after
 * SCAN_PERIOD ms.
 */
public class RobotPenScanner {

    private static final String TAG = "RobotPenScanner";

    /**
     * Ten seconds, in milliseconds, as given to postDelayed.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Keyed by hardware address so a device is kept once; insertion order makes the list order the
     * order of discovery.
     */
    private final LinkedHashMap<String, RobotPenDevice> devices = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Volatile because onDeviceFound reads it outside the lock while setScanResultListener may run
     * on another thread.
     */
    private volatile IScanResultListener scanResultListener;

    private boolean scanning;

    /**
     * Held in a field so the instance given to postDelayed can later be cancelled by
     * removeCallbacks.
     */
    private final Runnable stopRunnable = () -> stopScan(false);

    /**
     * Scan results can arrive off the main thread; posting moves all device handling onto the main
     * looper.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) ->
            handler.post(() -> onDeviceFound(device));

    public void setScanResultListener(IScanResultListener listener) {
        this.scanResultListener = listener;
    }

    /**
     * -2: the system has no Bluetooth LE; -1: the device has no Bluetooth; 0: the location
     * permission that LE scans need is missing; 1: scanning can start.
     */
    public int checkPermission(Activity activity) {
        if (activity == null
                || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return -2;
        }
        if (bluetoothAdapter == null) {
            return -1;
        }
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        return 1;
    }

    public boolean isBluetoothEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Starts a new scan; the devices found so far are forgotten except those connected.
     */
    @SuppressWarnings("deprecation")
    public synchronized void startScan() {
        if (!isBluetoothEnable()) {
            Logger.info(TAG, "bluetooth is off, no scan");
            return;
        }
        // Cancels a pending timeout and any running scan first, so a restart always gets a full
        // SCAN_PERIOD.
        stopScan(false);
        devices.values().removeIf(d -> d.getConnectState() == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
        // False when the adapter would not start; then no timeout is scheduled and stopScan will
        // not call stopLeScan.
        scanning = bluetoothAdapter.startLeScan(leScanCallback);
        if (scanning) {
            handler.postDelayed(stopRunnable, SCAN_PERIOD);
        }
    }

    /**
     * @param clear also forget the devices found
     */
    @SuppressWarnings("deprecation")
    public synchronized void stopScan(boolean clear) {
        handler.removeCallbacks(stopRunnable);
        if (scanning && bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        scanning = false;
        if (clear) {
            devices.clear();
        }
    }

    public synchronized RobotPenDevice getDevice(String address) {
        return address == null ? null : devices.get(address);
    }

    public synchronized ArrayList<RobotPenDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    private void onDeviceFound(BluetoothDevice device) {
        ArrayList<RobotPenDevice> list;
        synchronized (this) {
            String name = device.getName();
            // Devices without a name are skipped, and a repeated result for a known address
            // returns early, so the listener only hears of new devices.
            if (TextUtils.isEmpty(name) || devices.containsKey(device.getAddress())) {
                return;
            }
            devices.put(device.getAddress(), new RobotPenDevice(name, device.getAddress()));
            // The copy is taken under the lock but delivered after the lock is released, so the
            // listener runs without holding the scanner's lock.
            list = new ArrayList<>(devices.values());
        }
        IScanResultListener listener = scanResultListener;
        if (listener != null) {
            listener.updateRobotDevices(list);
        }
    }

    public interface IScanResultListener {
        void updateRobotDevices(ArrayList<RobotPenDevice> devices);
    }
}
