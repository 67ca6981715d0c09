/*
 * Keeps one shared connection to the RobotPen background service and turns its pen events into
 * calls on registered listeners. A RobotPenNotify binds the service through bindRobotPenService.
 * When the bind completes, serviceConnection stores the remote interface, registers the notify
 * object as the callback and links it to binder death. Connection requests go through
 * connectDevice. The state events that come back through notifyRobotPenStateChanged keep
 * connectedRobotDevice and toConnectAddress in step, so a second pen is connected only after the
 * first has reported its disconnection. releaseObj undoes the binding and drops the listeners.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.RobotPenService;
import cn.robotpen.pen.RobotPenServiceImpl;
import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RobotPenModel {
    private static final String TAG = "RobotPenModel";
    /**
     * Created lazily by getInstance and shared by every caller; releaseObj tears down its binding
     * but leaves this reference in place.
     */
    private static RobotPenModel instance;
    /**
     * Local wrapper that starts, binds and unbinds the remote service; it stays null if
     * constructing it throws, and the bind and unbind calls are then skipped.
     */
    private RobotPenService robotPenService;
    /**
     * Remote interface set in onServiceConnected and cleared on service disconnect or release;
     * null means the service is not bound.
     */
    private IRemoteRobotService robotServiceBinder;
    /**
     * Device the service reports as connected, read on bind and on the connected state event;
     * while it is null, disconnect and rename requests do nothing.
     */
    private RobotDevice connectedRobotDevice;
    /**
     * addPenStateChangedListener refuses duplicates, and each listener is called on the main
     * thread.
     */
    private ArrayList<IPenStateChangedListener> penStateChangedListeners = new ArrayList<>();
    private ArrayList<IPenPositionChangedListener> penPositionChangedListeners = new ArrayList<>();
    /**
     * Holds at most one listener: addPenBatteryChangeListener replaces any earlier one instead of
     * adding to a list.
     */
    private IPenBatteryChangerListener penBatteryChangerListener;
    /**
     * Callback object handed to the service on bind, and reused by tryBindService and releaseObj.
     */
    private RobotPenNotify robotPenNotify;
    /**
     * Weak, so the model does not keep the binding activity alive; once the activity has been
     * collected, rebinding and unbinding through it are skipped.
     */
    private WeakReference<Activity> weakReference;
    /**
     * 正准备连接的手写笔的MAC
     */
    private String toConnectAddress = "";

    /**
     * Uses the application context so the service wrapper holds no activity; a failure is only
     * printed and leaves robotPenService null.
     */
    private RobotPenModel() {
        Context context = ApplicationInstance.getInstance().getApplication().getApplicationContext();
        try {
            robotPenService = new RobotPenServiceImpl(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RobotPenModel getInstance() {
        if (instance == null) {
            instance = new RobotPenModel();
        }
        return instance;
    }

    /**
     * Stores the notify object and the activity before the permission check, so tryBindService can
     * retry with them later. The bind itself is tried only when both storage permissions are
     * granted, and it completes asynchronously in serviceConnection.
     */
    public void bindRobotPenService(Activity activity, RobotPenNotify robotPenNotify) {
        this.robotPenNotify = robotPenNotify;
        weakReference = new WeakReference<>(activity);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (robotPenService != null) {
                robotPenService.bindRobotPenService(activity, serviceConnection);
            }
        }
    }

    /**
     * Restarts and rebinds only when neither the binder nor the service wrapper exists, using the
     * activity and notify object stored by an earlier bindRobotPenService call.
     */
    public void tryBindService() {
        if (robotServiceBinder == null && robotPenService == null) {
            serviceReconnect();
            Activity activity = weakReference.get();
            if (activity != null) {
                bindRobotPenService(activity, robotPenNotify);
            }
        }
    }

    /**
     * 连接手写笔设备
     *
     * @param address 手写笔设备MAC
     * @return 是否在准备连接
     */
    public boolean connectDevice(String address) {
        try {
            // With no binder yet, the service is started again and false is returned, so the
            // caller has to retry once onServiceConnected has run.
            if (robotServiceBinder == null) {
                serviceReconnect();
                return false;
            }
            // A pen is already connected, so it is only disconnected here and the new address is
            // parked; the connection to it starts in notifyRobotPenStateChanged when the
            // disconnect event arrives.
            if (connectedRobotDevice != null) {
                // 如果已经连接过手写笔，需要先断开重置
                robotServiceBinder.disconnectDevice();
                toConnectAddress = address;
            } else {
                // With no pen connected, the service is asked to connect right away; the remote
                // result is only logged, and the method still returns true.
                Log.d("Debug", "连接手写板：" + robotServiceBinder.connectDevice(address));
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Replaces the service wrapper and starts the service with the application context; without
     * both storage permissions the wrapper is still replaced, but the service is not started.
     */
    private void serviceReconnect() {
        Context context = ApplicationInstance.getInstance().getApplication().getApplicationContext();
        try {
            robotPenService = new RobotPenServiceImpl(context);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("Debug", "启动手写板服务失败::没有权限");
                return;
            }
            Log.d("Debug", "启动手写板服务::startRobotPenService");
            robotPenService.startRobotPenService(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public RobotDevice getConnectedDevice() {
        return connectedRobotDevice;
    }

    /**
     * Does nothing when no device is recorded; connectedRobotDevice itself is cleared later, by
     * the disconnect state event.
     */
    public void disConnectDevice() {
        if (connectedRobotDevice == null) {
            return;
        }
        try {
            robotServiceBinder.disconnectDevice();
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Sent only while a device is connected; remote errors are logged, not thrown.
     */
    public void editDeviceName(String deviceName) {
        try {
            if (connectedRobotDevice != null) {
                robotServiceBinder.editDeviceName(deviceName);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.getMessage());
        }
    }


    public void notifyRobotBatteryChange(int power) {
        if (penBatteryChangerListener != null) {
            penBatteryChangerListener.onBatteryChange(power);
        }
    }

    /**
     * Updates the connection bookkeeping for a service state event. Example: while pen A is
     * connected, connectDevice(B) disconnects A and parks B. The state 0 event for A clears
     * connectedRobotDevice, and since B differs from A, connectDevice(B) now takes the direct
     * connect branch. The later state 6 event clears the parked address and reads the new device.
     */
    public void notifyRobotPenStateChanged(int state, String address) {
        switch (state) {
            // 已连接
            case 6:
                try {
                    toConnectAddress = "";
                    connectedRobotDevice = robotServiceBinder.getConnectedDevice();
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                }
                break;
            // 断开连接
            case 0:
                try {
                    // Only the matching device is forgotten, so an event for another address keeps
                    // the current one.
                    if (connectedRobotDevice != null && connectedRobotDevice.getAddress().equals(address)) {
                        connectedRobotDevice = null;
                    }
                    // 蓝牙关闭，直接通过服务端断开连接
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        robotServiceBinder.disconnectDevice();
                        break;
                    }
                    // 实际断开的手写笔和准备连接的手写笔不一致时，连接准备连接的手写笔
                    if (!toConnectAddress.isEmpty() && !address.equals(toConnectAddress)) {
                        connectDevice(toConnectAddress);
                        break;
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, e.getMessage());
                }
                break;
            default:
                break;
        }
        // A break inside the switch only leaves the switch, so every state, including ones not
        // handled above, is posted to the listeners.
        Handler handler = new Handler(Looper.getMainLooper());
        for (IPenStateChangedListener listener : penStateChangedListeners) {
            handler.post(() -> listener.onPenStateChanged(state, address));
        }
    }

    /**
     * Unlike state events, position events are not posted through a Handler here; each listener is
     * handed to RobotPenPositionRunnable together with the raw values.
     */
    public void notifyRobotPenPositionChanged(int windowX, int windowY, int deviceWidth, int deviceHeight, byte state) {
        for (IPenPositionChangedListener listener : penPositionChangedListeners) {
            RobotPenPositionRunnable.obtain(windowX, windowY, deviceWidth, deviceHeight, state, listener).sendToTarget();
        }
    }

    public void addPenBatteryChangeListener(IPenBatteryChangerListener listener) {
        penBatteryChangerListener = listener;
    }

    public interface IPenBatteryChangerListener {
        void onBatteryChange(int power);
    }

    /**
     * Adding the same listener twice has no effect, so it is called once per event.
     */
    public void addPenStateChangedListener(IPenStateChangedListener listener) {
        if (!penStateChangedListeners.contains(listener)) {
            penStateChangedListeners.add(listener);
        }
    }

    public void removePenStateChangedListener(IPenStateChangedListener listener) {
        penStateChangedListeners.remove(listener);
    }

    public interface IPenStateChangedListener {
        void onPenStateChanged(int state, String address);
    }

    public void addPenPositionChangedListener(IPenPositionChangedListener listener) {
        if (!penPositionChangedListeners.contains(listener)) {
            penPositionChangedListeners.add(listener);
        }
    }

    public void removePenPositionChangedListener(IPenPositionChangedListener listener) {
        penPositionChangedListeners.remove(listener);
    }

    public interface IPenPositionChangedListener {
        void onPenPositionChanged(int windowX, int windowY, int deviceWidth, int deviceHeight, byte state);
    }

    /**
     * 释放对象
     */
    static void releaseObj() {
        // The binder is used for disconnect, unregister and unlink before it is nulled, since none
        // of these calls can be made afterwards; the service is unbound only after that.
        if (instance == null) {
            return;
        }
        if (instance.robotServiceBinder != null) {
            try {
                // Cleared before the remote disconnect, so a disconnect event that arrives
                // afterwards finds nothing to clear.
                if (instance.connectedRobotDevice != null) {
                    instance.connectedRobotDevice = null;
                    instance.robotServiceBinder.disconnectDevice();
                }
                instance.robotServiceBinder.unRegistCallback(instance.robotPenNotify);
            } catch (RemoteException e) {
                Logger.error(TAG, e.getMessage());
            }
            try {
                // Caught on its own so that a failed unlink still lets the binder be cleared and
                // the service unbound.
                instance.robotServiceBinder.asBinder().unlinkToDeath(instance.robotPenNotify, 0);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            instance.robotServiceBinder = null;
        }
        instance.unBindRobotPenService();
        // Only these two lists are emptied; the battery listener and the instance remain.
        instance.penStateChangedListeners.clear();
        instance.penPositionChangedListeners.clear();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceConnected");
            // Reading the current device lets a pen that was connected before the bind be known
            // without waiting for a state event; linkToDeath makes RobotPenNotify.binderDied run
            // if the service process dies.
            robotServiceBinder = IRemoteRobotService.Stub.asInterface(service);
            try {
                robotServiceBinder.registCallback(robotPenNotify);
                connectedRobotDevice = robotServiceBinder.getConnectedDevice();
                service.linkToDeath(robotPenNotify, 0);
            } catch (RemoteException e) {
                if (e.getMessage() != null) {
                    Logger.error(TAG, e.getMessage());
                } else {
                    Logger.error(TAG, "Romote connected fail,cannot catch exception message!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; connectedRobotDevice keeps its last value.
            robotServiceBinder = null;
            Logger.info(TAG, ">>>>>>>>>>>>>>>>>>>>>>> onServiceDisconnected");
        }
    };

    /**
     * 解绑手写板远程服务
     */
    private void unBindRobotPenService() {
        // Skipped when the activity is gone; an IllegalArgumentException, which Android throws
        // when unbinding a connection that is not bound, is only printed.
        try {
            if (weakReference != null && weakReference.get() != null) {
                if (robotPenService != null) {
                    robotPenService.unBindRobotPenService(weakReference.get(), serviceConnection);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
