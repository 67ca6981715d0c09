/*
 * Lets code post UI work that is silently skipped if its screen has gone away; the check is made
 * when the work runs on the main thread, not when it is posted.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that runs posted UiRunnables only while the attached activity is still
 * usable. With no activity attached (null reference) every runnable runs; once an attached
 * activity is gone, finishing or destroyed, its runnables are dropped.
 */
public class BaseUiHandler extends Handler {

    /**
     * Volatile because setAttachedActivity may run on a thread other than the one doing the check.
     */
    private volatile WeakReference<Activity> activityRef;

    public BaseUiHandler(WeakReference<Activity> activityRef) {
        super(Looper.getMainLooper());
        this.activityRef = activityRef;
    }

    public void setAttachedActivity(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    public boolean postEx(UiRunnable runnable) {
        if (runnable == null) {
            return false;
        }
        // Returns the result of Handler.post, false when the main looper is exiting; a null
        // runnable is refused before posting.
        return post(() -> {
            if (isAttachedActivityAlive()) {
                runnable.runOnUiThread();
            }
        });
    }

    private boolean isAttachedActivityAlive() {
        // Read once into a local so the null check and get use the same reference even if it is
        // replaced meanwhile.
        WeakReference<Activity> ref = activityRef;
        if (ref == null) {
            return true;
        }
        Activity activity = ref.get();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public abstract static class UiRunnable {
        public abstract void runOnUiThread();
    }
}
