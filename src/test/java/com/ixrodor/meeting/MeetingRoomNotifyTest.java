package com.ixrodor.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.IPhoneConfModel;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Room events, as the native room delivers them to MeetingRoomNotify, reach the meeting models:
 * users entering and leaving (count, main speaker, their votes), video state (tiles), chat
 * (unread messages) and phone calls (the call ends when its callee hangs up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingRoomNotifyTest {

    private static final long BOB = 900;

    private final MeetingRoomNotify notify = new MeetingRoomNotify();
    private MeetingModule module;

    @Before
    public void enterMeeting() {
        MeetingCoreMessage.initMessageHandler();
        LoginParam login = ConfDataContainer.getInstance().getLoginInfoFromCache();
        login.dwLoginRoomID = 1001;
        login.strLastUserName = login.strLastNickName = "alice";
        ConfDataContainer.getInstance().setLoginInfoToCache(login);
        StartupRoomConfState startup = new StartupRoomConfState();
        startup.initAction(new StartupRoomConfStateNotify() {
        });
        startup.startupMeetingRoom();
        idle();

        module = MeetingModule.getInstance();
        module.initRoomResource(RuntimeEnvironment.getApplication());
        module.setup();
        idle();
    }

    @After
    public void exitMeeting() {
        if (module != null) {
            module.exitRoom();
        }
    }

    @Test
    public void userEnterAndLeaveKeepCountHostAndVotes() {
        IUserModelInner users = model(ModuleContext.USER_MODEL);
        IShareModelInner shares = model(ModuleContext.SHARE_MODEL);
        assertEquals(1, users.getVisibleUserCount());

        notify.onUserEnter(new RoomUserInfo[]{remoteUser(RoomUserInfo.STATE_DONE)});
        BaseUser bob = users.getUser(BOB);
        assertNotNull(bob);
        assertEquals(2, users.getVisibleUserCount());
        assertSame(bob, users.getHost());

        VoteInfo vote = new VoteInfo();
        vote.setVoteId(77);
        vote.setVoteName("lunch");
        notify.onStartVote(BOB, vote);
        BaseShareBean tab = shares.getShareBean(77);
        assertEquals(20, tab.getState());
        notify.onStopVote(77, BOB);
        assertEquals(21, tab.getState());

        notify.onUserLeave(BOB);
        assertNull(users.getUser(BOB));
        assertEquals(1, users.getVisibleUserCount());
        assertNull(users.getHost());
        assertNull(shares.getShareBean(77));
    }

    @Test
    public void videoStateAddsAndRemovesTheUsersTile() {
        IVideoModelInner videos = model(ModuleContext.VIDEO_MODEL);
        List<String> events = new ArrayList<>();
        videos.addListener(new VideoModelListener() {
            @Override
            public void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
                events.add("added " + videoInfo.getUserId() + " of " + videoInfos.size());
            }

            @Override
            public void onVideoRemoved(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
                events.add("removed " + videoInfo.getUserId() + " of " + videoInfos.size());
            }

            @Override
            public void onVideoPositionChanged(List<VideoInfo> videoInfos) {
            }

            @Override
            public void onVideoFullStateChanged(VideoInfo videoInfo) {
            }
        });
        notify.onUserEnter(new RoomUserInfo[]{remoteUser(RoomUserInfo.STATE_NONE)});

        notify.onUserVideoState(BOB, (byte) 0, RoomUserInfo.STATE_DONE);
        idle();
        notify.onUserVideoState(BOB, (byte) 0, RoomUserInfo.STATE_NONE);
        idle();

        assertEquals("[added 900 of 1, removed 900 of 0]", events.toString());
    }

    @Test
    public void chatFromOthersStaysUnreadUntilTheHistoryIsRead() {
        IChatModelInner chat = model(ModuleContext.CHAT_MODEL);
        List<String> received = new ArrayList<>();
        chat.addListener(msg -> received.add(msg.srcRealUser.displayName + ": " + new String(msg.msg)));
        notify.onUserEnter(new RoomUserInfo[]{remoteUser(RoomUserInfo.STATE_NONE)});

        ChatMsgInfo msg = new ChatMsgInfo();
        msg.srcUserId = BOB;
        msg.msg = "hello".getBytes();
        msg.srcRealUser = new ChatProxyUser();
        msg.srcRealUser.displayName = "bob";
        msg.dstRealUser = new ChatProxyUser();
        notify.onChatMsg(msg);

        assertEquals("[bob: hello]", received.toString());
        assertEquals(1, chat.getUnReadMsgCount());
        assertEquals(1, chat.getCacheChatMsg().size());
        assertEquals(0, chat.getUnReadMsgCount());
    }

    @Test
    public void chatFromOrToAnUnknownUserIsStillReceived() {
        // a sender or private target the room does not know yet leaves the name empty, the message still arrives
        IChatModelInner chat = model(ModuleContext.CHAT_MODEL);
        List<String> received = new ArrayList<>();
        chat.addListener(msg -> received.add(msg.srcRealUser.displayName + ": " + new String(msg.msg)));

        ChatMsgInfo msg = new ChatMsgInfo();
        msg.srcUserId = BOB;
        msg.dstUserId = BOB + 1;
        msg.msg = "hello".getBytes();
        msg.srcRealUser = new ChatProxyUser();
        msg.dstRealUser = new ChatProxyUser();
        notify.onChatMsg(msg);

        assertEquals("[null: hello]", received.toString());
        assertNull(msg.dstRealUser.displayName);
        assertEquals(1, chat.getUnReadMsgCount());
    }

    @Test
    public void applyManagerResultForAnUnknownUserIsReported() {
        // the result of a manager application still reaches listeners when the user is not in the room
        IUserModelInner users = model(ModuleContext.USER_MODEL);
        List<Integer> reasons = new ArrayList<>();
        users.addListener(new UserModelListenerImpl(UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE,
                UserModelListenerImpl.ThreadMode.POSTING) {
            @Override
            public void onApplyManagerDefeated(int managerUserId, int reason) {
                reasons.add(reason);
            }
        });

        notify.onApplyManagerResult(BOB, 3);

        assertEquals("[3]", reasons.toString());
    }

    @Test
    public void phoneCallEndsWhenItsCalleeHangsUp() {
        IPhoneConfModel phone = model(ModuleContext.PHONE_CONF_MODEL);
        List<String> events = new ArrayList<>();
        phone.addListener(new PhoneConfModelListener() {
            @Override
            public void onInvitationStateStart() {
                events.add("start");
            }

            @Override
            public void onInvitationStateEnd() {
                events.add("end");
            }

            @Override
            public void onCallUserStateMsg(CallUserInfo callUserInfo) {
            }
        });
        CallUserInfo callee = new CallUserInfo();
        callee.id = 1;
        CallUserInfo stranger = new CallUserInfo();
        stranger.id = 2;

        assertNotNull(phone.invite(new CallUserInfo[]{callee}, 1));
        idle();
        notify.onHangUp(stranger);
        idle();
        assertEquals("[start]", events.toString());
        notify.onHangUp(callee);
        idle();
        assertEquals("[start, end]", events.toString());
    }

    private static RoomUserInfo remoteUser(byte dataState) {
        RoomUserInfo bob = new RoomUserInfo();
        bob.dwUserID = BOB;
        bob.strUserName = bob.strNickName = "bob";
        bob.terminalType = RoomUserInfo.MOBILE_ANDROID;
        bob.dataState = dataState;
        VideoChannel camera = new VideoChannel();
        camera.hasVideo = 1;
        bob.vclmgr.addChannel(camera);
        return bob;
    }

    @SuppressWarnings("unchecked")
    private <T> T model(String name) {
        return (T) module.queryInterface(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
