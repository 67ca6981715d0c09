/*
 * A JUnit rule that owns one meeting service and at most one meeting screen per test. enter starts
 * the service on its first call and launches LoadingActivity with the join intent. It then takes
 * the intent that LoadingActivity started for MobileMeetingActivity and builds that screen. idle
 * and await are how the tests let queued main-thread work run. after tears things down in reverse
 * order, the screen first and then the service.
 */
package com.bravodex.meetingui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Brings the meeting tests into a room the way a user gets there: a guest join (or another
 * intent) through LoadingActivity, whose room entry the native core's stand-in answers, opens
 * the meeting screen. The configuration centre that the entrance answer names is the meeting
 * service's stand-in, started with the default seed by MeetingServerRule, which also grants the
 * permissions and awaits the SDK init. Afterwards the screen is destroyed and the server stopped.
 */
public class MeetingRoomRule extends ExternalResource {

    private final MeetingServerRule service = new MeetingServerRule();
    /**
     * started guards both the start in enter and the stop in after, so a test that never enters
     * never starts or stops the service.
     */
    private boolean started;
    /**
     * Only the screen from the most recent enter is kept, and it is the one destroyed in after.
     */
    private ActivityController<MobileMeetingActivity> controller;

    /** Joins room 2468 as the guest "Ann". */
    public MobileMeetingActivity enter() throws Exception {
        // LoadingActivity reads these extras: roomId as a long, nickname, and anony.
        return enter(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING")
                .putExtra("roomId", 2468L).putExtra("nickname", "Ann").putExtra("anony", true)).get();
    }

    /** Opens LoadingActivity with this intent and builds the meeting screen it starts (the server starts once). */
    public ActivityController<MobileMeetingActivity> enter(Intent join) throws Exception {
        if (!started) {
            service.before();
            started = true;
        }
        // setup runs create, start and resume, so LoadingActivity begins the join at once.
        Robolectric.buildActivity(LoadingActivity.class, join).setup();
        // The intent returned by awaitStarted is passed as it is, so its extras reach the meeting
        // screen.
        Intent meeting = MeetingServerRule.awaitStarted(MobileMeetingActivity.class);
        controller = Robolectric.buildActivity(MobileMeetingActivity.class, meeting).setup();
        // One idle pass lets the work that the screen posted during setup run before the test
        // looks at it.
        idle();
        return controller;
    }

    public ActivityController<MobileMeetingActivity> controller() {
        return controller;
    }

    public static void idle() {
        // The paused main looper runs queued messages only when asked; idle runs every message due
        // now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stand-in's answers come back until the condition holds (at most 5 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the answers come from other threads; an idle
        // pass every 20 ms delivers what those threads posted. A timeout is not reported here, so
        // callers assert afterwards and a timeout shows up as their assertion failing.
        long deadline = System.currentTimeMillis() + 5_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    @Override
    protected void after() {
        // Skips a screen that is already destroyed, so it is not destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The service is stopped only if enter started it.
        if (started) {
            service.after();
        }
    }
}
