/*
 * Defines a four-method Binder interface: forwarding a JavaScript call by name, asking for a call
 * on the user's behalf, registering an ICallJsHolder callback binder and dropping it again. Stub
 * on the receiving side maps each transaction code to its method, and Proxy on the calling side
 * writes the interface token and the arguments into a Parcel and waits for the reply. asInterface
 * picks the local object or a Proxy, and Default does nothing. Any change to a method's arguments
 * must be made the same way in what Proxy writes and what Stub reads.
 */
package com.drabefen.webview;

public interface IWebViewBinder extends android.os.IInterface
{
    void handleJavaScriptCall(java.lang.String methodName) throws android.os.RemoteException;
    void callJavaScriptByUser(java.lang.String methodName) throws android.os.RemoteException;
    /**
     * The holder is the callback path in the other direction: it is sent as a binder, so the
     * receiver can call callToJavaScript on it.
     */
    void registerHolder(com.drabefen.webview.ICallJsHolder holder) throws android.os.RemoteException;
    void unRegister() throws android.os.RemoteException;
    abstract class Stub extends android.os.Binder implements com.drabefen.webview.IWebViewBinder
    {
        private static final java.lang.String DESCRIPTOR = "com.drabefen.webview.IWebViewBinder";
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        public static com.drabefen.webview.IWebViewBinder asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A local binder returns the Stub itself, so calls in the same process run directly
            // with no Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.drabefen.webview.IWebViewBinder))) {
                return ((com.drabefen.webview.IWebViewBinder) iin);
            }
            return new com.drabefen.webview.IWebViewBinder.Stub.Proxy(obj);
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
                case TRANSACTION_handleJavaScriptCall:
                {
                    // Every case first checks the token Proxy wrote; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.handleJavaScriptCall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callJavaScriptByUser:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.callJavaScriptByUser(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerHolder:
                {
                    data.enforceInterface(descriptor);
                    com.drabefen.webview.ICallJsHolder _arg0;
                    // readStrongBinder gives null when the proxy sent a null holder, and
                    // asInterface then returns null, so registerHolder can receive null.
                    _arg0 = com.drabefen.webview.ICallJsHolder.Stub.asInterface(data.readStrongBinder());
                    this.registerHolder(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegister:
                {
                    // unRegister carries no arguments, so only the token is read.
                    data.enforceInterface(descriptor);
                    this.unRegister();
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles the standard system codes
                // and otherwise returns false, making Proxy fall back to the default
                // implementation.
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.drabefen.webview.IWebViewBinder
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
            @Override public void handleJavaScriptCall(java.lang.String methodName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(methodName);
                    // Two-way call with flags 0, so the thread blocks until the remote onTransact
                    // finishes; if transact reports the code unhandled and a default
                    // implementation is set, that implementation handles the call instead and the
                    // reply is not read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_handleJavaScriptCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().handleJavaScriptCall(methodName);
                        return;
                    }
                    // readException rethrows an exception the remote side wrote into the reply, or
                    // returns when it wrote none.
                    _reply.readException();
                }
                finally {
                    // Recycled in finally so the pooled Parcels go back even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void callJavaScriptByUser(java.lang.String methodName) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(methodName);
                    // Same pattern as handleJavaScriptCall with a different transaction code; each
                    // code maps to one case in Stub.onTransact.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callJavaScriptByUser, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().callJavaScriptByUser(methodName);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void registerHolder(com.drabefen.webview.ICallJsHolder holder) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null holder is sent as a null binder instead of causing a
                    // NullPointerException.
                    _data.writeStrongBinder((((holder!=null))?(holder.asBinder()):(null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerHolder, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerHolder(holder);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void unRegister() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is written, matching the Stub case that reads
                    // nothing else.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegister, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unRegister();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Shared fallback for every Proxy of this interface, set through Stub.setDefaultImpl.
             */
            public static com.drabefen.webview.IWebViewBinder sDefaultImpl;
        }
        /**
         * Codes are FIRST_CALL_TRANSACTION plus each method's position; both ends must use the
         * same numbering, so reordering methods changes the codes sent over the binder.
         */
        static final int TRANSACTION_handleJavaScriptCall = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_callJavaScriptByUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerHolder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unRegister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * The first non-null argument is kept and any later call throws IllegalStateException,
         * while null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(com.drabefen.webview.IWebViewBinder impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.drabefen.webview.IWebViewBinder getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
    /**
     * No-op implementation whose asBinder returns null, usable as a default implementation.
     */
    class Default implements com.drabefen.webview.IWebViewBinder
    {
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
        @Override public void handleJavaScriptCall(java.lang.String methodName) throws android.os.RemoteException
        {
        }
        @Override public void callJavaScriptByUser(java.lang.String methodName) throws android.os.RemoteException
        {
        }
        @Override public void registerHolder(com.drabefen.webview.ICallJsHolder holder) throws android.os.RemoteException
        {
        }
        @Override public void unRegister() throws android.os.RemoteException
        {
        }
    }
}
