/*
 * Wraps a native login-to-conference object, created at construction with its notifier, and turns
 * native session events into LoginConfStateCallback calls. A session creation failure or closure
 * cancels the login and reports NET_ERROR. An action result of 0 reports success, and any other
 * value is passed through as the error. release drops the callback before destroying the native
 * object.
 */
package com.drabefen.nativeapi.interfaces;

public class LoginConfState {
    public static final int NET_ERROR = -101;

    private int jniObjId;

    private LoginConfStateCallback callback;

    private LoginConfStateNotify notify = new LoginConfStateNotify() {
        @Override
        public void onSessionCreateFailed() {
            cancelLogin();
            if (callback != null) {
                callback.onLoginConfStateFailed(NET_ERROR);
            }
        }

        @Override
        public void onSessionClosed() {
            cancelLogin();
            if (callback != null) {
                callback.onLoginConfStateFailed(NET_ERROR);
            }
        }

        @Override
        public void onActionResult(int result) {
            if (callback == null) {
                return;
            }
            if (result == 0) {
                callback.onLoginConfStateSucceeded();
            } else {
                callback.onLoginConfStateFailed(result);
            }
        }
    };

    public LoginConfState() {
        // The returned id is the native handle; release destroys it only when it is not 0.
        jniObjId = setUICallBack(notify);
    }

    public void release() {
        callback = null;
        if (jniObjId != 0) {
            destroy(jniObjId);
            jniObjId = 0;
        }
    }

    public void setCallback(LoginConfStateCallback callback) {
        this.callback = callback;
    }

    private native int setUICallBack(LoginConfStateNotify n);
    private native void destroy(int nJniObj);

    public native void startSelectRoom();
    public native void loginServer();
    public native void cancelLogin();

    public interface LoginConfStateCallback {
        void onLoginConfStateFailed(int err);

        void onLoginConfStateSucceeded();
    }
}
