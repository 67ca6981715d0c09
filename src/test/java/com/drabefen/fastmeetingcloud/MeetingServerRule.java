package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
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

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.PassNotify;
import com.drabefen.stubs.meetingserver.MeetingServer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The tests' shared start: the meeting service's stand-in (MeetingServer) with the default
 * seed, changed by the test where it needs other data, named as the configuration centre; the
 * permissions and the privacy consent given (not for firstRun()), the SDK init awaited; the
 * account login through the login screen; waiting helpers. Afterwards the activities opened are
 * destroyed, the server stopped and the statics that outlive a test's app cleared.
 */
public class MeetingServerRule extends ExternalResource {

    private final Consumer<JsonObject> seedChange;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private boolean consent = true;
    private MeetingServer server;

    public MeetingServerRule() {
        this(seed -> { });
    }

    /** With the default seed as this changes it. */
    public MeetingServerRule(Consumer<JsonObject> seedChange) {
        this.seedChange = seedChange;
    }

    /** A fresh install: no permissions granted and no privacy consent. */
    public MeetingServerRule firstRun() {
        consent = false;
        return this;
    }

    public MeetingServer server() {
        return server;
    }

    @Override
    public void before() throws Exception {
        ActivityManager.getInstance().finishOtherAllActivity(null);
        JsonObject seed = MeetingServer.defaultSeed();
        seedChange.accept(seed);
        server = MeetingServer.start(0, seed);
        System.setProperty("nativecore.configCenterAddress", server.base());
        Application app = RuntimeEnvironment.getApplication();
        if (consent) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            ShareUtil.setShare(app, "privacy_protocol", true);
        }
        await("the SDK init completes", CloudMeetingOpenApiImpl::isIsInitComplete);
    }

    /** Starts the server again, on its port, with the seed as this test changes it further. */
    public void restart(Consumer<JsonObject> change) throws IOException {
        int port = URI.create(server.base()).getPort();
        server.stop();
        JsonObject seed = MeetingServer.defaultSeed();
        seedChange.accept(seed);
        change.accept(seed);
        server = MeetingServer.start(port, seed);
    }

    /** Opens the start screen, which stores the server-address list of the configuration centre. */
    public IssueActivity openStartScreen() throws InterruptedException {
        IssueActivity issue = open(IssueActivity.class, new Intent(RuntimeEnvironment.getApplication(), IssueActivity.class));
        await("the server addresses are stored", () -> !ServerConfig.getAddress("OAUTH_GET_TOKEN").isEmpty());
        return issue;
    }

    @Override
    public void after() {
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        controllers.clear();
        server.stop();
        System.clearProperty("nativecore.configCenterAddress");
        // the login, the address list and the directory live in statics, which outlive this test's app
        GlobalData.releaseGlobalData();
        ServerConfig.updateAddress(RuntimeEnvironment.getApplication(), null, true);
        InstantMeetingModel.getInstance().logoutPaas();
        InstantMeetingOperation.getInstance().release();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper and lets the background answers come until the condition holds (15 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(what, met);
    }

    /** The next start of this activity (others started meanwhile are passed over). */
    public static Intent awaitStarted(Class<? extends Activity> activity) throws InterruptedException {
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

    /** Builds the activity for this intent; it is destroyed after the test. */
    public <T extends Activity> ActivityController<T> build(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.add(controller);
        return controller;
    }

    public <T extends Activity> T open(Class<T> activity, Intent intent) {
        return build(activity, intent).get();
    }

    /** Rebuilds an activity opened here, as a rotation does, and gives the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not opened here: " + activity);
    }

    /** The shown TextView with this text under the view, or null. */
    public static TextView shownText(View view, String text) {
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

    public static TextView awaitShown(Activity activity, String text) throws InterruptedException {
        return awaitShown(activity.getWindow().getDecorView(), text);
    }

    public static TextView awaitShown(View root, String text) throws InterruptedException {
        await("\"" + text + "\" is shown", () -> shownText(root, text) != null);
        return shownText(root, text);
    }

    /** Clicks the list row that shows the view. */
    public static void clickRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Types the account and password on the login screen and taps "log in"; returns the screen. */
    public AccountLoginActivity submitLogin(String account, String password) {
        Application app = RuntimeEnvironment.getApplication();
        AccountLoginActivity login = open(AccountLoginActivity.class, new Intent(app, AccountLoginActivity.class));
        ((EditText) login.findViewById(R.id.edtTxt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edtTxt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Ann's account and password on the login screen, through LoadingActivity, to the room list. */
    public RoomListActivity logIn() throws Exception {
        submitLogin("ann", "secret");
        Intent loading = awaitStarted(LoadingActivity.class);
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", loading.getAction());
        open(LoadingActivity.class, loading);
        return open(RoomListActivity.class, awaitStarted(RoomListActivity.class));
    }

    /** The online service's login of this user of the seed's app ("meeting"). */
    public static PaasOnlineParam paas(long userId) {
        PaasOnlineParam param = new PaasOnlineParam();
        param.setAppId("meeting");
        param.setToken("token-" + userId);
        param.setServerAddrLink("http://127.0.0.1:8080");
        param.setUserId((int) userId);
        param.setRegisterUser(true);
        return param;
    }

    /** Another client of the online service, online as this user, hearing through the notify. */
    public static OnlineManager onlineClient(long userId, OnlineManagerNotify notify) {
        OnlineManager client = new OnlineManager();
        client.init(new OnlineManagerRequest(), new PassNotify() {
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
        client.addNotify(notify);
        assertTrue(client.loginOnlinePaas(paas(userId), false));
        return client;
    }
}
