/*
 * Runs local screen sharing as a chain of asynchronous steps. startAppShare saves the capture
 * intent and notification, turns the camera off and asks RolePermissionEngine for the share right.
 * A positive reply binds VncSendService, and the connection callback sets the capture size,
 * listener and notification, then starts capture. On success it starts the VNC host, marks the
 * local user's VNC state, adds and selects a share tab and sets the sharing flag; captured data
 * then flows from the service through onReceiveData into VncViewMP. Each failure turns the camera
 * back on and reports a nonzero code to the listeners, and stopAppShare undoes a successful start.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Size;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;

/**
 * Implements ScreenCaptureListener so the bound service can hand captured data and size changes
 * back through onReceiveData and onConfigurationChanged.
 */
class ScreenShareModel extends ModelBase implements VncSendService.ScreenCaptureListener {

    /**
     * bridge to VncSendService
     */
    private VncSendService.MyBinder myBinder;

    /**
     * Becomes true only after capture started and the share tab was added; stopAppShare clears it
     * first, so a second stop returns at once.
     */
    private boolean sharing;

    private ShareModel shareModel;

    private IUserModel userModel;

    private ICameraModel cameraModel;

    /**
     * Created on each successful start; stopAppShare reads its user id only while sharing is true,
     * so it is set by then.
     */
    private VncShareBean vncShareBean;

    /**
     * Plain list with no locking, iterated by onShareScreenResult.
     */
    private final ArrayList<ScreenSharingCreateListener> listeners = new ArrayList<>();

    /**
     * These five fields are saved by startAppShare because the permission reply and the service
     * connection that use them arrive later, in callbacks.
     */
    private Context context;

    private Intent intent;

    private int resultCode;

    private Notification notification;

    private int notificationId;

