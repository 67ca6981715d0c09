/*
 * Stand-in for the robot-pen SDK's RobotPenServiceImpl (cn.robotpen.pen), not the real SDK. The
 * pen service runs in this process and no pen is ever attached: binding hands the connection the
 * service's binder on the main thread, connectDevice finds no pen, getConnectedDevice is null and
 * no pen events are ever sent to the registered callbacks.
 */
package cn.robotpen.pen;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.robotpen.pen.model.RobotDevice;

public class RobotPenServiceImpl implements RobotPenService {
    private static final String TAG = "RobotPenServiceImpl";
    /** The one pen service of the process, shared by every RobotPenServiceImpl like a bound service. */
    private static PenServiceBinder service;
    private static final Set<ServiceConnection> boundConnections = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RobotPenServiceImpl(Context context) {
    }

    private static synchronized PenServiceBinder service() {
        if (service == null) {
            service = new PenServiceBinder();
        }
        return service;
    }

    /** Starts the service; the stand-in shows no notification. */
    @Override
    public void startRobotPenService(Context context, boolean showNotification) {
        service();
    }

    /** Starts the service if needed and calls onServiceConnected on the main thread. */
    @Override
    public void bindRobotPenService(Context context, ServiceConnection connection) {
        PenServiceBinder binder = service();
        ComponentName name = new ComponentName(context.getPackageName(), RobotPenService.class.getName());
        synchronized (RobotPenServiceImpl.class) {
            boundConnections.add(connection);
        }
        mainHandler.post(() -> {
            boolean stillBound;
            synchronized (RobotPenServiceImpl.class) {
                stillBound = boundConnections.contains(connection);
            }
            if (stillBound) {
                connection.onServiceConnected(name, binder);
            }
        });
    }

    @Override
    public void unBindRobotPenService(Context context, ServiceConnection connection) {
        synchronized (RobotPenServiceImpl.class) {
            if (!boundConnections.remove(connection)) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }
        }
    }

    /** The service side: a pen service with no pen in reach. */
    private static class PenServiceBinder extends IRemoteRobotService.Stub {
        private final List<IRemoteRobotServiceCallback> callbacks = new CopyOnWriteArrayList<>();

        @Override
        public boolean connectDevice(String address) {
            Log.i(TAG, "no pen found with address " + address);
            return false;
        }

        @Override
        public void disconnectDevice() {
            // No pen is connected.
        }

        @Override
        public void editDeviceName(String name) {
            // No pen is connected to rename.
        }

        @Override
        public RobotDevice getConnectedDevice() {
            return null;
        }

        @Override
        public void registCallback(IRemoteRobotServiceCallback callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unRegistCallback(IRemoteRobotServiceCallback callback) {
            callbacks.remove(callback);
        }
    }
}
