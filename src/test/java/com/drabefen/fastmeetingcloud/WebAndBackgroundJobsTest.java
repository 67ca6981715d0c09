/*
 * Robolectric tests that drive the app's H5 page bridge, the keep-alive job, the foreground core
 * service, crash capture and analytics logging against the local server that MeetingServerRule
 * runs. Each test goes through the rule for login, opening activities and waiting, and uses its
 * static await, idle and shownText helpers to let background work and the main looper settle
 * before asserting. Some state lives outside the app and is shared across tests: the default
 * uncaught exception handler, ManifestUtils' static baseUrl and the files in the crash directory.
 * setUp and tearDown save and restore or clear these, so the next test in the same JVM starts
 * without this test's handler, address or crash files.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.await;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.awaitStarted;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.idle;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.shownText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.JoinMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiManager;
import com.drabefen.fastmeetingcloud.service.CoreService;
import com.drabefen.fastmeetingcloud.service.JobSchedulerService;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.webview.JSInterface;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.LibWebView;
import com.drabefen.webview.WebViewActivity;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * H5 pages with their JS bridge, keep-alive services, crash capture and analytics. The servers
 * are the meeting service's stand-in, named by the config centre's address list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class WebAndBackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final MeetingServerRule rule = new MeetingServerRule();
    /**
     * Saved before each test because the crash test installs its own recorder and the CrashHandler
     * replaces it in turn; tearDown puts this back.
     */
    private Thread.UncaughtExceptionHandler handlerBefore;

    @Before
    public void setUp() {
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the handler first, so a CrashHandler left in place cannot catch exceptions from
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
        // the analysis address lives in a static, which outlives this test's app
        analysisBaseUrl(null);
        clearCrashFiles();
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        return rule.open(activity, intent);
    }

    /** Sends one message of the page through its JS interface; returns the page's last answer. */
    private static JSONObject send(ShadowWebView page, String message) throws Exception {
        ((JSInterface) page.getJavascriptInterface(LibWebView.JS_INTERFACE_NAME)).nativeMessageHandle(message);
        // The bridge may answer asynchronously, so the looper is drained before the page's
        // evaluated script is read.
        idle();
        String script = page.getLastEvaluatedJavascript();
        // ShadowWebView keeps only the last evaluated script, so a message with no answer of its
        // own returns the previous answer; the callers at 140 and 144 ignore the result for that
        // reason.
        if (script == null) {
            return null;
        }
        // The script is the receiver name, one character, a quoted JSON string and one closing
        // character. Cutting off those ends leaves the quoted argument, for example
        // "{\"action\":\"initPage\"}".
        String quoted = script.substring(JavaScriptBridge.JS_RECEIVER.length() + 1, script.length() - 1);
        // Wrapping the quoted argument in brackets and reading element 0 unescapes the JSON string
        // literal, giving {"action":"initPage"}, which is then parsed as the answer object.
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    /**
     * A scheduled meeting's details open its H5 page; the page gets the login's token,
     * room and user, copies the invitation, and its "start meeting" opens the room entry.
     */
    @Test
    public void meetingDetailPageGetsItsRoomAndStartsTheMeeting() throws Exception {
        RoomListActivity roomList = rule.logIn();
        roomList.findViewById(R.id.rbMeetingSchedule).performClick();
        await("the scheduled meeting is listed", () -> shownText(roomList.getWindow().getDecorView(), "Weekly sync") != null);
        View row = shownText(roomList.getWindow().getDecorView(), "Weekly sync");
        // Climbs from the matched text to the RecyclerView's direct child, so that tvDetails is
        // looked up in this row and not in the first row that has one.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tvDetails).performClick();

        Intent pageIntent = awaitStarted(WebViewActivity.class);
        WebViewActivity web = open(WebViewActivity.class, pageIntent);
        ViewGroup container = web.findViewById(R.id.webview_container);
        // The activity adds the LibWebView as the container's first child; its shadow records
        // loaded URLs, evaluated scripts and the registered JS interface.
        ShadowWebView page = shadowOf((LibWebView) container.getChildAt(0));
        assertEquals(rule.server().base() + "/h5/meetingDetail", page.getLastLoadedUrl());

        JSONObject init = send(page, "{\"page\":\"meetingDetail\",\"action\":\"initPage\",\"data\":{}}");
        assertNotNull("the page gets its start values", init);
        assertEquals("initPage", init.getString("action"));
        JSONObject data = init.getJSONObject("data");
        assertEquals(GlobalData.getAccessToken(), data.getString("token"));
        // 3579 is the room of the "Weekly sync" schedule entry and 7 is the user the login gives;
        // the page must receive both.
        assertEquals(3579L, data.getLong("room"));
        assertEquals(7L, data.getLong("userId"));

        send(page, "{\"page\":\"meetingDetail\",\"action\":\"copyInvitation\",\"data\":{\"invitation\":\"Join 3579\"}}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyInvitation puts the invitation text on the system clipboard as the first item of the
        // primary clip.
        assertEquals("Join 3579", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        send(page, "{\"page\":\"meetingDetail\",\"action\":\"startMeeting\",\"data\":{\"roomId\":3579}}");
        Intent loading = awaitStarted(LoadingActivity.class);
        // startMeeting takes the same room-list entry path as tapping a scheduled meeting, with
        // the page's roomId as the extra.
        assertEquals("INTENT_ACTION_ROOM_LIST", loading.getAction());
        assertEquals(3579L, loading.getLongExtra("roomId", -1));
    }

    /** The account login schedules the keep-alive job, and each run schedules the next. */
    @Test
    public void accountLoginSchedulesTheKeepAliveJobWhichReschedulesItself() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Emptying the scheduler first means the single pending job after login can only have come
        // from the login.
        scheduler.cancelAll();
        rule.logIn();

        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        // Five minutes in milliseconds, 300000, is the job's minimum latency before it runs.
        assertEquals(5 * 60 * 1000L, job.getMinLatencyMillis());

        // Cancelling again, and then seeing exactly one job after onStartJob, shows that the
        // service itself schedules the next run.
        scheduler.cancelAll();
        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        // false from onStartJob means the job has no work still running once the call returns.
        assertFalse(service.onStartJob(null));
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(JobSchedulerService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    /**
     * The core service runs in the foreground with a notification that opens the guide, and
     * starts its inner service, which shows the same briefly and then stops.
     */
    @Test
    public void coreServiceShowsTheRunningNotificationThatOpensTheGuide() {
        // create() followed by startCommand(flags 0, startId 1) runs the service's start path,
        // which puts it in the foreground.
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(core.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(CoreService.NOTIFICATION_ID, shadowOf(core.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.hst_app_run_notification_title),
                shadowOf(notification).getContentTitle().toString());
        // The notification's content PendingIntent keeps the intent it launches, so the tap target
        // can be checked without tapping.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GuideActivity.class.getName(), opens.getComponent().getClassName());

        Intent inner = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.InnerService.class.getName(), inner.getComponent().getClassName());
        // The inner service is only created, with the intent CoreService started it with, so
        // onCreate alone must show its notification and arrange its own stop.
        ServiceController<CoreService.InnerService> innerService = Robolectric.buildService(CoreService.InnerService.class, inner).create();
        assertNotNull(shadowOf(innerService.get()).getLastForegroundNotification());
        // Advancing the main looper by 300 ms runs the inner service's delayed stop; the test
        // shows only that the stop falls within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(innerService.get()).isStoppedBySelf());
        assertTrue(shadowOf(innerService.get()).isForegroundStopped());
    }

    private static void clearCrashFiles() {
        File[] files = new File(CrashHandler.FSMEETING_CACHE_DIR).listFiles();
        // listFiles returns null when the directory does not exist, so an empty array stands in
        // and the loop does nothing.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    /**
     * ManifestUtils caches the analysis address in a private static, which can only be reached by
     * reflection; null empties it.
     */
    private static void analysisBaseUrl(String url) throws Exception {
        Field cached = ManifestUtils.class.getDeclaredField("baseUrl");
        cached.setAccessible(true);
        cached.set(null, url);
    }

    /**
     * An uncaught exception is written to the crash directory and handed on to the system's
     * handler; the next start reports it, with the user logged in at the time, to the analysis
     * server (the FTP archive cannot run here).
     */
    @Test
    public void crashIsKeptAndReportedByTheNextStart() throws Exception {
        // Cleared at the start as well, because 233 expects exactly one crash file.
        clearCrashFiles();
        // the analysis server of the manifest's meta-data is this machine's server
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("BASE_URL", rule.server().base() + "/ums");
        analysisBaseUrl(null);
        // User 7 of company 3 is the login the report must name; 246 checks the "7".
        GlobalData.setCurrentUserInfo(new Gson().fromJson("{\"userId\":\"7\",\"companyId\":3}", CurrentUserInfo.class));
        // the system's handler, which on a device ends the process
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // Installed before init, so the CrashHandler that init sets up (checked at 223) finds this
        // recorder as the handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CloudMeetingOpenApiManager.getOpenApi().init();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // The exception is thrown on its own thread so the test thread survives; join waits until
        // the handlers have finished.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the worker");
        });
        crashing.start();
        crashing.join();
        // Exactly one exception passed on shows that the CrashHandler forwards the throwable once
        // after writing it.
        assertEquals(1, handedOn.size());
        assertTrue(handedOn.get(0) instanceof IllegalStateException);
        File[] kept = new File(CrashHandler.FSMEETING_CACHE_DIR).listFiles();
        assertEquals(1, kept.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(kept[0].toPath()), StandardCharsets.UTF_8)
                .contains("boom in the worker"));

        // the next start
        CloudMeetingOpenApiManager.getOpenApi().init();
        // the first start's own upload may have caught the file while it was being written
        await("the crash is reported", () -> rule.server().requests("/ums/crash/info").stream()
                .anyMatch(posted -> posted.contains("boom in the worker")));
        // Each recorded request is "POST /ums/crash/info " followed by the body, so the prefix is
        // cut off before the body is parsed as JSON.
        JSONObject report = new JSONObject(rule.server().requests("/ums/crash/info").stream()
                .filter(posted -> posted.contains("boom in the worker")).findFirst().get()
                .substring("POST /ums/crash/info ".length()));
        assertTrue(report.getString("stacktrace").contains("IllegalStateException: boom in the worker"));
        assertEquals("7", report.getString("userId"));
        // The appkey comes from the app's configuration for this run and is sent with every crash
        // report.
        assertEquals("cloudmeeting-local", report.getString("appkey"));
    }

    /**
     * The join screen's events go to the analytics agent with the user logged in and the
     * event address of the current server-address list.
     */
    @Test
    public void joinScreenEventsCarryTheUserAndGoToTheEventAddress() throws Exception {
        rule.openStartScreen();
        // The user is set after the start screen opens, so that the join screen's events pick up
        // user 7 of company 3.
        GlobalData.setCurrentUserInfo(new Gson().fromJson("{\"userId\":\"7\",\"companyId\":3}", CurrentUserInfo.class));
        // Clearing the log leaves only what opening the join screen writes.
        ShadowLog.clear();

        open(JoinMeetingActivity.class, new Intent(app, JoinMeetingActivity.class));

        // The failure message is the whole UmsAgent log, so a mismatch shows what was written. A
        // matching message starts with the event name, user and company and carries the server's
        // /analysis/event address.
        assertTrue(ShadowLog.getLogsForTag("UmsAgent").toString(), ShadowLog.getLogsForTag("UmsAgent").stream()
                .anyMatch(log -> log.msg.startsWith("event home_load user=7 company=3 ")
                        && log.msg.contains(" url=" + rule.server().base() + "/analysis/event")));
    }
}
