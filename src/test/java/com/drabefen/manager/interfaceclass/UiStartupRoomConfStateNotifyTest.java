/*
 * Wraps a recording StartupRoomConfStateNotify in UiStartupRoomConfStateNotify, together with a
 * weak reference to a live activity. The test then calls the wrapper directly and drains the main
 * looper to see when, and on which thread, the inner callbacks run. Only result entries record the
 * looper, so the " on main" suffix shows main-thread delivery.
 */
package com.drabefen.manager.interfaceclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Room-entry results reach the entry screen on the main thread, after the native call has
 * returned, and only while that screen is still open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiStartupRoomConfStateNotifyTest {

    @Test
    public void resultsArriveLaterOnMainThreadAndStopWhenTheScreenCloses() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        List<String> seen = new ArrayList<>();
        UiStartupRoomConfStateNotify notify = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotify() {
            @Override
            public void onActionResult(int result) {
                seen.add("result " + result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void inputRoomPassword(boolean isFrontVerify) {
                seen.add("password " + isFrontVerify);
            }
        }, new WeakReference<>(screen.get()));

        notify.inputRoomPassword(true);
        notify.onActionResult(0);
        // Neither call runs synchronously; both were only posted, so the list stays empty until
        // the looper is drained.
        assertEquals("[]", seen.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Delivery follows call order: password first, then result.
        assertEquals("[password true, result 0 on main]", seen.toString());

        notify.onActionResult(5);
        // This result is posted while the activity is alive, but the activity is destroyed before
        // the looper runs. A result already posted is therefore dropped and never delivered.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[password true, result 0 on main]", seen.toString());
    }
}
