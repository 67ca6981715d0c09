package com.drabefen.fastmeetingcloud.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.JoinMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.SettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.ui.StartTheMeetingRoomActivity;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.ixrodor.meeting.MeetingModule;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ways into a meeting from outside the home screens: resuming after an abnormal exit,
 * an invitation from another user, about and the update check, the open SDK
 * and the launch by another app.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    private static final long ME = 11;
    private static final long BOB = 22;

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final MeetingServerRule rule = new MeetingServerRule();

    /** Waits for the next activity started, which must be of this class. */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(type.getSimpleName() + " started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the room entry LoadingActivity was opened for, up to the meeting screen's start. */
    private Intent enterRoom(Intent loading) throws Exception {
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        return MeetingServerRule.awaitStarted(MobileMeetingActivity.class);
    }

    /** Bob, another client of the online service; the answers to his invitations are noted. */
    private static OnlineManager bob(List<String> heard) {
        return MeetingServerRule.onlineClient(BOB, new OnlineManagerNotify() {
            @Override
            public void onInviteAccepted(long userId, long inviteId) {
                heard.add("accepted " + inviteId);
            }

            @Override
            public void onInviteRejected(long userId, long inviteId, int rejectReason) {
                heard.add("rejected " + inviteId);
            }
        });
    }

    private static InviteData invitation(long inviteCode) {
        Inviter inviter = new Inviter();
        inviter.setUserId(BOB);
        inviter.setUserName("Bob");
        InviteData data = new InviteData();
        data.setInviter(inviter);
        data.setInviteCode(inviteCode);
        return data;
    }

    private static Object inviteCallback() {
        try {
            Field field = InstantMeetingModel.class.getDeclaredField("onReciverInviteCallBack");
            field.setAccessible(true);
            return field.get(InstantMeetingModel.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static CallInDialog awaitCall(Dialog before) throws InterruptedException {
        await("the invitation rings", () -> ShadowDialog.getLatestDialog() instanceof CallInDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (CallInDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * After a guest join the core keeps the join (login type 2, room, nickname); when the
     * process ended in the room without a normal exit, the start screen reopens the join screen,
     * filled with that room and nickname.
     */
    @Test
    public void abnormalExitReopensTheLastJoin() throws Exception {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.meeting_room_number_edittext)).setText("2468");
        ((EditText) join.findViewById(R.id.nick_name_edittext)).setText("Ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        join.findViewById(R.id.btn_join_meeting).performClick();
        enterRoom(started(LoadingActivity.class));

        LoginParam saved = ConfConfig.getInstance().readLoginParam();
        assertEquals(2, saved.userLoginType);
        assertEquals(2468L, saved.dwLoginRoomID);

        // the process dies in the room: the core's record still has the room entered
        Robolectric.buildActivity(IssueActivity.class).setup();
        JoinMeetingActivity resumed = Robolectric.buildActivity(JoinMeetingActivity.class,
                started(JoinMeetingActivity.class)).setup().get();
        assertEquals("2468", ((EditText) resumed.findViewById(R.id.meeting_room_number_edittext)).getText().toString());
        assertEquals("Ann", ((EditText) resumed.findViewById(R.id.nick_name_edittext)).getText().toString());
    }

    /**
     * An invitation reaches the screen resumed last and rings there; a second one while it
     * rings is not shown; declining tells the inviter, answering tells the inviter and opens the
     * room entry for the invitation's code.
     */
    @Test
    public void invitationRingsOnTheResumedScreenAndIsAnswered() throws Exception {
        assertTrue(InstantMeetingModel.getInstance().loginPaas(MeetingServerRule.paas(ME), false));
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        OnlineManager bob = bob(heard);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await("the resumed screen takes the invitations", () -> inviteCallback() == screen);

        int first = bob.inviteUsers(new long[]{ME}, invitation(5678));
        CallInDialog call = awaitCall(ShadowDialog.getLatestDialog());
        assertEquals("Bob", ((TextView) call.findViewById(R.id.tv_audio_call_name)).getText().toString());
        bob.inviteUsers(new long[]{ME}, invitation(9999));
        // the core delivers it on its own thread, the app then on the main thread
        shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == call);
        call.findViewById(R.id.tv_call_audio_close).performClick();
        await("the inviter hears the refusal", () -> heard.contains("rejected " + first));
        assertFalse(call.isShowing());

        int second = bob.inviteUsers(new long[]{ME}, invitation(5678));
        CallInDialog again = awaitCall(call);
        again.findViewById(R.id.tv_call_audio_in_recv).performClick();
        Intent loading = started(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEquals(5678L, loading.getLongExtra("roomId", 0));
        await("the inviter hears the answer", () -> heard.contains("accepted " + second));
    }

    /**
     * An invitation in a meeting: with "do not disturb" off the meeting screen shows the invitation;
     * answering tells the inviter, leaves this room and opens the room entry for the invitation's
     * code.
     */
    @Test
    public void invitationInAMeetingLeavesForTheInvitedRoom() throws Exception {
        Intent meeting = enterRoom(new Intent(app, LoadingActivity.class).setAction("INTENT_ACTION_JOIN_MEETING")
                .putExtra("roomId", 2468L).putExtra("nickname", "Ann"));
        MobileMeetingActivity screen = Robolectric.buildActivity(MobileMeetingActivity.class, meeting).setup().get();
        // invitations come to an account: its user, as the account login keeps it
        GlobalData.setCurrentUserInfo(new Gson().fromJson("{\"userId\":\"11\",\"displayName\":\"Ann\"}",
                CurrentUserInfo.class));
        assertTrue(InstantMeetingModel.getInstance().loginPaas(MeetingServerRule.paas(ME), false));
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        OnlineManager bob = bob(heard);

        // "Do not disturb" is on unless the meeting settings turn it off
        List<Long> arrived = Collections.synchronizedList(new ArrayList<>());
        UiEntrance.getInstance().getExternalHolder().addInviteStateChangedListener(new OnInviteStateChangedListener() {
            public void onInviteIncome(long fromPeer, long callId, InviteData inviteData) {
                arrived.add(callId);
            }

            public void onInviteCanceled(long fromPeer, long callId, int reason) {
            }
        });
        bob.inviteUsers(new long[]{ME}, invitation(5678));
        await("the first invitation reaches the meeting", () -> !arrived.isEmpty());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("invite") == null);
        bob.abandonInvite(0, new long[]{ME});
        MeetingSettingsModel.getInstance().updateSettings("callSetting", false);

        int invite = bob.inviteUsers(new long[]{ME}, invitation(5678));
        await("the invitation shows", () -> screen.getSupportFragmentManager().findFragmentByTag("invite") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("invite");
        assertEquals("Bob invites you to a meeting",
                ((TextView) dialog.getDialog().findViewById(com.bravodex.meetingui.R.id.tvMessage)).getText().toString());
        dialog.getDialog().findViewById(com.bravodex.meetingui.R.id.tvSure).performClick();

        Intent loading = started(LoadingActivity.class);
        assertEquals(5678L, loading.getLongExtra("roomId", 0));
        assertTrue(screen.isFinishing());
        assertFalse(MeetingModule.getInstance().isInMeeting());
        await("the inviter hears the answer", () -> heard.contains("accepted " + invite));
    }

    /**
     * The settings' about screen checks for updates: it asks the update interface; a newer version
     * is offered in the update dialog and marked on the screen.
     */
    @Test
    public void aboutScreenChecksForUpdatesAndOffersTheNewVersion() throws Exception {
        rule.restart(seed -> seed.getAsJsonObject("offeredVersion").addProperty("newVersion", "3.40.0"));
        rule.openStartScreen();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        about.findViewById(R.id.rl_check_upgrade).performClick();

        await("the new version is offered", () -> ShadowDialog.getLatestDialog() instanceof PublicUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rule.server().requests("/analysis/checkUpdate").get(0).contains(" content="));
        assertTrue(about.findViewById(R.id.iv_upgrade_red_point).isShown());
    }

    /** The SDK's server setting refuses an empty server and takes a reachable one. */
    @Test
    public void sdkSetServerTakesTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = new boolean[1];
        CloudMeetingOpenApi api = CloudMeetingOpenApiManager.getOpenApi();
        api.setServer(host, "", "1090", () -> done[0] = true);
        assertEquals(host.getString(R.string.hst_server_setting_illegal), ShadowToast.getTextOfLatestToast());

        api.setServer(host, "localhost", "1090", () -> done[0] = true);
        await("the server is taken", () -> done[0]);
        assertEquals("localhost", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastServerAddr);
        assertEquals(1090, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().dwServerPort);
        assertFalse(ServerManager.getInstance().isCurFMServer());
    }

    /**
     * A guest join through the SDK leaves the online service and opens the room entry;
     * an account join opens the account login with the caller's name and password.
     */
    @Test
    public void sdkJoinsOpenTheRoomEntryOrTheAccountLogin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(InstantMeetingModel.getInstance().loginPaas(MeetingServerRule.paas(ME), false));
        await("online", () -> InstantMeetingModel.getInstance().isAvailable());
        CloudMeetingOpenApi api = CloudMeetingOpenApiManager.getOpenApi();

        api.joinMeetingAnonymous(host, "2468", "Ann", "pw1", 7);
        ShadowActivity.IntentForResult guest = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoadingActivity.class.getName(), guest.intent.getComponent().getClassName());
        assertEquals("INTENT_ACTION_JOIN_MEETING", guest.intent.getAction());
        assertEquals(7, guest.requestCode);
        assertEquals(2468L, guest.intent.getLongExtra("roomId", 0));
        assertEquals("Ann", guest.intent.getStringExtra("nickname"));
        assertEquals("pw1", guest.intent.getStringExtra("meetingPassword"));
        assertFalse(InstantMeetingModel.getInstance().isAvailable());

        // no account logged in (the login flag is a static, which outlives an earlier test's app)
        GlobalData.setIsAccountLogin(false);
        api.joinMeeting(host, "2468", "ann@example", "secret", 8);
        ShadowActivity.IntentForResult account = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", account.intent.getAction());
        assertEquals(8, account.requestCode);
        assertEquals("ann@example", account.intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME"));
        assertEquals("secret", account.intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD"));
    }

    /**
     * Another app opens a room with a nickname; the room entry runs up to the meeting screen.
     * An illegal server handed in with it is refused before it is saved.
     */
    @Test
    public void appLaunchWithRoomAndNicknameEntersTheRoom() throws Exception {
        Intent launch = new Intent(app, StartTheMeetingRoomActivity.class)
                .putExtra("roomId", 1357L).putExtra("nickname", "Bob");
        Robolectric.buildActivity(StartTheMeetingRoomActivity.class, new Intent(launch)
                .putExtra("svrAddress", "no such host!").putExtra("svrPort", "1089")).setup();
        assertNotEquals("no such host!", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastServerAddr);

        Robolectric.buildActivity(StartTheMeetingRoomActivity.class, launch).setup();
        Intent loading = started(LoadingActivity.class);
        assertEquals("intent_app_room_action", loading.getAction());

        Intent meeting = enterRoom(loading);
        assertEquals(2, meeting.getBundleExtra("ROOM_ARG").getInt("roomLoginType"));
        LoginParam login = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertEquals(1357L, login.dwLoginRoomID);
        assertEquals("Bob", login.strLastNickName);
    }

    /**
     * Another app logs in with a user and password; the login gets the default server filled in.
     * An illegal server handed in with it is refused before it is saved.
     */
    @Test
    public void appLaunchWithAccountOpensTheAccountLogin() throws Exception {
        Intent launch = new Intent(app, StartTheMiddleTierActivity.class)
                .putExtra("userName", "ann@example").putExtra("userPwd", "secret");
        Robolectric.buildActivity(StartTheMiddleTierActivity.class, new Intent(launch)
                .putExtra("svrAddress", "no such host!").putExtra("svrPort", "1089")).setup();
        assertNotEquals("no such host!", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastServerAddr);

        Robolectric.buildActivity(StartTheMiddleTierActivity.class, launch).setup();
        Intent loading = started(LoadingActivity.class);
        assertEquals("intent_app_action", loading.getAction());
        assertEquals("ann@example", loading.getStringExtra("userName"));
        assertEquals("secret", loading.getStringExtra("userPwd"));
        assertEquals(ServerConfig.getAddress(app, "SERVER"), loading.getStringExtra("svrAddress"));
        assertEquals("1089", loading.getStringExtra("svrPort"));
    }
}
