/*
 * Shows a MeetingSignInView inside a PopupWindowBuilder on a bare Activity and checks how the
 * view's close button tears the popup down. The plain Application in Config keeps the app's own
 * application class from running. The test starts the countdown, shows the popup and clicks close.
 * It then checks in order that the builder is no longer showing, that the view has no parent, and,
 * only after the main looper idles, that the view has dropped its builder.
 */
package com.bravodex.meetingui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.PopupWindowBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in popup of a quick roll call (first-commit MeetingSignInView) in the meeting popup:
 * its close button takes the whole popup away, content and all (recycled once the click is done),
 * while the countdown runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingPopupFlowsTest {

    @Test
    public void signInCloseDismissesThePopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindowBuilder builder = new PopupWindowBuilder(activity);
        MeetingSignInView signInView = new MeetingSignInView(activity);
        // The countdown is started with 30 before the popup is shown, so the close click happens
        // while it runs.
        signInView.onStartCountDown(30);
        builder.setContentView(signInView).show();
        assertTrue(builder.isShowing());

        // The click is sent to the view's own close button, not through the builder.
        signInView.findViewById(R.id.im_close).performClick();

        assertFalse(builder.isShowing());
        // The parent is already null right after the click, so the view is detached synchronously.
        assertNull(signInView.getParent());
        // The builder reference is cleared by posted work, so it is checked only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(signInView.getPopupWindowBuilder());
    }
}