    /**
     * Read when the service connects, so options set after startAppShare but before the connection
     * still apply to that start.
     */
    private ScreenShareOptions options;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            myBinder = (VncSendService.MyBinder) iBinder;
            // The same size is later passed to startVncHost, so the host and the capture use
            // matching dimensions.
            Size captureSize = ScreenUtils.captureSize(context, options.sharpness);
            myBinder.setQuality(captureSize, options.sharpness);
            // Registers this model so the service delivers frames to onReceiveData and size
            // changes to onConfigurationChanged.
            myBinder.setScreenCaptureListener(ScreenShareModel.this);
            myBinder.setNotification(notification, notificationId);
            // The VNC host and the share tab are created only after capture really started; on
            // failure the share right, the camera and the bound service are restored here.
            boolean result = myBinder.startScreenCapture(context, intent, resultCode);
            if (result) {
                VncViewMP.getInstance().startVncHost(captureSize.getWidth(), captureSize.getHeight());
                getConfState().userVNCState(userModel.getLocalUser().getUserId(), (byte) 2);
                vncShareBean = new VncShareBean(false);
                vncShareBean.setUserId(userModel.getLocalUser().getUserId());
                vncShareBean.setTitle(options.title);
                shareModel.addShareTab(vncShareBean);
                shareModel.switchShareTab(vncShareBean);
                sharing = true;
                // Code 0 makes each listener receive onShareScreenSuccessfully.
                onShareScreenResult(0);
            } else {
                freeAppSharePermission();
                cameraModel.enableCamera(true);
                // Unbinding here is needed because sharing is still false, so stopAppShare would
                // return early and never unbind.
                context.unbindService(connection);
                onShareScreenResult(3);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (isSharing()) {
                myBinder.stopScreenCapture();
            }
            // With the binder dropped, a later stopAppShare skips stopScreenCapture.
            myBinder = null;
        }
    };

    @Override
    public void initRelatedModel() {
        // Must run before startAppShare, which calls cameraModel straight away.
        userModel = (IUserModel) getProxy().queryInterface("USER_MODEL");
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        cameraModel = (ICameraModel) getProxy().queryInterface("CAMERA_MODEL");
    }

    @Override
    public void init() {
        // Default options, replaced only through setScreenShareOptions.
        options = new ScreenShareOptions();
        options.title = "Shared desktop";
        options.sharpness = 1;
    }

    @Override
    public void release() {
        // Does nothing unless a share is running.
        if (!sharing) {
            return;
        }
        if (context != null) {
            stopAppShare(context);
        }
        listeners.clear();
    }

    @Override
    public void onReceiveData(byte[] data) {
        // Drops frames that arrive after stopAppShare cleared the flag or before capture started.
        if (data == null || !isSharing()) {
            return;
        }
        VncViewMP.getInstance().setData(data);
    }

    @Override
    public void onConfigurationChanged(Size newSize) {
        VncViewMP.getInstance().setVncConfig(newSize.getWidth(), newSize.getHeight());
    }

    public void setScreenShareOptions(ScreenShareOptions options) {
        // A null argument keeps the current options.
        if (options == null) {
            return;
        }
        this.options = options;
    }

    /**
     * Start an application screen sharing
     */
    public void startAppShare(Context context, Intent intent, int resultCode,
                              Notification notification, int notificationId) {
        this.context = context;
        this.intent = intent;
        this.resultCode = resultCode;
        this.notification = notification;
        this.notificationId = notificationId;
        // The camera is turned off before sharing is requested and turned back on in
        // stopAppShare or when the start fails.
        cameraModel.enableCamera(false);
        // Returns before sharing starts; the outcome reaches listeners later through
        // onShareScreenResult.
        requestAppSharePermission();
    }

    /**
     * Stop application screen sharing
     */
    public int stopAppShare(Context context) {
        // Returns 0 whether or not a share was running.
        if (!sharing) {
            return 0;
        }
        // Cleared before teardown so frames arriving meanwhile are dropped by onReceiveData.
        sharing = false;
        if (myBinder != null) {
            myBinder.stopScreenCapture();
        }
        getConfState().userVNCState(vncShareBean.getUserId(), (byte) 0);

        VncViewMP.getInstance().stopVncHost();
        freeAppSharePermission();
        cameraModel.enableCamera(true);
        // The service is unbound here, or in onServiceConnected when capture fails to start.
        context.unbindService(connection);
        return 0;
    }

    private void requestAppSharePermission() {
        RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int resultCode, long userId, long operate, long requestType, long operateIndex) {
                // Reacts only to replies with the same operate and request type this observer
                // sends.
                if (operate != 1L) {
                    return;
                }
                if (requestType == 4L) {
                    if (resultCode != 0) {
                        cameraModel.enableCamera(true);
                        // Code 1 carries the engine's result code and the responding user id as
                        // failure params; freeAppSharePermission is not called on this path.
                        onShareScreenResult(1,
                                resultCode, getRespondingUserId());
                        return;
                    }
                    Intent service = new Intent(context, VncSendService.class);
                    // On success the flow continues in onServiceConnected; BIND_AUTO_CREATE
                    // creates the service if it is not running.
                    boolean bindResult = context.bindService(service, connection, Context.BIND_AUTO_CREATE);
                    if(bindResult){
                        return;
                    }
                    freeAppSharePermission();
                    cameraModel.enableCamera(true);
                    // Code 2 reports a failed bind after the right and the camera are restored.
                    onShareScreenResult(2);
                }
            }
        };
        // freeAppSharePermission sends the same request type and index with operate 0.
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 4);
        observer.setRightIndex(0);

        userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        observer.setUserId(userModel.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    private void freeAppSharePermission() {
        // The reply to the release is ignored.
        RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int resultCode, long userId, long operate, long requestType, long operateIndex) {

            }
        };
        observer.setOperate((byte) 0);
        observer.setRequestType((byte) 4);
        observer.setRightIndex(0);

        observer.setUserId(((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        listeners.add(listener);
    }

    void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Code 0 calls onShareScreenSuccessfully; 1 (permission refused), 2 (bind failed) and 3
     * (capture failed) call onShareScreenFailed with the params.
     */
    private void onShareScreenResult(int resultCode, Object... params) {
        for (ScreenSharingCreateListener listener : listeners) {
            if (resultCode == 0) {
                listener.onShareScreenSuccessfully();
            } else {
                listener.onShareScreenFailed(resultCode, params);
            }
        }
    }

    public boolean isSharing() {
        return sharing;
    }
}
