/*
 * Forwards each StartupRoomConfStateNotify callback to a wrapped delegate, but posts the call
 * through a BaseUiHandler built from the activity's weak reference. The delegate then runs on the
 * UI thread, not on the caller's thread. Every override has the same shape: it captures its
 * arguments in an anonymous UiRunnable and hands that to postEx. The override can therefore return
 * before the delegate has run.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;

import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

/**
 * @Description: StartupRoomConfStateNotify 的 ui 代理类
 */
public class UiStartupRoomConfStateNotify implements StartupRoomConfStateNotify {

    /**
     * Volatile, so the UI thread reads the reference written in the constructor; this class never
     * reassigns it.
     */
    private volatile StartupRoomConfStateNotify notify;

    private BaseUiHandler uiHandler;

    public UiStartupRoomConfStateNotify(StartupRoomConfStateNotify notify, WeakReference<Activity> reference) {
        // Rejecting null up front lets the posted runnables call notify without null checks.
        if (notify == null) {
            throw new IllegalArgumentException("the notify must not be null");
        }
        this.notify = notify;
        uiHandler = new BaseUiHandler(reference);
    }

    @Override
    public void onUserCancel() {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onUserCancel();
            }
        });
    }

    @Override
    public void onSessionClosed() {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onSessionClosed();
            }
        });
    }

    @Override
    public void onSessionCreateFailed() {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onSessionCreateFailed();
            }
        });
    }

    @Override
    public void onState(int state) {
        // Arguments are captured as effectively final values at call time, so the delegate gets
        // the values that were passed even though it runs later.
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onState(state);
            }
        });
    }

    @Override
    public void inputRoomPassword(boolean isFrontVerify) {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.inputRoomPassword(isFrontVerify);
            }
        });
    }

    @Override
    public void onNeedUpdate(boolean mustUpdate, String upgradeVersion, String[] downloadUrl) {
        // The downloadUrl array is captured by reference, not copied, so changes made to it after
        // this call returns are visible when the runnable runs.
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onNeedUpdate(mustUpdate, upgradeVersion, downloadUrl);
            }
        });
    }

    @Override
    public void onComponentFail(int id, int errorCode) {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onComponentFail(id, errorCode);
            }
        });
    }

    @Override
    public void onActionResult(int result) {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                notify.onActionResult(result);
            }
        });
    }

}
