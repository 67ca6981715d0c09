package com.bravodex.meetingui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.manager.util.ShareUtil;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A guest joins room 2468 through LoadingActivity (by room number or by link); the room entry (answered by the native core's
 * stand-in) opens the meeting screen, which enters the meeting model; leaving takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileMeetingActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("nativecore.configCenterAddress");
    }

    /**
     * The configuration centre that the entrance answer names: it hands out an empty server
     * address list; every other request gets 404, which the join flow passes over.
     */
    private void startConfigCentre() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean addresses = exchange.getRequestURI().getPath().endsWith("/servers/addresses");
            byte[] body = (addresses ? "{\"result\":[]}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(addresses ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("nativecore.configCenterAddress", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private ActivityController<MobileMeetingActivity> enterRoom() throws Exception {
        return enterRoom(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setAction("INTENT_ACTION_JOIN_MEETING")
                .putExtra("roomId", 2468L).putExtra("nickname", "Ann").putExtra("anony", true));
    }

    private ActivityController<MobileMeetingActivity> enterRoom(Intent join) throws Exception {
        startConfigCentre();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareUtil.setShare(app, "privacy_protocol", true);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!CloudMeetingOpenApiImpl.isIsInitComplete() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        Robolectric.buildActivity(LoadingActivity.class, join).setup();
        Intent meeting = null;
        deadline = System.currentTimeMillis() + 10_000;
        while (meeting == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MobileMeetingActivity.class.getName().equals(next.getComponent().getClassName())) {
                meeting = next;
            }
            Thread.sleep(20);
        }
        assertNotNull("the room entry opens the meeting screen", meeting);
        return Robolectric.buildActivity(MobileMeetingActivity.class, meeting).setup();
    }

    @Test
    public void roomEntryOpensTheMeetingScreenOnTheRoom() throws Exception {
        ActivityController<MobileMeetingActivity> controller = enterRoom();
        MobileMeetingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MeetingModule.getInstance().isInMeeting());
        assertTrue(UiEntrance.getInstance().isMeetingShow());
        assertEquals(2468L, MeetingModule.getInstance().getMeetingInfo().roomId);
        TextView title = activity.findViewById(R.id.tv_title_content);
        assertEquals(MeetingModule.getInstance().getMeetingInfo().roomName, title.getText().toString());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.video_layout)).getChildCount() > 0);

        activity.findViewById(R.id.tv_more).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_change_layout).isShown());

        controller.pause().stop().destroy();
        assertFalse(MeetingModule.getInstance().isInMeeting());
    }

    /** A guest link (HstLinkParser's form) enters its room under the link's name. */
    @Test
    public void guestLinkEntersTheRoom() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meeting://join?loginType=guest&roomId=1357&userName=Bob"));
        link.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        ActivityController<MobileMeetingActivity> controller = enterRoom(link);

        assertEquals(2, controller.getIntent().getBundleExtra("ROOM_ARG").getInt("roomLoginType"));
        assertEquals(1357L, MeetingModule.getInstance().getMeetingInfo().roomId);
        IUserModel users = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        assertEquals("Bob", users.getLocalUser().getNickName());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTakesTheUserOutOfTheRoom() throws Exception {
        MobileMeetingActivity activity = enterRoom().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_prompt_extra).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(MeetingModule.getInstance().isInMeeting());
        assertFalse(UiEntrance.getInstance().isMeetingShow());
    }
}
