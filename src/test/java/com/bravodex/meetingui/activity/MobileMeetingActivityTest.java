/*
 * Exercises the meeting screen end to end under Robolectric. Each test enters a room through the
 * MeetingRoomRule field, then checks the MeetingModule and UiEntrance singletons and the views of
 * the resulting MobileMeetingActivity. Two tests enter through a cloudmeeting join link and the
 * others through the rule's default room. Because the singletons outlive each step, every
 * isInMeeting check reads whatever state the activity lifecycle left behind. A system property
 * that one test sets is cleared in the After method so it cannot leak into later tests.
 */
package com.bravodex.meetingui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A guest joins room 2468 through LoadingActivity (by room number or by link); the room entry
 * (answered by the native core's stand-in) opens the meeting screen, which enters the meeting
 * model; leaving or closing the screen takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileMeetingActivityTest {

    /**
     * JUnit applies a Rule field only when it is public; it supplies enter() and controller(),
     * which every test uses.
     */
    @Rule
    public final MeetingRoomRule room = new MeetingRoomRule();

    @Test
    public void roomEntryOpensTheMeetingScreenOnTheRoom() throws Exception {
        // enter() with no argument returns the started activity, whereas enter(Intent) below
        // returns its controller.
        MobileMeetingActivity activity = room.enter();

        assertTrue(MeetingModule.getInstance().isInMeeting());
        assertTrue(UiEntrance.getInstance().isMeetingShow());
        // 2468 is the room the rule enters when no link is given.
        assertEquals(2468L, MeetingModule.getInstance().getMeetingInfo().roomId);
        TextView title = activity.findViewById(R.id.tv_title_content);
        // The title must equal the room name the model reports, so no fixed string is compared.
        assertEquals(MeetingModule.getInstance().getMeetingInfo().roomName, title.getText().toString());
        // A child in video_layout shows that a video view was attached once the meeting opened.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.video_layout)).getChildCount() > 0);

        // The more button opens a popup, and the application shadow's latest popup window is the
        // one inspected.
        activity.findViewById(R.id.tv_more).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_change_layout).isShown());

        // The screen is closed through its lifecycle alone, with no leave click, so this shows
        // that destruction by itself takes the model out of the meeting.
        room.controller().pause().stop().destroy();
        assertFalse(MeetingModule.getInstance().isInMeeting());
    }

    /**
     * A guest link (HstLinkParser's form) from a browser reaches LoadingActivity through the
     * manifest's link filter and enters its room under the link's name.
     */
    @Test
    public void guestLinkEntersTheRoom() throws Exception {
        // CATEGORY_BROWSABLE is the category a browser adds, so only filters that accept browser
        // links can match.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudmeeting://join?loginType=guest&roomId=1357&userName=Bob"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY limits the match to filters that also carry the default category, the
        // same way startActivity resolves an implicit intent.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(LoadingActivity.class.getName(), target.name);
        // The activity must be exported, or another app such as a browser could not start it.
        assertTrue(target.exported);
        // Naming the resolved component keeps the link's data on the intent while making the rule
        // start exactly that activity.
        link.setClassName(target.packageName, target.name);
        ActivityController<MobileMeetingActivity> controller = room.enter(link);

        // loginType=guest reaches the meeting screen as roomLoginType 2 inside the ROOM_ARG
        // bundle.
        assertEquals(2, controller.getIntent().getBundleExtra("ROOM_ARG").getInt("roomLoginType"));
        assertEquals(1357L, MeetingModule.getInstance().getMeetingInfo().roomId);
        // queryInterface takes a string key and returns an untyped object, so this cast depends on
        // what the module registers under that key.
        IUserModel users = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        assertEquals("Bob", users.getLocalUser().getNickName());
    }

    /**
     * An account link with a room, opened after a meeting in room 2468: Ann logs in with the
     * link's account and enters the linked room, not the last one, under the account's name, not
     * the earlier guest's ("Ann").
     */
    @Test
    public void accountLinkEntersItsRoomAfterAnotherMeeting() throws Exception {
        // The first meeting's title is kept so that a later check can prove the second entry did
        // not reuse the last room.
        String earlier = room.enter().<TextView>findViewById(R.id.tv_title_content).getText().toString();
        // The first meeting must be fully closed before the link opens; otherwise the second entry
        // would begin while still in room 2468.
        room.controller().pause().stop().destroy();
        assertFalse(MeetingModule.getInstance().isInMeeting());

        // The intent is explicit to LoadingActivity but still carries the link as its data, and
        // get() takes the activity from the returned controller.
        MobileMeetingActivity activity = room.enter(new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudmeeting://join?loginType=account&userName=ann&userPassword=secret&roomId=1357"),
                RuntimeEnvironment.getApplication(), LoadingActivity.class)).get();

        assertEquals(1357L, MeetingModule.getInstance().getMeetingInfo().roomId);
        String title = activity.<TextView>findViewById(R.id.tv_title_content).getText().toString();
        assertEquals(MeetingModule.getInstance().getMeetingInfo().roomName, title);
        // Matching the model's room name while differing from the earlier title shows that the
        // title comes from room 1357.
        assertNotEquals(earlier, title);
        IUserModel users = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // The nickname is the account user name from the link, not one left over from the guest
        // session.
        assertEquals("ann", users.getLocalUser().getNickName());
    }

    /**
     * An attendee (the room has a chair password) leaves from the top bar: the prompt does not
     * offer ending for all; the core notes the room left normally.
     */
    @Test
    public void leavingTakesTheUserOutOfTheRoom() throws Exception {
        // The password is keyed by room number and has to be in place before enter() so that the
        // room is entered with it.
        System.setProperty("nativecore.chairPassword.2468", "8642");
        MobileMeetingActivity activity = room.enter();
        // The flag starts out false, so the true value checked at the end can only come from
        // leaving.
        assertFalse(ConfConfig.getInstance().readLoginParam().isExitNormalOnMeetingRoom);

        activity.findViewById(R.id.tv_out).performClick();
        // Idling runs the main-thread work that was posted, so the prompt popup exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The confirm button is hidden and the extra button is shown, and the extra button is the
        // one that leaves.
        assertFalse(prompt.findViewById(R.id.btn_prompt_confirm).isShown());
        assertTrue(prompt.findViewById(R.id.btn_prompt_extra).isShown());
        prompt.findViewById(R.id.btn_prompt_extra).performClick();
        // A second idle lets the posted leave steps finish before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(MeetingModule.getInstance().isInMeeting());
        assertFalse(UiEntrance.getInstance().isMeetingShow());
        assertTrue(ConfConfig.getInstance().readLoginParam().isExitNormalOnMeetingRoom);
    }

    /**
     * This runs after every test, failed ones included; clearing a property that was never set
     * does nothing.
     */
    @After
    public void clearChairPassword() {
        System.clearProperty("nativecore.chairPassword.2468");
    }
}
