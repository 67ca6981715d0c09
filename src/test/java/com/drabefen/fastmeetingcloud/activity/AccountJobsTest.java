package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.await;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.awaitShown;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.awaitStarted;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.clickRow;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.idle;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.shownText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.view.PersonMenuPopWindow;
import com.drabefen.webview.WebViewActivity;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.ixrodor.meeting.MeetingModule;

import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Logged in: account login from the login screen through LoadingActivity to the room
 * list, the meetings tabs (rooms, schedule, instant meetings), "meet now", the company directory
 * and logging out. The servers are the meeting service's stand-in, which the config centre's address list
 * names; the native core is its stand-in. A tall screen leaves the meetings pager room for its lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountJobsTest {

    @Rule
    public final MeetingServerRule rule = new MeetingServerRule();
    private OnlineManager bob;

    @After
    public void tearDown() {
        if (bob != null) {
            bob.logoutOnlinePaas();
        }
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        return rule.open(activity, intent);
    }

    /** The instant meeting the server created last. */
    private JsonObject lastInstantMeeting() {
        JsonArray meetings = rule.server().state().getAsJsonArray("instantMeetings");
        return meetings.get(meetings.size() - 1).getAsJsonObject();
    }

    /**
     * Bob (user 8 of the directory), another client of the online service, online before Ann logs
     * in; the invitations he gets are noted as "inviter inviteId inviteCode".
     */
    private List<String> bobOnline() {
        List<String> invitations = Collections.synchronizedList(new ArrayList<>());
        bob = MeetingServerRule.onlineClient(8, new OnlineManagerNotify() {
            @Override
            public void onInviteIncome(long inviter, long inviteId, InviteData data) {
                invitations.add(inviter + " " + inviteId + " " + data.getInviteCode());
            }
        });
        return invitations;
    }

    /** The Contacts tab, once the directory shows Bob (online, when he is). */
    private TextView openContacts(RoomListActivity roomList, boolean bobOnline) throws InterruptedException {
        roomList.findViewById(R.id.rb_contacts).performClick();
        TextView bobRow = awaitShown(roomList, "Bob Lee");
        if (bobOnline) {
            await("Bob is seen online", () -> InstantMeetingOperation.getInstance().getCompanyUserData().stream()
                    .anyMatch(u -> u.getUserId() == 8 && u.isMeetingState() > 0));
        }
        return bobRow;
    }

    private RoomListActivity logIn() throws Exception {
        return rule.logIn();
    }

    /** Follows LoadingActivity's room entry to the meeting screen, which enters the room. */
    private MobileMeetingActivity assertEntersMeeting(Intent loading, long roomId) throws Exception {
        open(LoadingActivity.class, loading);
        MobileMeetingActivity meeting = open(MobileMeetingActivity.class, awaitStarted(MobileMeetingActivity.class));
        assertTrue(MeetingModule.getInstance().isInMeeting());
        assertEquals(roomId, MeetingModule.getInstance().getMeetingInfo().roomId);
        return meeting;
    }

    /** A wrong password: the login screen stays and shows the app's message for it. */
    @Test
    public void wrongPasswordShowsTheMessageAndStaysOnTheLoginScreen() throws Exception {
        AccountLoginActivity login = rule.submitLogin("ann", "wrong");
        Intent loading = awaitStarted(LoadingActivity.class);
        LoadingActivity loadingScreen = open(LoadingActivity.class, loading);
        await("the login fails", loadingScreen::isFinishing);
        shadowOf(login).receiveResult(loading, shadowOf(loadingScreen).getResultCode(), null);

        assertEquals(login.getString(R.string.hst_checkInput), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(GlobalData.isAccountLogin());
    }

    @Test
    public void accountLoginStoresTheTokenAndShowsTheServersRooms() throws Exception {
        RoomListActivity roomList = logIn();

        assertTrue(GlobalData.isAccountLogin());
        assertFalse(rule.server().requests("/users/current").isEmpty());
        assertNotNull(GlobalData.getAccessToken());
        assertEquals("Ann", GlobalData.getCurrentUserInfo().getDisplayName());
        assertTrue(GlobalData.getLoginPass());
        awaitShown(roomList, "Design review");
    }

    /**
     * A room of the list enters the meeting; there the invitation's address book invites
     * Bob, whose online client gets the invitation for the room's code.
     */
    @Test
    public void roomFromTheListEntersTheMeetingAndInvitesFromTheAddressBook() throws Exception {
        List<String> invitations = bobOnline();
        RoomListActivity roomList = logIn();
        clickRow(awaitShown(roomList, "Design review"));

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_ROOM_LIST", loading.getAction());
        MobileMeetingActivity meeting = assertEntersMeeting(loading, 2468L);
        meeting.findViewById(R.id.tv_more).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_invite).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_address_book).performClick();
        Dialog book = ShadowDialog.getLatestDialog();
        clickRow(awaitShown(book.getWindow().getDecorView(), "Bob Lee"));
        book.findViewById(R.id.tv_confirm).performClick();
        await("the invitation reaches Bob", () -> !invitations.isEmpty());
        assertEquals("7", invitations.get(0).split(" ")[0]);
        assertEquals("2468", invitations.get(0).split(" ")[2]);
    }

    /** An account link without a room logs in and opens the room list. */
    @Test
    public void accountLinkWithoutARoomOpensTheRoomList() throws Exception {
        open(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudmeeting://join?loginType=account&userName=ann&userPassword=secret"),
                RuntimeEnvironment.getApplication(), LoadingActivity.class));
        RoomListActivity roomList = open(RoomListActivity.class, awaitStarted(RoomListActivity.class));
        assertTrue(GlobalData.isAccountLogin());
        awaitShown(roomList, "Design review");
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

    /** Meet now needs the purchase: unpaid the app says so; once paid the meeting is created and entered. */
    @Test
    public void meetNowCreatesAnInstantMeetingAndEntersIt() throws Exception {
        RoomListActivity roomList = logIn();
        // the room list asks for the rights on opening; the user taps once they are in
        await("the meeting rights are fetched",
                () -> FrontMeetingUserRightModel.getInstance().hasRight("meeting_now", null));
        roomList.findViewById(R.id.cvCreateMeeting).performClick();
        await("the payment is asked for",
                () -> roomList.getString(R.string.RESULT_NEEDPAYMENT).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rule.server().state().getAsJsonArray("instantMeetings").size());

        rule.server().markPaid("ann");
        // a second tap within a second is taken as a repeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        roomList.findViewById(R.id.cvCreateMeeting).performClick();
        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertFalse(loading.getBooleanExtra("anony", true));
        assertEntersMeeting(loading, lastInstantMeeting().get("roomId").getAsLong());
    }

    /** Meet now tapped before the rights are cached asks the server for them and then creates and enters the meeting. */
    @Test
    public void meetNowBeforeTheRightsAreCachedCreatesAndEntersTheMeeting() throws Exception {
        RoomListActivity roomList = logIn();
        await("the meeting rights are fetched",
                () -> FrontMeetingUserRightModel.getInstance().hasRight("meeting_now", null));
        rule.server().markPaid("ann");
        FrontMeetingUserRightModel.getInstance().clear();
        roomList.findViewById(R.id.cvCreateMeeting).performClick();

        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEntersMeeting(loading, lastInstantMeeting().get("roomId").getAsLong());
    }

    @Test
    public void instantMeetingFromTheListIsRejoined() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rbMeetingInstant).performClick();
        awaitShown(roomList, "Bob's call");
        // rebuilt, as on a rotation, the tab fetches its list again
        roomList = rule.recreate(roomList);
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
        assertEquals(7, InstantMeetingOperation.getInstance().getLocalUser().getUserId());

        // a department opens with its members
        clickRow(awaitShown(roomList, "Sales"));
        Dialog sales = ShadowDialog.getLatestDialog();
        assertTrue(sales instanceof ContactDialog);
        awaitShown(sales.getWindow().getDecorView(), "Cy Park");
    }

    /**
     * Bob's menu calls him: an instant meeting is created, the invitation for its code
     * reaches Bob while the call dialog rings, and his answer opens the room entry for it.
     */
    @Test
    public void callingAContactInvitesHimAndHisAnswerEntersTheMeeting() throws Exception {
        List<String> invitations = bobOnline();
        RoomListActivity roomList = logIn();
        clickRow(openContacts(roomList, true));
        CallMenuDialog menu = (CallMenuDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.call_textview).performClick();
        await("the payment is asked for",
                () -> roomList.getString(R.string.RESULT_NEEDPAYMENT).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(invitations.isEmpty());

        rule.server().markPaid("ann");
        clickRow(openContacts(roomList, true));
        ((CallMenuDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.call_textview).performClick();
        await("the invitation reaches Bob", () -> !invitations.isEmpty());
        String[] invitation = invitations.get(0).split(" ");
        assertEquals("7", invitation[0]);
        JsonObject meeting = lastInstantMeeting();
        assertEquals(meeting.get("inviteCode").getAsString(), invitation[2]);
        assertTrue(meeting.getAsJsonArray("users").contains(new JsonPrimitive(8)));
        CallOutDialog ringing = (CallOutDialog) ShadowDialog.getLatestDialog();
        assertTrue(ringing.isShowing());

        bob.acceptInvite(7, Long.parseLong(invitation[1]), true);
        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEquals(meeting.get("roomId").getAsLong(), loading.getLongExtra("roomId", -1));
        assertFalse(ringing.isShowing());
    }

    /**
     * Bob's menu adds him to the favourites, which the server gets as the new favourites
     * group and the favourites list then shows; a group of Ann's deleted from her groups is
     * deleted on the server and leaves the list.
     */
    @Test
    public void favouriteAndGroupChangesGoToTheServerAndShow() throws Exception {
        RoomListActivity roomList = logIn();
        clickRow(openContacts(roomList, false));
        ShadowDialog.getLatestDialog().findViewById(R.id.collection_textview).performClick();
        await("the favourites group is created with Bob", () -> rule.server().state().getAsJsonArray("groups")
                .toString().contains("\"type\":\"Collection\",\"userIds\":[8],"));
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
        assertFalse(rule.server().state().getAsJsonArray("groups").toString().contains("Project team"));
    }

    /** A stale access token is refreshed and the request that met it is sent again: the groups still load. */
    @Test
    public void staleAccessTokenIsRefreshedAndTheRequestStillAnswered() throws Exception {
        RoomListActivity roomList = logIn();
        openContacts(roomList, false);
        String refreshToken = GlobalData.getHttpLoginInfo().getRefreshToken();
        GlobalData.setHttpLoginInfo(new Gson().fromJson(
                "{\"access_token\":\"stale\",\"refresh_token\":\"" + refreshToken + "\"}", HttpLoginInfo.class));

        roomList.findViewById(R.id.my_group_ll).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        groups.onWindowFocusChanged(true);
        awaitShown(groups.getWindow().getDecorView(), "Project team");
        assertNotEquals("stale", GlobalData.getAccessToken());
    }

    /** The call settings' switch is stored; the back arrow slides the dialog out, then closes it. */
    @Test
    public void callSettingsSwitchIsStoredAndTheBackArrowClosesThem() throws Exception {
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rb_setting).performClick();
        idle();
        roomList.findViewById(R.id.rl_my_call).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof CallSettingDialog);
        settings.findViewById(R.id.call_setting_switch).performClick();
        assertFalse(ShareUtil.getBoolean(roomList, "callSetting", true));
        settings.findViewById(R.id.call_setting_switch).performClick();
        assertTrue(ShareUtil.getBoolean(roomList, "callSetting", false));

        settings.findViewById(R.id.back_imageview).performClick();
        assertTrue("the dialog slides out first", settings.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(settings.isShowing());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Feedback from the settings: the report and the logs, zipped, land on the FTP server the
     * address list names, and the upload is reported with the productlog call.
     */
    @Test
    public void feedbackFromTheSettingsUploadsTheLogsAndReportsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RoomListActivity roomList = logIn();
        roomList.findViewById(R.id.rb_setting).performClick();
        idle();
        roomList.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, awaitStarted(FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("No sound in the room");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();

        await("the upload is reported", () -> !rule.server().requests("/security/productlog").isEmpty());
        String report = rule.server().requests("/security/productlog").get(0);
        assertTrue(report, report.contains("userName=ann&"));
        File uploaded = new File(rule.server().ftpFolder(),
                URLDecoder.decode(report.replaceAll(".*downloadUrl=([^&]*).*", "$1"), StandardCharsets.UTF_8));
        assertTrue(uploaded.getPath(), uploaded.isFile());
        assertTrue(report.contains("logName=" + uploaded.getName() + "&"));
        assertTrue(new String(ZipUtil.unpackEntry(uploaded, "Report.xml"), StandardCharsets.UTF_8).contains("No sound in the room"));
    }

    /**
     * The settings tab's profile row offers the profile web page; logging out returns to the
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
        assertEquals(rule.server().base() + "/h5/entry?accessToken=" + GlobalData.getAccessToken() + "&origin=android",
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
