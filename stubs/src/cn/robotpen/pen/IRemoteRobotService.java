/*
 * Stand-in for the robot-pen SDK's AIDL service interface IRemoteRobotService (cn.robotpen.pen),
 * not the real SDK: the calls the app makes on the pen service, with a minimal local Stub.
 */
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotService extends IInterface {
    /** @return true when a connection to the pen with this MAC address is under way */
    boolean connectDevice(String address) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    void editDeviceName(String name) throws RemoteException;

    /** @return the connected pen, or null */
    RobotDevice getConnectedDevice() throws RemoteException;

    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    /** Local binder side of the service, as AIDL generates it (no cross-process marshalling). */
    abstract class Stub extends Binder implements IRemoteRobotService {
        /**
         * Unlike an AIDL-generated Stub, this one declares no transaction codes and no onTransact,
         * so Binder's default onTransact handles a transact call, not the service method.
         */
        private static final String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind the binder, or null. The stand-in service runs in this process, so
         * only local binders are answered; there is no proxy for a remote one.
         */
        public static IRemoteRobotService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteRobotService ? (IRemoteRobotService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
