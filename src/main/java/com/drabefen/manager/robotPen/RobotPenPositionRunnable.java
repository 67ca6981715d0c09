/*
 * Carries one pen sample to one listener. obtain takes a recycled object or makes a new one and
 * fills in the values, sendToTarget posts it to the main looper, and run delivers the sample and
 * then returns the object to a singly linked free list. An object must be posted once and not
 * touched after sendToTarget, because run puts it back in the pool for reuse.
 */
package com.drabefen.manager.robotPen;

import android.os.Handler;
import android.os.Looper;

/**
 * One pen position for one listener, delivered on the main thread. Objects are reused from a
 * small pool (like android.os.Message), since a pen reports many points per second.
 */
final class RobotPenPositionRunnable implements Runnable {

    /**
     * Caps the free list; an object that finishes while the pool already holds 50 is left to the
     * garbage collector.
     */
    private static final int MAX_POOL_SIZE = 50;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Guards pool, poolSize and the next links, because obtain and run may be called on different
     * threads.
     */
    private static final Object POOL_LOCK = new Object();

    /**
     * Head of the free list, linked through next; null when the list is empty.
     */
    private static RobotPenPositionRunnable pool;

    private static int poolSize;

    private RobotPenPositionRunnable next;

    private int windowX;
    private int windowY;
    private int deviceWidth;
    private int deviceHeight;
    private byte state;
    private RobotPenModel.IPenPositionChangedListener listener;

    private RobotPenPositionRunnable() {
    }

    static RobotPenPositionRunnable obtain(int windowX, int windowY, int deviceWidth, int deviceHeight,
                                           byte state, RobotPenModel.IPenPositionChangedListener listener) {
        RobotPenPositionRunnable runnable;
        synchronized (POOL_LOCK) {
            runnable = pool;
            if (runnable != null) {
                pool = runnable.next;
                // Unlinks the taken object so it holds no reference into the rest of the pool.
                runnable.next = null;
                poolSize--;
            }
        }
        // When the pool is empty a new object is made, so obtain never returns null.
        if (runnable == null) {
            runnable = new RobotPenPositionRunnable();
        }
        runnable.windowX = windowX;
        runnable.windowY = windowY;
        runnable.deviceWidth = deviceWidth;
        runnable.deviceHeight = deviceHeight;
        runnable.state = state;
        runnable.listener = listener;
        return runnable;
    }

    void sendToTarget() {
        MAIN.post(this);
    }

    @Override
    public void run() {
        // The listener is read into a local, and a null listener is skipped rather than called.
        RobotPenModel.IPenPositionChangedListener target = listener;
        if (target != null) {
            target.onPenPositionChanged(windowX, windowY, deviceWidth, deviceHeight, state);
        }
        // Cleared before pooling so an idle pooled object keeps no listener alive.
        listener = null;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
