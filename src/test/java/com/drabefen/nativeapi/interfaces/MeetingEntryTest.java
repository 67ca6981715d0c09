package com.drabefen.nativeapi.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up, login and room entry, then the room's reports, through the native core's stand-in:
 * MeetingCore.init with the app's config.xml, the entrance request, the server address written
 * into the login cache, entering a room with a password, and requests to the room coming back to
 * its notify.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingEntryTest {
    private static final long ROOM = 4711;

    private final List<String> events = new ArrayList<>();

    @Before
    public void init() {
        System.setProperty("nativecore.roomPassword." + ROOM, "s3cret");
        Context context = RuntimeEnvironment.getApplication();
        MeetingCore.getInstance().init(context.getApplicationInfo().nativeLibraryDir,
                ClientConfigUtils.readConfigToString(context, "config.xml"),
                context.getFilesDir().getAbsolutePath() + "/", context.getCacheDir().getAbsolutePath(),
                MeetingCore.PLATFORM_ANDROID);
    }

    @After
    public void clearSettings() {
        System.clearProperty("nativecore.roomPassword." + ROOM);
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(MeetingCoreMessage.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void enterRoom() {
        LoginParam login = ConfDataContainer.getInstance().getLoginInfoFromCache();
        login.dwLoginRoomID = ROOM;
        login.strLastNickName = "Alice";
        login.userLoginType = 2;
        ConfDataContainer.getInstance().setLoginInfoToCache(login);

        StartupRoomConfState startup = new StartupRoomConfState();
        startup.initAction(new StartupRoomConfStateNotify() {
            @Override
            public void onState(int state) {
                events.add("state " + state);
            }

            @Override
            public void inputRoomPassword(boolean isWrongPwd) {
                events.add("password " + isWrongPwd);
                LoginParam p = ConfDataContainer.getInstance().getLoginInfoFromCache();
                p.strRoomPassword = isWrongPwd ? "s3cret" : "guess";
                ConfDataContainer.getInstance().setLoginInfoToCache(p);
                startup.startupMeetingRoomWhenInputRoomPassWord(isWrongPwd);
            }

            @Override
            public void onActionResult(int result) {
                events.add("result " + result);
            }
        });
        startup.startupMeetingRoom();
        settle();
    }

    @Test
    public void startupEntranceLoginCacheAndRoomEntry() {
        String[] entrance = new String[3];
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfigRep(String platformType, String serverVersion, String configCenterAddress) {
                entrance[0] = platformType;
                entrance[1] = serverVersion;
                entrance[2] = configCenterAddress;
            }
        });
        settle();
        assertArrayEquals(new String[]{"public", ConfConfig.getInstance().getClientConfig().strClientVersion,
                "http://127.0.0.1:8080"}, entrance);

        ServerManager.getInstance().setCurServer("127.0.0.1", "1090");
        assertEquals("127.0.0.1", ConfConfig.getInstance().readLoginParam().strLastServerAddr);
        assertEquals(1090, ConfConfig.getInstance().readNetworkParam().dwServerPort);

        enterRoom();
        assertTrue(events.toString(), events.contains("password false"));
        assertTrue(events.toString(), events.contains("password true"));
        assertEquals("result 0", events.get(events.size() - 1));
        RoomUserInfo local = UserManager.getInstance().getLocalUser();
        assertEquals("Alice", local.strNickName);
        assertEquals(ROOM, ConfDataContainer.getInstance().getCurrentRoomInfo().dwRoomID);
    }

    @Test
    public void roomRequestsComeBackToTheRoomNotify() {
        enterRoom();
        MeetingRoomConfState room = new MeetingRoomConfState();
        List<ChatMsgInfo> chats = new ArrayList<>();
        room.initAction(new MeetingRoomConfStateNotify() {
            @Override
            public void onUserEnter(RoomUserInfo[] users) {
                events.add("enter " + users[0].strNickName);
            }

            @Override
            public void onChatMsg(ChatMsgInfo chatMsgInfo) {
                chats.add(chatMsgInfo);
            }

            @Override
            public void onMeetingRename(String name) {
                events.add("rename " + name);
            }

            @Override
            public void onRoomLock(boolean lock) {
                events.add("lock " + lock);
            }

            @Override
            public void onServerRecordState(byte state, long userId) {
                events.add("record " + state);
            }
        });
        events.clear();
        room.startMainMeetingRoom();
        long me = UserManager.getInstance().getLocalUserID();
        room.chatMsg(me, 0, "to everyone");
        room.chatMsg(me, me, "note to self");
        room.meetingRename("Weekly");
        room.roomLock((byte) 1);
        room.writeServerRecordStatus(2);
        settle();

        assertEquals(List.of("enter Alice", "rename Weekly", "lock true", "record 2"), events);
        assertEquals(1, chats.size());
        assertEquals("note to self", new String(chats.get(0).msg));
        assertEquals("Alice", chats.get(0).srcRealUser.displayName);
        assertEquals("Weekly", ConfDataContainer.getInstance().getCurrentRoomInfo().strRoomName);
        room.release();
    }
}
