/*
 * Drives the meeting screen under Robolectric. Each test enters the room through MeetingRoomRule,
 * clicks real views and popup entries, and then checks both the model looked up in MeetingModule
 * and what the screen shows. Work posted to the main looper runs only when idle or await is
 * called, so every click is followed by one of them before any assertion. await is used where an
 * answer comes from another thread or after a delay; idle is used where one pass over the main
 * queue is enough.
 */
package com.bravodex.meetingui.activity;

import static com.bravodex.meetingui.activity.MeetingRoomRule.await;
import static com.bravodex.meetingui.activity.MeetingRoomRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.layout.LayoutPickerView;
import com.bravodex.meetingui.widget.chat.ChatManager;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the meeting screen does in a meeting: a guest enters room 2468 through
 * LoadingActivity, then works the screen's views and popups; the native core's stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /**
     * Each test gets a fresh rule, so it enters its own room and the rule tears that room down
     * after the test.
     */
    @Rule
    public final MeetingRoomRule room = new MeetingRoomRule();

    @After
    public void clearChairPassword() {
        // managerPasswordMakesTheUserManager sets this system property; clearing it after every
        // test keeps the chair password out of the later tests that run in the same JVM.
        System.clearProperty("nativecore.chairPassword.2468");
    }

    private static PopupWindow latestPopup() {
        // Robolectric records shown popup windows on the application shadow; this returns the most
        // recently shown one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the more-menu and clicks one of its entries (0: none); gives the popup's top view. */
    private static View moreMenu(MobileMeetingActivity activity, int entry) {
        activity.findViewById(R.id.tv_more).performClick();
        idle();
        // The menu is the newest popup only after the idle that lets it show, so it is fetched at
        // this point.
        ViewGroup content = (ViewGroup) latestPopup().getContentView();
        if (entry != 0) {
            content.findViewById(entry).performClick();
            idle();
        }
        // A clicked entry can add its own view on top of the menu, as the password and exit
        // confirmations do, so the popup's last child is returned; with entry 0 that child belongs
        // to the menu itself.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static Object model(String name) {
        // Callers cast the result to the model interface they need, so a mismatched name and cast
        // fails with a ClassCastException.
        return MeetingModule.getInstance().queryInterface(name);
    }

    /** The more-menu's mic switch mutes the local mic, and the top bar shows it. */
    @Test
    public void micSwitchMutesTheLocalMic() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // The click goes through the real menu checkbox, and moreMenu has already idled, so both
        // the model and the top bar's activated state can be checked straight away.
        moreMenu(activity, R.id.cb_select_mic);

        assertTrue(((IAudioModel) model("AUDIO_MODEL")).isDisableLocalMic());
        assertTrue(activity.findViewById(R.id.im_audio).isActivated());
    }

    /** The layout picker's data layout reaches the layout model and shows the data area. */
    @Test
    public void layoutPickerChangesTheMeetingLayout() throws Exception {
        // The test starts from the video layout so that the later switch is visible: the data area
        // must be hidden before the picker is used.
        MobileMeetingActivity activity = room.enter();
        ((ILayoutModel) model("LAYOUT_MODEL")).setMeetingLayoutType(LayoutType.VIDEO_LAYOUT,
                RoomWndState.SplitStyle.SPLIT_STYLE_AUTO);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.data_layout_container).getVisibility());

        View content = moreMenu(activity, R.id.tv_change_layout);
        // The picker is found depth-first in the popup's top view, and its first group's first
        // child is clicked; the assertions below expect that choice to be STANDARD_LAYOUT.
        LayoutPickerView picker = findChild(content, LayoutPickerView.class);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
        idle();

        assertEquals(LayoutType.STANDARD_LAYOUT, ((ILayoutModel) model("LAYOUT_MODEL")).getMeetingInfo().layoutType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_layout_container).getVisibility());
        // Choosing a layout also dismisses the more-menu popup.
        assertFalse(latestPopup().isShowing());
    }

    /** A message sent in the chat popup is kept by the chat model and listed. */
    @Test
    public void chatSendsToTheRoom() throws Exception {
        MobileMeetingActivity activity = room.enter();
        View content = moreMenu(activity, R.id.hst_chat);
        EditText input = findChild(content, EditText.class);
        input.setText("hello room");
        // The first Button found depth-first in the chat popup is treated as its send button.
        findChild(content, Button.class).performClick();
        idle();

        // The stored msg is not a String, so it is wrapped in new String(...) before the
        // comparison.
        assertEquals("hello room", new String(ChatManager.getInstance().readAllMessages().get(0).msg));
        ListView list = findChild(content, ListView.class);
        // Only the ending of the row's text is checked, so whatever the row shows before the colon
        // does not matter.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(": hello room"));
        // An emptied input shows that the send went through the popup's own handler and not only
        // through the model.
        assertEquals("", input.getText().toString());
    }

    /** A quick roll call of 30 s shows the sign-in popup counting down; signing in answers it. */
    @Test
    public void rollCallShowsSignInAndSigningInAnswersIt() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // started in the room through the native core, which asks its users
        new MeetingRoomConfState().startRollcall("30", 0);
        // The sign-in popup arrives asynchronously, and other popups may have been shown before
        // it, so the wait checks that the newest popup is the one holding the sign-in button.
        await(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.bnt_sign_in) != null);
        PopupWindow popup = latestPopup();
        View signIn = popup.getContentView().findViewById(R.id.bnt_sign_in);
        assertTrue(signIn.isShown());
        TextView countDown = popup.getContentView().findViewById(R.id.tv_time);
        await(() -> countDown.getText().length() > 0);
        // The countdown reads like "27s"; stripping the "s" leaves 27. The range allows for time
        // that has already passed since the start.
        long secondsToGo = Long.parseLong(countDown.getText().toString().replace("s", ""));
        assertTrue("counts down from 30 s: " + countDown.getText(), secondsToGo > 0 && secondsToGo <= 30);

        signIn.performClick();
        // The popup is dismissed only after the answer comes back, which can take several looper
        // passes.
        await(() -> !popup.isShowing());
        assertFalse(popup.isShowing());
    }

    /** The chair's subtitle shows over the screen; closing it takes it away. */
    @Test
    public void subtitleShowsAndCloses() throws Exception {
        MobileMeetingActivity activity = room.enter();
        IMeetingModel meetingModel = (IMeetingModel) model("MEETING_MODEL");
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The subtitle is added as a new child of the content root, so the count before is the
        // baseline and the new view sits at index before.
        int before = root.getChildCount();
        meetingModel.writeMeetingSubtitles(new MeetingRoomSubtitle.Builder().type(1).align(2)
                .content("Welcome").build());
        await(() -> root.getChildCount() > before);
        assertEquals(before + 1, root.getChildCount());
        assertEquals("Welcome", findChild(root.getChildAt(before), TextView.class).getText().toString());

        // The test expects 0 from closeMeetingSubtitles; the overlay is still removed
        // asynchronously, hence the wait that follows.
        assertEquals(0, meetingModel.closeMeetingSubtitles());
        await(() -> root.getChildCount() == before);
        assertEquals(before, root.getChildCount());
    }

    /** The more-menu's recording switch starts the server recording; the mark shows. */
    @Test
    public void recordingSwitchStartsServerRecording() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // root_view is looked up inside server_rc_container, so the mark's view is found and not
        // another view with the same id.
        View mark = activity.findViewById(R.id.server_rc_container).findViewById(R.id.root_view);
        assertEquals(View.GONE, mark.getVisibility());
        // Entry 0 opens the menu without clicking anything; the cloud recording row has to be
        // visible before its switch can be used.
        View menu = moreMenu(activity, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_cloud_rc).getVisibility());

        menu.findViewById(R.id.cb_cloud_rc).performClick();
        await(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The box is also expected to stay checked once the server answer has arrived.
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_cloud_rc)).isChecked());
    }

    /** In a room with a chair password a wrong one is refused; the right one makes the user manager. */
    @Test
    public void managerPasswordMakesTheUserManager() throws Exception {
        // Set before enter() so it is in place when the room is joined; clearChairPassword removes
        // it after the test.
        System.setProperty("nativecore.chairPassword.2468", "8642");
        MobileMeetingActivity activity = room.enter();
        IUserModel users = (IUserModel) model("USER_MODEL");
        assertFalse(users.getLocalUser().isManager());

        // A wrong password is tried first: the toast must be the refusal text, and the local user
        // must stay a non-manager.
        View password = moreMenu(activity, R.id.tv_apply_manager);
        ((EditText) password.findViewById(R.id.et_prompt_password)).setText("1111");
        password.findViewById(R.id.btn_prompt_confirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.meetingui_manager_pwd_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(users.getLocalUser().isManager());

        // The menu is opened again for the second try; moreMenu returns the password view from the
        // newest popup.
        password = moreMenu(activity, R.id.tv_apply_manager);
        ((EditText) password.findViewById(R.id.et_prompt_password)).setText("8642");
        password.findViewById(R.id.btn_prompt_confirm).performClick();
        // Manager status comes back through the core, so the wait is on the user model and not on
        // the toast.
        await(() -> users.getLocalUser().isManager());
        assertTrue(users.getLocalUser().isManager());
        assertEquals(activity.getString(R.string.meetingui_manager_succeed), ShadowToast.getTextOfLatestToast());
        // Once the user is manager, the same entry offers to give the role up, so its text becomes
        // the abandon string.
        TextView apply = moreMenu(activity, 0).findViewById(R.id.tv_apply_manager);
        assertEquals(activity.getString(R.string.meetingui_abandon_manager), apply.getText().toString());
    }

    /** The host ends the meeting for all from the more-menu: the room closes, the screen goes. */
    @Test
    public void endMeetingForAllClosesTheRoom() throws Exception {
        MobileMeetingActivity activity = room.enter();
        // This local variable hides the rule field inside the test; it is a second listener on the
        // room's state, used only to see the close.
        MeetingRoomConfState room = new MeetingRoomConfState();
        // A one-element array lets the anonymous callback set a flag that the test thread reads.
        boolean[] closed = new boolean[1];
        room.initAction(new MeetingRoomConfStateNotify() {
            @Override
            public void onRoomClosed(int type, String msg) {
                closed[0] = true;
            }
        });
        // The exit entry opens a confirmation, and its confirm button ends the meeting for
        // everyone.
        moreMenu(activity, R.id.tv_exit_meeting).findViewById(R.id.btn_prompt_confirm).performClick();
        await(() -> closed[0]);
        // The listener is released after the wait so that it does not outlive the test.
        room.release();

        assertTrue("the room reports it closed", closed[0]);
        assertTrue(activity.isFinishing());
        assertFalse(MeetingModule.getInstance().isInMeeting());
    }

    /**
     * Searches depth-first in pre-order: it returns root itself if root matches, otherwise the
     * first match in child order, or null if there is none.
     */
    private static <T extends View> T findChild(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findChild(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
