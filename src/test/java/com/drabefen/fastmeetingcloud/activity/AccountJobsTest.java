package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.ShareUtil;
import com.ixrodor.meeting.MeetingModule;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The logged-in jobs: account login from the login screen through LoadingActivity to the room
 * list, the meetings tabs (rooms, schedule, instant meetings), "meet now", the company directory
 * and logging out. The servers are a local HTTP server that the config centre's address list
 * names; the native core is its stand-in. A tall screen leaves the meetings pager room for its lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountJobsTest {

    private HttpServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ActivityManager.getInstance().finishOtherAllActivity(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> routes = routes(base);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = routes.get(exchange.getRequestMethod() + " " + path);
            if (body == null) {
                body = routes.get(path);
            }
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("nativecore.configCenterAddress", base);
    }

    @After
    public void tearDown() {
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        server.stop(0);
        System.clearProperty("nativecore.configCenterAddress");
        // the login, the address list and the directory live in statics, which outlive this test's app
        GlobalData.releaseGlobalData();
        ServerConfig.updateAddress(RuntimeEnvironment.getApplication(), null, true);
        InstantMeetingModel.getInstance().logoutPaas();
        InstantMeetingOperation.getInstance().release();
    }

    /** The server's answers by path ("METHOD path" where one path answers two methods). */
    private static Map<String, String> routes(String base) {
        Map<String, String> types = new LinkedHashMap<>();
        types.put("OAUTH_GET_TOKEN", "/oauth/token");
        types.put("INTERFACE_QUERY_USERINFO", "/users/current");
        types.put("CONFIG_QUERY_NETFEATURES", "/features/net");
        types.put("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO", "/paas/auth");
        types.put("FSP_ACCESS", "/fsp");
        types.put("INTERFACE_MEETING_FUNCTION", "/meeting/functions");
        types.put("INTERFACE_QUERY_ALLMEETINGROOM", "/rooms");
        types.put("INTERFACE_MEETING_SCHEDULE_PAGE", "/meetings/schedule");
        types.put("INTERFACE_INSTANT_MEETING", "/meetings/instant");
        types.put("INTERFACE_QUERY_COMPANY_DEPARTMENTS", "/company/departments");
        types.put("INTERFACE_QUERY_COMPANY_USERS", "/company/users");
        StringJoiner addresses = new StringJoiner(",", "{\"result\":[", "]}");
        for (Map.Entry<String, String> type : types.entrySet()) {
            addresses.add("{\"type\":\"" + type.getKey() + "\",\"addresses\":[{\"url\":\""
                    + base + type.getValue() + "\"}]}");
        }

        Map<String, String> routes = new HashMap<>();
        routes.put("/conf/v2/servers/addresses", addresses.toString());
        routes.put("/oauth/token", "{\"access_token\":\"token-ann\",\"refresh_token\":\"refresh-ann\"}");
        routes.put("/users/current", "{\"userInfo\":{\"userId\":\"7\",\"companyId\":3,\"userName\":\"ann\","
                + "\"displayName\":\"Ann\",\"name\":\"Ann\",\"userLevel\":\"3\"}}");
        routes.put("/features/net", "{\"result\":{\"features\":{\"fsp.login.enable\":\"true\"}}}");
        routes.put("/paas/auth", "{\"resCode\":1,\"result\":{\"appId\":\"app\",\"token\":\"paas-ann\","
                + "\"exclusionGroup\":{\"terminalAndroid\":2}}}");
        routes.put("/meeting/functions", "{\"resCode\":1,\"result\":[\"meeting_now\",\"schedule_meeting\"]}");
        routes.put("/rooms", "{\"roomList\":[{\"roomId\":2468,\"roomName\":\"Design review\","
                + "\"curUserCount\":1,\"maxUserCount\":10}]}");
        routes.put("/meetings/schedule", "{\"resCode\":1,\"result\":{\"currentPage\":1,\"pageSize\":50,"
                + "\"totalRowsAmount\":1,\"items\":[{\"roomId\":3579,\"roomName\":\"Weekly sync\","
                + "\"hopeStartTime\":\"2026-12-15 09:00:00\",\"hopeEndTime\":\"2026-12-15 10:00:00\","
                + "\"inviteCode\":\"3579\"}]}}");
        routes.put("GET /meetings/instant", "{\"resCode\":1,\"result\":{\"meetingType\":2,"
                + "\"items\":[{\"meetingName\":\"Bob's call\",\"inviteCode\":\"8642\"}]}}");
        routes.put("POST /meetings/instant", "{\"resCode\":1,\"result\":{\"roomId\":9753,"
                + "\"roomName\":\"Ann's meeting\",\"inviteCode\":\"9753\"}}");
        routes.put("/company/departments", "{\"resCode\":1,\"result\":{\"depId\":1,\"depName\":\"Acme\","
                + "\"subDepartments\":[{\"depId\":2,\"depName\":\"Sales\",\"subDepartments\":[]}]}}");
        routes.put("/company/users", "{\"resCode\":1,\"result\":{\"totalRowsAmount\":1,"
                + "\"items\":[{\"userId\":8,\"userName\":\"bob\",\"displayName\":\"Bob Lee\",\"depId\":1}]}}");
        return routes;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The next start of this activity (others started meanwhile are passed over). */
    private static Intent awaitStarted(Class<? extends Activity> activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && activity.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            if (next == null) {
                Thread.sleep(20);
            }
        }
        throw new AssertionError(activity.getSimpleName() + " is started");
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The shown TextView with this text under the view, or null. */
    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView awaitShown(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        await("\"" + text + "\" is shown", () -> shownText(root, text) != null);
        return shownText(root, text);
    }

    /** Clicks the list row that shows the view. */
    private static void clickRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** J1: the login screen's account and password, through LoadingActivity, to the room list. */
    private RoomListActivity logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareUtil.setShare(app, "privacy_protocol", true);
        await("the SDK init completes", CloudMeetingOpenApiImpl::isIsInitComplete);

        AccountLoginActivity login = open(AccountLoginActivity.class, new Intent(app, AccountLoginActivity.class));
        ((EditText) login.findViewById(R.id.edtTxt_account)).setText("ann");
        ((EditText) login.findViewById(R.id.edtTxt_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", loading.getAction());
        open(LoadingActivity.class, loading);
        return open(RoomListActivity.class, awaitStarted(RoomListActivity.class));
    }

    /** Follows LoadingActivity's room entry to the meeting screen, which enters the room. */
    private void assertEntersMeeting(Intent loading, long roomId) throws Exception {
        open(LoadingActivity.class, loading);
        open(MobileMeetingActivity.class, awaitStarted(MobileMeetingActivity.class));
        assertTrue(MeetingModule.getInstance().isInMeeting());
        assertEquals(roomId, MeetingModule.getInstance().getMeetingInfo().roomId);
    }

    @Test
    public void accountLoginStoresTheTokenAndShowsTheServersRooms() throws Exception {
        RoomListActivity roomList = logIn();

        assertTrue(GlobalData.isAccountLogin());
        assertEquals("token-ann", GlobalData.getAccessToken());
        assertEquals("Ann", GlobalData.getCurrentUserInfo().getDisplayName());
        assertTrue(GlobalData.getLoginPass());
        awaitShown(roomList, "Design review");
    }

    @Test
    public void roomFromTheListEntersTheMeeting() throws Exception {
        RoomListActivity roomList = logIn();
        clickRow(awaitShown(roomList, "Design review"));

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_ROOM_LIST", loading.getAction());
        assertEntersMeeting(loading, 2468L);
    }

    @Test
    public void scheduledMeetingsAreListedAndOpenTheirRoom() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rbMeetingSchedule).performClick();
        clickRow(awaitShown(roomList, "Weekly sync"));

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_ROOM_LIST", loading.getAction());
        assertEquals(3579L, loading.getLongExtra("roomId", -1));
    }

    @Test
    public void meetNowCreatesAnInstantMeetingAndEntersIt() throws Exception {
        RoomListActivity roomList = logIn();
        // the room list asks for the rights on opening; the user taps once they are in
        await("the meeting rights are fetched",
                () -> FrontMeetingUserRightModel.getInstance().hasRight("meeting_now", null));
        roomList.findViewById(R.id.cvCreateMeeting).performClick();

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertFalse(loading.getBooleanExtra("anony", true));
        assertEntersMeeting(loading, 9753L);
    }

    @Test
    public void instantMeetingFromTheListIsRejoined() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rbMeetingInstant).performClick();
        clickRow(awaitShown(roomList, "Bob's call"));

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEntersMeeting(loading, 8642L);
    }

    @Test
    public void contactsTabShowsTheCompanyDirectory() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rb_contacts).performClick();

        awaitShown(roomList, "Sales");
        awaitShown(roomList, "Bob Lee");
    }

    @Test
    public void logoutReturnsToTheStartScreen() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rb_setting).performClick();
        idle();
        roomList.findViewById(R.id.btn_exit_login).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_right).performClick();

        assertNotNull(awaitStarted(IssueActivity.class));
        assertTrue(roomList.isFinishing());
        assertFalse(GlobalData.isAccountLogin());
        assertNull(GlobalData.getAccessToken());
    }
}
