/*
 * Defines a one-method Binder interface that asks another process to run a JavaScript call by
 * method name. Stub is the receiving side: it registers itself under DESCRIPTOR, and onTransact
 * checks the interface token, reads the name string and calls callToJavaScript. asInterface gives
 * callers the local object when the binder lives in the same process, or otherwise a Proxy that
 * packs the name into a Parcel and transacts. Default is a do-nothing implementation.
 */
package com.drabefen.webview;

public interface ICallJsHolder extends android.os.IInterface
{
    void callToJavaScript(java.lang.String methodName) throws android.os.RemoteException;
    abstract class Stub extends android.os.Binder implements com.drabefen.webview.ICallJsHolder
    {
        private static final java.lang.String DESCRIPTOR = "com.drabefen.webview.ICallJsHolder";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        public static com.drabefen.webview.ICallJsHolder asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // queryLocalInterface returns the object attached by the Stub constructor only when
            // the binder is local, so in-process callers skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.drabefen.webview.ICallJsHolder))) {
                return ((com.drabefen.webview.ICallJsHolder) iin);
            }
            return new com.drabefen.webview.ICallJsHolder.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                // INTERFACE_TRANSACTION answers a descriptor query with DESCRIPTOR and is handled
                // before the method codes.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code)
            {
                case TRANSACTION_callToJavaScript:
                {
                    // enforceInterface throws SecurityException when the token written by Proxy
                    // does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.callToJavaScript(_arg0);
                    // writeNoException lets the proxy's readException return normally; the steps
                    // here (read the name, call, write the result) must match what the proxy
                    // writes and reads.
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.drabefen.webview.ICallJsHolder
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void callToJavaScript(java.lang.String methodName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(methodName);
                    // Flags 0 make this a two-way call that waits for the reply; transact returns
                    // false when the remote side did not handle the code, and only then is the
                    // default implementation used.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callToJavaScript, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().callToJavaScript(methodName);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    // Both Parcels come from a pool and are recycled even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static com.drabefen.webview.ICallJsHolder sDefaultImpl;
        }
        static final int TRANSACTION_callToJavaScript = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static boolean setDefaultImpl(com.drabefen.webview.ICallJsHolder impl) {
            // sDefaultImpl can be set only once; a null argument leaves it unset and returns
            // false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.drabefen.webview.ICallJsHolder getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    class Default implements com.drabefen.webview.ICallJsHolder
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
        @Override public void callToJavaScript(java.lang.String methodName) throws android.os.RemoteException
        {
        }
    }
}
