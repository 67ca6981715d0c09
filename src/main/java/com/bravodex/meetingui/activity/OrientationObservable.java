/*
 * Turns raw sensor degrees into screen-orientation constants and reports only real changes. enable
 * starts one OrientationEventListener on the application context, each reading passes through
 * toScreenOrientation into update, and update stores the value and notifies observers with it as
 * the argument. disable stops the sensor so a later enable can start a new one.
 */
package com.bravodex.meetingui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.util.Observable;

/**
 * Follows the device orientation from the sensor, as an ActivityInfo.SCREEN_ORIENTATION_* value
 * (portrait, landscape or their reverses), and notifies observers when it changes.
 */
public class OrientationObservable extends Observable {

    private OrientationEventListener listener;
    /**
     * volatile so that getOrientation sees the latest value update stored, whatever thread reads
     * it.
     */
    private volatile int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private OrientationObservable() {
    }

    public static OrientationObservable getInstance() {
        return Singleton.INSTANCE;
    }

    /** The last orientation the sensor reported (portrait before the first reading). */
    public int getOrientation() {
        return orientation;
    }

    synchronized void enable(Context context) {
        // A second enable keeps the first listener, so the sensor is never registered twice.
        if (listener != null) {
            return;
        }
        // Uses the application context, so the listener holds no reference to the activity passed
        // in.
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                update(toScreenOrientation(degrees));
            }
        };
        // Without a usable sensor the listener is never enabled, and the orientation stays at
        // portrait.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    synchronized void disable() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }

    void update(int screenOrientation) {
        // Readings of -1 (between the bands) and repeated values are dropped, so observers fire
        // once per change; for example, 45 degrees maps to -1 and keeps the last value.
        if (screenOrientation != -1 && screenOrientation != orientation) {
            orientation = screenOrientation;
            setChanged();
            notifyObservers(screenOrientation);
        }
    }

    /** Degrees to an orientation, with 20 degrees of margin around each side; -1 in between. */
    static int toScreenOrientation(int degrees) {
        // Portrait wraps around 0: both 350 and 10 land here, while 30 falls through to -1.
        if (degrees >= 340 || degrees <= 20) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees >= 70 && degrees <= 110) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 160 && degrees <= 200) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees >= 250 && degrees <= 290) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return -1;
    }

    private static class Singleton {
        /**
         * Holder-class idiom: the instance is created on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        private static final OrientationObservable INSTANCE = new OrientationObservable();
    }
}
