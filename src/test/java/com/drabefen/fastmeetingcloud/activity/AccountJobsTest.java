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
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.view.PersonMenuPopWindow;
import com.drabefen.webview.WebViewActivity;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.PassNotify;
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
import java.util.concurrent.CopyOnWriteArrayList;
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
    /** The requests the server got: "METHOD path body". */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private OnlineManager bob;

    @Before
    public void setUp() throws Exception {
        ActivityManager.getInstance().finishOtherAllActivity(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> routes = routes(base);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String query = exchange.getRequestURI().getQuery();
            String body = routes.get(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (body == null) {
                body = routes.get(exchange.getRequestMethod() + " " + path);
            }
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
        if (bob != null) {
            bob.logoutOnlinePaas();
        }
        server.stop(0);
        System.clearProperty("nativecore.configCenterAddress");
        // the login, the address list and the directory live in statics, which outlive this test's app
        GlobalData.releaseGlobalData();
        ServerConfig.updateAddress(RuntimeEnvironment.getApplication(), null, true);
        InstantMeetingModel.getInstance().logoutPaas();
        InstantMeetingOperation.getInstance().release();
    }

    /** The server's answers by path ("METHOD path" where one path answers two methods, "METHOD path?query" for one query). */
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
        types.put("INTERFACE_GROUPS", "/groups");
        types.put("WS_ENTRY", "/ws");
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
        routes.put("/company/users", "{\"resCode\":1,\"result\":{\"totalRowsAmount\":2,"
                + "\"items\":[{\"userId\":8,\"userName\":\"bob\",\"displayName\":\"Bob Lee\",\"depId\":1},"
                + "{\"userId\":9,\"userName\":\"cy\",\"displayName\":\"Cy Park\",\"depId\":2}]}}");
        // no favourites yet; one group of Ann's own
        routes.put("GET /groups?type=Collection", "{\"resCode\":1,\"result\":[]}");
        routes.put("GET /groups", "{\"resCode\":1,\"result\":[{\"id\":5,\"name\":\"Project team\","
                + "\"type\":\"Custom\",\"userNum\":1}]}");
        routes.put("POST /groups", "{\"resCode\":1,\"result\":{\"id\":6}}");
        routes.put("DELETE /groups/5", "{\"resCode\":1}");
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
        return awaitShown(activity.getWindow().getDecorView(), text);
    }

    private static TextView awaitShown(View root, String text) throws InterruptedException {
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

    /**
     * Bob (user 8 of the directory), another client of the online service, online before Ann logs
     * in; the invitations he gets are noted as "inviter inviteId inviteCode".
     */
    private List<String> bobOnline() {
        List<String> invitations = Collections.synchronizedList(new ArrayList<>());
        bob = new OnlineManager();
        bob.init(new OnlineManagerRequest(), new PassNotify() {
            public void onOnline() {}
            public void onOffline(int reason) {}
            public void onReadyReconnect() {}
            public void onReconnectStart() {}
            public void onReconnectSuccess() {}
            public void onReconnectFail(int reason) {}
            public void onMediaSessionStateChanged(int state) {}
            public int needReconnect() {
                return 2;
            }
        });
        bob.addNotify(new OnlineManagerNotify() {
            @Override
            public void onInviteIncome(long inviter, long inviteId, InviteData data) {
                invitations.add(inviter + " " + inviteId + " " + data.getInviteCode());
            }
        });
        PaasOnlineParam param = new PaasOnlineParam();
        param.setAppId("app");
        param.setToken("paas-bob");
        param.setServerAddrLink("http://127.0.0.1:8080");
        param.setUserId(8);
        param.setRegisterUser(true);
        assertTrue(bob.loginOnlinePaas(param, false));
        return invitations;
    }

    /** J41: the Contacts tab, once the directory shows Bob (online, when he is). */
    private TextView openContacts(RoomListActivity roomList, boolean bobOnline) throws InterruptedException {
        roomList.findViewById(R.id.rb_contacts).performClick();
        TextView bobRow = awaitShown(roomList, "Bob Lee");
        if (bobOnline) {
            await("Bob is seen online", () -> InstantMeetingOperation.getInstance().getCompanyUserData().stream()
                    .anyMatch(u -> u.getUserId() == 8 && u.isMeetingState() > 0));
        }
        return bobRow;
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

        // a department opens with its members
        clickRow(awaitShown(roomList, "Sales"));
        Dialog sales = ShadowDialog.getLatestDialog();
        assertTrue(sales instanceof ContactDialog);
        awaitShown(sales.getWindow().getDecorView(), "Cy Park");
    }

    /**
     * J42: Bob's menu calls him: an instant meeting is created, the invitation for its code
     * reaches Bob while the call dialog rings, and his answer opens the room entry for it.
     */
    @Test
    public void callingAContactInvitesHimAndHisAnswerEntersTheMeeting() throws Exception {
        List<String> invitations = bobOnline();
        RoomListActivity roomList = logIn();
        clickRow(openContacts(roomList, true));
        CallMenuDialog menu = (CallMenuDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.call_textview).performClick();

        await("the invitation reaches Bob", () -> !invitations.isEmpty());
        String[] invitation = invitations.get(0).split(" ");
        assertEquals("7", invitation[0]);
        assertEquals("9753", invitation[2]);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /meetings/instant ") && r.contains("\"userList\":[8]")));
        CallOutDialog ringing = (CallOutDialog) ShadowDialog.getLatestDialog();
        assertTrue(ringing.isShowing());

        bob.acceptInvite(7, Long.parseLong(invitation[1]), true);
        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEquals(9753L, loading.getLongExtra("roomId", -1));
        assertFalse(ringing.isShowing());
    }

    /**
     * J43: Bob's menu adds him to the favourites, which the server gets as the new favourites
     * group and the favourites list then shows; a group of Ann's deleted from her groups is
     * deleted on the server and leaves the list.
     */
    @Test
    public void favouriteAndGroupChangesGoToTheServerAndShow() throws Exception {
        RoomListActivity roomList = logIn();
        clickRow(openContacts(roomList, false));
        ShadowDialog.getLatestDialog().findViewById(R.id.collection_textview).performClick();
        await("the favourites group is created with Bob", () -> requests.stream().anyMatch(r ->
                r.startsWith("POST /groups ") && r.contains("\"type\":\"Collection\"") && r.contains("\"userIds\":[8]")));
        roomList.findViewById(R.id.my_collection_ll).performClick();
        Dialog favourites = ShadowDialog.getLatestDialog();
        assertTrue(favourites instanceof MyCollectionDialog);
        awaitShown(favourites.getWindow().getDecorView(), "Bob Lee");
        favourites.dismiss();

        roomList.findViewById(R.id.my_group_ll).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        assertTrue(groups instanceof MyGroupDialog);
        // the dialog loads its groups when its window gets the focus, which Robolectric does not hand out
        groups.onWindowFocusChanged(true);
        View group = awaitShown(groups.getWindow().getDecorView(), "Project team");
        while (!(group.getParent() instanceof ListView)) {
            group = (View) group.getParent();
        }
        group.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_right).performClick();
        await("the group is deleted", () -> shownText(groups.getWindow().getDecorView(), "Project team") == null);
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("DELETE /groups/5 ")));
    }

    /**
     * J7: the settings tab's profile row offers the profile web page; logging out returns to the
     * start screen.
     */
    @Test
    public void logoutReturnsToTheStartScreen() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rb_setting).performClick();
        idle();
        awaitShown(roomList, "Ann");
        roomList.findViewById(R.id.ll_person).performClick();
        PopupWindow profile = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(profile instanceof PersonMenuPopWindow && profile.isShowing());
        profile.getContentView().findViewById(R.id.button_change_info).performClick();
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/ws?accessToken=token-ann&origin=android",
                awaitStarted(WebViewActivity.class).getStringExtra("url"));
        roomList.findViewById(R.id.btn_exit_login).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_right).performClick();

        assertNotNull(awaitStarted(IssueActivity.class));
        assertTrue(roomList.isFinishing());
        assertFalse(GlobalData.isAccountLogin());
        assertNull(GlobalData.getAccessToken());
    }
}
