/*
 * Runs InstantMeetingModel, a singleton, against a second online client built by
 * MeetingServerRule, so one test sees both sides of presence and invitation. The model's listeners
 * and Bob's notifier all append to one shared events list. Results arrive on the main looper, so
 * each step drains it before asserting. The steps depend on order: login first, then the presence
 * query, then Bob's invite, then acceptance and the state report, and logout last.
 */
package com.drabefen.manager.model.Instantmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Presence and invitations through InstantMeetingModel and the native core's stand-in: logging in
 * to the online service, another user's presence, an invitation coming in and its acceptance
 * reaching the inviter, and the in-meeting state the inviter then sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstantMeetingModelTest {
    /**
     * Ids for the model's own login and for the second client; BOB must also come back as the
     * inviter id in the invite the model receives.
     */
    private static final long ME = 11;
    private static final long BOB = 22;

    /**
     * Written by several callbacks from two clients, so the assertions check membership with
     * contains instead of matching the whole list.
     */
    private final List<String> events = new ArrayList<>();

    /** Bob, another client of the online service. */
    private OnlineManager bob() {
        // Only onInviteAccepted is overridden; Bob's other notifications leave no trace in events.
        return MeetingServerRule.onlineClient(BOB, new OnlineManagerNotify() {
            @Override
            public void onInviteAccepted(long userId, long inviteId) {
                events.add("accepted " + inviteId);
            }
        });
    }

    /**
     * Queries one user through the model and returns the state from the callback, or -1 if no
     * callback ran during the idle. The one-element array lets the anonymous class write the
     * result.
     */
    private int stateOf(long userId) {
        int[] state = {-1};
        InstantMeetingModel.getInstance().queryUserStatus(new long[]{userId}, new OnlineUserStateNotify() {
            @Override
            public void onQueryUserStateCallBack(OnlineUserInfo info) {
                state[0] = info.getUserState();
            }
        });
        // The callback is delivered on the main looper, so the looper must be drained before
        // state[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return state[0];
    }

    @Test
    public void onlinePresenceAndInvitation() {
        InstantMeetingModel model = InstantMeetingModel.getInstance();
        model.setOnOnlineStateCallBack(new InstantMeetingModel.OnOnlineStateCallBack() {
            public void onOnline() {
                events.add("online");
            }
            public void onOffline(int reason) {}
            public void onReadyReconnect() {}
            public void onReconnectStart() {}
            public void onReconnectSuccess() {}
            public void onReconnectFail(int reason) {}
            public void onStopReconnect() {}
        });
        model.setOnReciverInviteCallBack(new InstantMeetingModel.OnReciverInviteCallBack() {
            public void onInviteIncome(long inviterId, long inviteId, InviteData inviteData) {
                events.add("invited " + inviteId + " by " + inviterId + " " + inviteData.getInviter().getUserName());
            }
            public void onInviteCanceled(long inviteId, long timestamp, int cancelReason) {}
        });

        // A default-constructed PaasOnlineParam is refused at once with false; the filled one from
        // MeetingServerRule is accepted.
        assertFalse(model.loginPaas(new PaasOnlineParam(), false));
        assertTrue(model.loginPaas(MeetingServerRule.paas(ME), false));
        // onOnline arrives only after the looper is drained, so "online" is checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("online"));
        assertTrue(model.isAvailable());

        OnlineManager bob = bob();
        // Bob's client is now connected, and the model's query reports 1 for him.
        assertEquals(1, stateOf(BOB));

        InviteData invite = new InviteData();
        Inviter inviter = new Inviter();
        inviter.setUserId(BOB);
        inviter.setUserName("Bob");
        invite.setInviter(inviter);
        // The id returned here appears in both the model's onInviteIncome and Bob's
        // onInviteAccepted, so the expected strings are built from it.
        int inviteId = bob.inviteUsers(new long[]{ME}, invite);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("invited " + inviteId + " by " + BOB + " Bob"));

        // Acceptance names both the inviter and the invite; the model keeps this invite id, as
        // getInviteId shows below.
        model.acceptInvite(BOB, inviteId, true);
        // The value reported here is the one Bob's own query later reads back as "me 2".
        model.reportUserState(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("accepted " + inviteId));
        assertEquals(inviteId, model.getInviteId());
        assertTrue(bob.queryUserStatus(new long[]{ME}, new OnlineUserStateNotify() {
            @Override
            public void onQueryUserStateCallBack(OnlineUserInfo info) {
                events.add("me " + info.getUserState());
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("me 2"));
        // The model is a singleton that outlives this test, so its login is ended here.
        model.logoutPaas();
    }
}
