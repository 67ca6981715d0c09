/*
 * Launches the app inside Robolectric the way the launcher does, follows the chain of activities
 * it starts, and renders where it ends up. start() runs a MeetingServer on the configured port and
 * waits for SDK init. Unless this is a first run, it seeds the guide and privacy preferences. It
 * then loops: it builds each started activity and calls settle() to get the next one. The last
 * screen found is drawn with its open dialogs, printed through printTexts and saved as a PNG, and
 * the server's requests are listed. The qualifiers fix a 360x640dp xhdpi screen, so the image is
 * 720x1280 pixels, and NATIVE graphics mode makes draw produce real pixels.
 */
package com.drabefen.appshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.stubs.meetingserver.MeetingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does: the manifest's application, then its MAIN/LAUNCHER
 * activity and every activity and service it starts, until the screen settles. Prints the visible
 * texts of the screen it reaches and saves it as target/start-screen.png (under -DbuildDir when
 * given). By default the user has seen this version's guide and agreed to the privacy policy, so
 * the start screen opens; -Dstart.firstRun=true starts as a new install (guide and privacy prompt).
 * The meeting service's stand-in (MeetingServer, default seed) listens at the configuration centre
 * the native core names (nativecore.configCenterAddress, default http://127.0.0.1:8080).
 * Not a test (surefire does not pick it up): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the meeting service's stand-in answers as the configuration centre the native core names
        URI configCentre = URI.create(System.getProperty("nativecore.configCenterAddress", "http://127.0.0.1:8080"));
        // Only the port is taken from the address; a URI without an explicit port gives -1 here.
        MeetingServer server = MeetingServer.start(configCentre.getPort(), MeetingServer.defaultSeed());
        System.out.println("Meeting service stand-in at " + server.base());
        Application app = RuntimeEnvironment.getApplication();
        // This polls every 20 ms for up to 20 seconds, then carries on even if init never
        // completed, printing false below.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!CloudMeetingOpenApiImpl.isIsInitComplete() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        System.out.println("SDK init complete: " + CloudMeetingOpenApiImpl.isIsInitComplete());
        // Boolean.getBoolean is true only when the property is the text "true" in any letter case.
        if (!Boolean.getBoolean("start.firstRun")) {
            // Storing the current version name marks the guide as seen, and commit writes it
            // before any activity reads it.
            app.getSharedPreferences("Guide2Activity", Context.MODE_PRIVATE).edit()
                    .putString("show_guide_version", AppUtils.getAppVersionName()).commit();
            ShareUtil.setShare(app, "privacy_protocol", true);
        }

        // setPackage limits resolution to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Naming the component lets the loop read the class name from getComponent; intents
        // returned by settle are used the same way.
        intent.setClassName(launcher.packageName, launcher.name);
        Activity screen = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            // setup() carries the activity through create, start and resume and makes it visible.
            Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // A finishing activity counts as the screen only when none has been kept yet. For
            // example, a splash that finishes followed by a main screen that stays gives the main
            // screen, while a finishing activity started after the main screen leaves the main
            // screen kept.
            if (!started.isFinishing() || screen == null) {
                screen = started;
            }
            // A null result from settle ends the chain.
            intent = settle(app);
        }

        System.out.println("Screen: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        printTexts(decor);
        // Only dialogs still showing are printed and drawn over the screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogDecor = dialog.getWindow().getDecorView();
                System.out.println("Dialog " + dialog.getClass().getName() + ":");
                printTexts(dialogDecor);
                canvas.save();
                // A half-opaque black layer dims what lies beneath each dialog, so every extra
                // dialog darkens the screen further.
                canvas.drawARGB(0x80, 0, 0, 0);
                // Centring the dialog moves it by half the size difference; a 600-pixel-wide
                // dialog on the 720-pixel image starts at x=60.
                canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f,
                        (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
                dialogDecor.draw(canvas);
                canvas.restore();
            }
        }
        // The buildDir property overrides the default target folder under the working directory.
        File png = new File(System.getProperty("buildDir", System.getProperty("user.dir") + "/target"), "start-screen.png");
        // Creating the parent folders lets the write succeed on a clean checkout.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        // Only the first two space-separated fields of each recorded request are printed.
        for (String request : server.requests("")) {
            String[] parts = request.split(" ");
            System.out.println("Stand-in answered: " + parts[0] + " " + parts[1]);
        }
        server.stop();
    }

    /**
     * Runs the main looper and the background start-up for a few seconds, starting the services
     * asked for on the way; returns the next activity started, or null when none was.
     */
    private static Intent settle(Application app) throws Exception {
        // Each call waits at most three seconds and returns as soon as an activity start is seen.
        long deadline = System.currentTimeMillis() + 3_000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs the main-thread queue, and the sleep further down gives background
            // threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            // Robolectric only records service starts, so they are drained here each round; each
            // service is created and then given startCommand with flags 0 and startId 1.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("Starting service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            // Only one activity start is returned per call, and the next call picks up any later
            // ones.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Walks the view tree depth first and prints a TextView only when it is shown, has a visible
     * area on screen and has non-empty text. Subclasses such as Button print under their own
     * simple name. Any other ViewGroup is searched through its children.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
