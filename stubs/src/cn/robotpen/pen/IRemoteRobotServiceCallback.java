/*
 * Stand-in for the robot-pen SDK's AIDL callback IRemoteRobotServiceCallback (cn.robotpen.pen),
 * not the real SDK: the callbacks the pen service makes, with a minimal local Stub.
 */
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteRobotServiceCallback extends IInterface {
    void onRemoteStateChanged(int state, String address) throws RemoteException;

    void onRemotePenPositionChanged(int windowX, int windowY, int deviceWidth, int deviceHeight, byte event) throws RemoteException;

    void onRemotePenPointPositionChanged(int deviceType, float x, float y, int pressure, byte state, int extra) throws RemoteException;

    void onRemoteOffLineNoteHeadReceived(String json) throws RemoteException;

    void onRemoteSyncProgress(String uuid, int totalCount, int currentCount) throws RemoteException;

    void onRemoteOffLineNoteSyncFinished(String uuid, byte[] data) throws RemoteException;

    void onRemoteLargeOffLineNoteSyncFinished(String uuid, String data) throws RemoteException;

    void onRemotePenServiceError(String message) throws RemoteException;

    void onRemoteRobotKeyEvent(int keyCode) throws RemoteException;

    void onRemoteUpdateFirmwareProgress(int progress, int total, String message) throws RemoteException;

    void onRemoteUpdateFirmwareFinished() throws RemoteException;

    void onRemoteUpdateModuleProgress(int progress, int total, String message) throws RemoteException;

    void onRemoteUpdateModuleFinished() throws RemoteException;

    void onRemoteUpdateBattery(int battery) throws RemoteException;

    void checkPenPressureFinish(byte[] data) throws RemoteException;

    void checkPenPressusering() throws RemoteException;

    void onRequestModuleVersion(byte[] data) throws RemoteException;

    void onPageInfo(int pageNumber, int pageCount) throws RemoteException;

    void onPageNumberAndCategory(int mark, int number) throws RemoteException;

    void onPageNumberOnly(long number) throws RemoteException;

    void onSetSyncPassWordWithOldPassWord(int result) throws RemoteException;

    void onOpneReportedData(int result) throws RemoteException;

    void onCloseReportedData(int result) throws RemoteException;

    void onCleanDeviceDataWithType(int result) throws RemoteException;

    void onStartSyncNoteWithPassWord(int result) throws RemoteException;

    void onSleeptimeCallBack(int minutes) throws RemoteException;

    void onSupportPenPressureCheck(boolean supported) throws RemoteException;

    void onMemorySizeCallBack(int size) throws RemoteException;

    void onWidthAndHeight(int width, int height) throws RemoteException;

    /** Local binder side of the callback, as AIDL generates it (no cross-process marshalling). */
    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
        /**
         * Unlike an AIDL-generated Stub, this one has no static asInterface and no onTransact, so
         * a callback can only be called directly in this process and never through a binder from
         * another one.
         */
        private static final String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
