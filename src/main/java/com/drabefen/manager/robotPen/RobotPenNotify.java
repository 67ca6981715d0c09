/*
 * Receives callbacks from the RobotPen service and forwards the ones the app uses to the shared
 * RobotPenModel. Creating it with an activity binds the service through the model. The model then
 * registers this object as the callback and links it to the service binder, so binderDied runs if
 * the service process dies and rebinds with the same activity. Connection state, pen position and
 * battery events go on to the model; the other callbacks are only logged or ignored. releaseObj
 * tears down the model binding and the converter singleton.
 */
package com.drabefen.manager.robotPen;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.robotpen.pen.IRemoteRobotServiceCallback;

import com.drabefen.log.Logger;

import java.util.Arrays;

public class RobotPenNotify extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "RobotPenNotify";
    /**
     * Kept for rebinding in binderDied; this is a strong reference, unlike the model's weak one.
     */
    private Activity activity;
    private RobotPenModel robotPenModel;

    public RobotPenNotify(Activity activity) {
        this.activity = activity;
        robotPenModel = RobotPenModel.getInstance();
        // Binding is tried only with a non-null activity, and a bind failure is logged, not
        // thrown.
        if (activity != null) {
            try {
                robotPenModel.bindRobotPenService(activity, this);
            } catch (Exception e) {
                Logger.error(TAG, "Unable to bind to service cn.robotpen.pen.service");
            }
        }
    }

    /**
     * 释放对象
     */
    public void releaseObj() {
        // Releases the model first, which unregisters this callback and unbinds the service, then
        // the converter, which removes itself from the model's position listeners; the model
        // reference is dropped last.
        RobotPenModel.releaseObj();
        RobotPenWbPointConverter.releaseObj();
        robotPenModel = null;
    }

    /**
     * Reached through the linkToDeath call made in RobotPenModel; the rebind goes through
     * bindRobotPenService, which again needs both storage permissions.
     */
    @Override
    public void binderDied() {
        try {
            robotPenModel.bindRobotPenService(activity, this);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * After logging, the model updates its connection bookkeeping and posts the state to its
     * listeners on the main thread.
     */
    @Override
    public void onRemoteStateChanged(int state, String address) {
        Logger.info(TAG, "onRemoteStateChanged, state: " + state + ", address: " + address);
        Log.d("Debug", "onRemoteStateChanged, state: " + state + ", address: " + address);
        robotPenModel.notifyRobotPenStateChanged(state, address);
    }

    /**
     * Passed on unchanged; RobotPenModel fans it out to position listeners such as
     * RobotPenWbPointConverter.
     */
    @Override
    public void onRemotePenPositionChanged(int windowX, int windowY, int deviceWidth, int deviceHeight, byte event) {
        robotPenModel.notifyRobotPenPositionChanged(windowX, windowY, deviceWidth, deviceHeight, event);
    }

    /**
     * From here on, apart from battery, the callbacks only log their arguments or do nothing;
     * offline notes, sync, firmware and module updates get no further handling.
     */
    @Override
    public void onRemoteOffLineNoteHeadReceived(String jsonstr) {
        Logger.info(TAG, "onRemoteOffLineNoteHeadReceived, json: " + jsonstr);
    }

    @Override
    public void onRemoteSyncProgress(String uuid, int totalCount, int currentCount) {
        Logger.info(TAG, "onRemoteSyncProgress, key: " + uuid + ", total: " + totalCount + ", progress: " + currentCount);
    }

    @Override
    public void onRemoteOffLineNoteSyncFinished(String uuid, byte[] data) {
        Logger.info(TAG, "onRemoteOffLineNoteSyncFinished, json: " + uuid + ", data: " + Arrays.toString(data));
    }

    @Override
    public void onRemotePenServiceError(String message) {
        Logger.info(TAG, "onRemotePenServiceError, msg: " + message);
    }

    @Override
    public void onRemoteRobotKeyEvent(int keyCode) {
        Logger.info(TAG, "onRemoteRobotKeyEvent, event: " + keyCode);
    }

    @Override
    public void onRemoteUpdateFirmwareProgress(int progress, int total, String message) {
        Logger.info(TAG, "UpdateFirmwareProgress, progress: " + progress + ", total: " + total + ", info: " + message);

    }

    @Override
    public void onRemoteUpdateFirmwareFinished() {
        Logger.info(TAG, "onRemoteUpdateFirmwareFinished");
    }

    @Override
    public void checkPenPressureFinish(byte[] bytes) {
        Logger.info(TAG, "checkPenPressureFinish, data: " + Arrays.toString(bytes));
    }

    @Override
    public void checkPenPressusering() {
        Logger.info(TAG, "checkPenPressusering");
    }

    @Override
    public void onRequestModuleVersion(byte[] bytes) {
        Logger.info(TAG, "onRequestModuleVersion, data: " + Arrays.toString(bytes));
    }

    @Override
    public void onRemoteUpdateModuleProgress(int progress, int total, String message) {
        Logger.info(TAG, "UpdateModuleProgress, progress: " + progress + ", total: " + total + ", info: " + message);
    }

    @Override
    public void onRemoteUpdateModuleFinished() {
        Logger.info(TAG, "onRemoteUpdateModuleFinished");
    }

    /**
     * Goes to the model's single battery listener, if one is set.
     */
    @Override
    public void onRemoteUpdateBattery(int battery) throws RemoteException {
        robotPenModel.notifyRobotBatteryChange(battery);
    }

    /**
     * Left empty: these point events, with device type and pressure, are not used, and drawing is
     * driven by onRemotePenPositionChanged.
     */
    @Override
    public void onRemotePenPointPositionChanged(int deviceType, float x, float y, int pressure, byte state, int extra) throws RemoteException {
    }

    @Override
    public void onPageInfo(int pageNumber, int pageCount) {
        Logger.info(TAG, "onPageInfo, currentPage: " + pageNumber + ", totalPage: " + pageCount);
    }

    @Override
    public void onPageNumberAndCategory(int mark, int number) {
        Logger.info(TAG, "onPageNumberAndCategory, currentPage: " + mark + ", category: " + number);
    }

    @Override
    public void onPageNumberOnly(long number) {
        Logger.info(TAG, "onPageNumberOnly, currentPage: " + number);
    }

    @Override
    public void onSetSyncPassWordWithOldPassWord(int result) {
        Logger.info(TAG, "onSetSyncPassWordWithOldPassWord, type: " + result);
    }

    @Override
    public void onOpneReportedData(int result) {
        Logger.info(TAG, "onOpneReportedData, type: " + result);
    }

    @Override
    public void onCloseReportedData(int result) {
        Logger.info(TAG, "onCloseReportedData, type: " + result);
    }

    @Override
    public void onCleanDeviceDataWithType(int result) {
        Logger.info(TAG, "onCleanDeviceDataWithType, type: " + result);
    }

    @Override
    public void onStartSyncNoteWithPassWord(int result) {
        Logger.info(TAG, "onStartSyncNoteWithPassWord, type: " + result);
    }

    @Override
    public void onSleeptimeCallBack(int minutes) {
        Logger.info(TAG, "onSleeptimeCallBack, minute: " + minutes);
    }

    @Override
    public void onSupportPenPressureCheck(boolean supported) {
        Logger.info(TAG, "onSupportPenPressureCheck, flag: " + supported);
    }

    /**
     * These last callbacks are accepted and ignored.
     */
    @Override
    public void onMemorySizeCallBack(int size) throws RemoteException {
    }

    @Override
    public void onRemoteLargeOffLineNoteSyncFinished(String uuid, String data) throws RemoteException {
    }

    @Override
    public void onWidthAndHeight(int width, int height) throws RemoteException {
    }
}
