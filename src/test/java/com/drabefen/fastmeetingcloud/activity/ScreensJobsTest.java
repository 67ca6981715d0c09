/*
 * Exercises the screens around joining and rooms under Robolectric against MeetingServerRule,
 * whose seed here holds six rooms. Activities are built one at a time: an action on one screen is
 * followed by started(), which idles the main looper and takes the next started intent, and that
 * intent then builds the next screen. Server effects are checked through the rule's recorded
 * requests and its JSON room list, local effects through ServerManager, ConfDataContainer and
 * AppCache.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drabefen.fastmeetingcloud.MeetingServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.MeetingServerRule;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens around joining and the rooms: server choice, the guest join form and its
 * history, creating and editing a room, searching rooms and the wait screen of
 * a launch while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    /**
     * The Robolectric application whose shadow queues the activity intents that started() and
     * enterRoom read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The rooms: three to search, one of Ann's to edit, two to join. */
    @Rule
    public final MeetingServerRule rule = new MeetingServerRule(seed -> seed.add("rooms", JsonParser.parseString("["
            + "{\"roomId\":31,\"roomName\":\"Design review\",\"owner\":\"bob\"},"
            + "{\"roomId\":32,\"roomName\":\"Design sync\",\"owner\":\"bob\"},"
            + "{\"roomId\":33,\"roomName\":\"Budget\",\"owner\":\"bob\"},"
            + "{\"roomId\":77,\"roomName\":\"Board\",\"maxUserCount\":12,\"verifyMode\":1,\"ifChairPwd\":\"0\","
            + "\"ifRoomPwd\":\"0\",\"owner\":\"ann\"},"
            + "{\"roomId\":1111,\"roomName\":\"Room 1111\",\"owner\":\"bob\"},"
            + "{\"roomId\":2222,\"roomName\":\"Room 2222\",\"owner\":\"bob\"}]")));

    /** The next activity started, which must be of this class. */
    private Intent started(Class<? extends Activity> type) {
        // Idling first lets posted click handlers run; getNextStartedActivity removes the intent
        // from the queue, so each start is taken once and a later call sees the next one.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The room of this id as the server keeps it. */
    private JsonObject room(long roomId) {
        // Linear scan of the server's rooms; returns null when no room has this id.
        for (JsonElement room : rule.server().state().getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("roomId").getAsLong() == roomId) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * setText fires the field's text listeners, so button states update as if the user had typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Join screen → settings → server setting; the typed server becomes the login server. */
    @Test
    public void serverChosenInSettingsBecomesTheLoginServer() throws Exception {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        join.findViewById(R.id.iv_title_setting).performClick();
        ActivityController<SettingActivity> settingController =
                Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup();
        SettingActivity setting = settingController.get();
        TextView serverState = setting.findViewById(R.id.tv_set_server);
        // With no user server set, the row reads hst_setting_server_closed.
        assertEquals(setting.getString(R.string.hst_setting_server_closed), serverState.getText().toString());

        setting.findViewById(R.id.rl_set_server).performClick();
        ServerSettingActivity serverSetting = Robolectric.buildActivity(ServerSettingActivity.class,
                started(ServerSettingActivity.class)).setup().get();
        SwitchCompat serverSwitch = serverSetting.findViewById(R.id.switch_server_setting);
        // The address field stays disabled until the switch is turned on.
        assertFalse(serverSetting.findViewById(R.id.et_server_address).isEnabled());
        serverSwitch.setChecked(true);
        type(serverSetting, R.id.et_server_address, "localhost");
        type(serverSetting, R.id.et_server_port, "1090");
        serverSetting.findViewById(R.id.btn_server_confirm).performClick();
        // The screen finishes only once the typed server has been probed and taken.
        await("the probed server is taken and the screen closes", serverSetting::isFinishing);

        // The typed server becomes the first saved server and is copied into the native login
        // caches, as address "localhost" and port 1090; isCurFMServer must then be false.
        assertTrue(ServerManager.getInstance().isUserServerSetting());
        assertEquals("localhost", ServerManager.getInstance().getSavedServers().get(0).serverAddress);
        assertEquals("1090", ServerManager.getInstance().getSavedServers().get(0).serverPort);
        assertEquals("localhost", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastServerAddr);
        assertEquals(1090, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().dwServerPort);
        assertFalse(ServerManager.getInstance().isCurFMServer());
        // Pausing and resuming makes the settings screen refresh its label, which now reads
        // hst_setting_server_opened.
        settingController.pause().resume();
        assertEquals(setting.getString(R.string.hst_setting_server_opened), serverState.getText().toString());
    }

    /**
     * The join button waits for a room number and a nickname; a room number that is not a
     * number, or no network, is refused with a message; a valid form opens LoadingActivity with
     * the form's values.
     */
    @Test
    public void guestJoinFormIsCheckedThenOpensTheRoomEntry() throws Exception {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        View button = join.findViewById(R.id.btn_join_meeting);
        type(join, R.id.meeting_room_number_edittext, "2");
        type(join, R.id.nick_name_edittext, "Ann");
        // A one-character room number, or a nickname of spaces only, keeps the button disabled.
        assertFalse(button.isEnabled());
        type(join, R.id.meeting_room_number_edittext, "24");
        type(join, R.id.nick_name_edittext, "   ");
        assertFalse(button.isEnabled());

        type(join, R.id.meeting_room_number_edittext, "24x8");
        type(join, R.id.nick_name_edittext, "Ann");
        assertTrue(button.isEnabled());
        // "24x8" enables the button but is refused on click with RESULT_ROOM_NUM_NOT_EXIST and no
        // activity started.
        button.performClick();
        assertEquals(join.getString(R.string.RESULT_ROOM_NUM_NOT_EXIST), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(join, R.id.meeting_room_number_edittext, "2468");
        type(join, R.id.et_password, "pw1");
        ((CheckBox) join.findViewById(R.id.switch_mic)).setChecked(true);
        ((CheckBox) join.findViewById(R.id.switch_video)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
        Intent loading = started(LoadingActivity.class);
        assertEquals("INTENT_ACTION_JOIN_MEETING", loading.getAction());
        assertEquals(2468L, loading.getLongExtra("roomId", 0));
        assertEquals("Ann", loading.getStringExtra("nickname"));
        assertEquals("pw1", loading.getStringExtra("meetingPassword"));
        // The join_param parcel carries the two check boxes as audio on and video off, and its
        // save flag is set.
        JoinRoomParam param = loading.getParcelableExtra("join_param");
        assertTrue(param.isAudioEnable());
        assertFalse(param.isVideoEnable());
        assertTrue(param.isSaveFlag());

        // With no active network the next click is refused with hst_netError and nothing is
        // started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
        assertEquals(join.getString(R.string.hst_netError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the room entry LoadingActivity was opened for, up to the meeting screen's start. */
    private void enterRoom(Intent loading) throws Exception {
        // Polls the start queue until a MobileMeetingActivity intent appears, dropping any other
        // starts taken on the way, then destroys LoadingActivity so the next join begins with it
        // gone.
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        List<Intent> meeting = new ArrayList<>();
        await("the room entry opens the meeting screen", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Matched by class name ending, since the meeting activity's class is not imported
            // here.
            if (next != null && next.getComponent().getClassName().endsWith(".MobileMeetingActivity")) {
                meeting.add(next);
            }
            return !meeting.isEmpty();
        });
        controller.pause().stop().destroy();
    }

    /**
     * The rooms joined are offered under the room field: the latest fills it, one can be
     * picked from the list or deleted, and the list cleared.
     */
    @Test
    public void joinHistoryOffersSelectsAndDeletesRooms() throws Exception {
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        type(join, R.id.nick_name_edittext, "Ann");
        // Joins 1111 and then 2222, so the history holds both with 2222 as the latest.
        for (String room : new String[]{"1111", "2222"}) {
            type(join, R.id.meeting_room_number_edittext, room);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            join.findViewById(R.id.btn_join_meeting).performClick();
            enterRoom(started(LoadingActivity.class));
        }

        // A new join screen reads the stored history and fills the room field with the latest
        // room.
        join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        EditText roomField = join.findViewById(R.id.meeting_room_number_edittext);
        View arrow = join.findViewById(R.id.iv_input_arrow);
        assertEquals("2222", roomField.getText().toString());
        arrow.performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(list).populateItems();
        // Three items: 2222, 1111 and a footer row; clicking item 1 picks 1111.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("1111", roomField.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        arrow.performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(list).populateItems();
        // Deleting row 0 removes 2222 from AppCache but leaves the picked value 1111 in the field.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("1111", roomField.getText().toString());
        assertEquals(1, AppCache.getJoinMeetingHistory().size());
        assertEquals("1111", AppCache.getJoinMeetingHistory().get(0).joinValue);

        shadowOf(list).populateItems();
        // After the deletion the footer is child 1; it clears the whole history, empties the field
        // and hides the arrow.
        list.getChildAt(1).findViewById(R.id.item_tv_footer).performClick();
        assertTrue(AppCache.getJoinMeetingHistory().isEmpty());
        assertEquals("", roomField.getText().toString());
        assertEquals(View.INVISIBLE, arrow.getVisibility());
    }

    /** A new room's form is sent to the create interface; success closes the screen. */
    @Test
    public void createRoomSendsTheFormAndClosesOnSuccess() throws Exception {
        // Creating and editing rooms are done as a logged-in account, so the rule logs in first.
        rule.logIn();
        CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class,
                new Intent(app, CreateMeetingActivity.class).setAction("INTENT_CREATER_ROOM")).setup().get();
        type(create, R.id.et_room_name, "Weekly");
        type(create, R.id.et_max_user_count, "8");
        ((RadioGroup) create.findViewById(R.id.rg_verify_mode)).check(R.id.rb_verify_registered);
        ((CheckBox) create.findViewById(R.id.cb_room_password)).setChecked(true);
        type(create, R.id.et_room_password, "4321");
        // The body is expected in this exact field order: rb_verify_registered gives verifyMode=1,
        // and the checked password box gives ifRoomPwd=1 plus the password field.
        create.findViewById(R.id.btn_save_room).performClick();

        await("the room is created and the screen closes", create::isFinishing);
        assertEquals(List.of("POST /rooms/create roomName=Weekly&verifyMode=1&maxUserCount=8"
                + "&ifChairPwd=0&ifRoomPwd=1&password=4321"), rule.server().requests("/rooms/create"));
        // Index 6 because the six seeded rooms come first, so the new room is the seventh element.
        JsonObject room = rule.server().state().getAsJsonArray("rooms").get(6).getAsJsonObject();
        assertEquals("Weekly", room.get("roomName").getAsString());
        // The owner is set to ann by the server, although the form sent no owner.
        assertEquals("ann", room.get("owner").getAsString());
        assertEquals(create.getString(R.string.fmc_view_create_room_success), ShadowToast.getTextOfLatestToast());
    }

    /** Editing loads the room into the form and saves it under its id. */
    @Test
    public void editRoomLoadsTheRoomAndSavesItUnderItsId() throws Exception {
        rule.logIn();
        CreateMeetingActivity edit = Robolectric.buildActivity(CreateMeetingActivity.class,
                new Intent(app, CreateMeetingActivity.class).setAction("INTENT_EDIT_ROOM").putExtra("roomId", 77L))
                .setup().get();
        EditText name = edit.findViewById(R.id.et_room_name);
        // The form is filled from the server asynchronously, so the name is polled.
        await("the room is loaded", () -> "Board".contentEquals(name.getText()));
        assertEquals("12", ((EditText) edit.findViewById(R.id.et_max_user_count)).getText().toString());
        // Seeded room 77 has verifyMode 1, which the form shows as rb_verify_registered.
        assertEquals(R.id.rb_verify_registered, ((RadioGroup) edit.findViewById(R.id.rg_verify_mode)).getCheckedRadioButtonId());

        name.setText("Board 2");
        edit.findViewById(R.id.btn_save_room).performClick();
        await("the room is saved and the screen closes", edit::isFinishing);
        // The edit body carries the same fields plus roomId=77, with the space of "Board 2"
        // encoded as %20.
        assertEquals(List.of("POST /rooms/edit roomName=Board%202&verifyMode=1&maxUserCount=12"
                + "&ifChairPwd=0&ifRoomPwd=0&roomId=77"), rule.server().requests("/rooms/edit"));
        assertEquals("Board 2", room(77).get("roomName").getAsString());
    }

    /** Each name typed is searched on the server, the rooms it finds are listed and one entered. */
    @Test
    public void searchListsTheRoomsFoundAndEntersOne() throws Exception {
        rule.logIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.rv_search_room);
        field.setText("Design");
        // "Design" matches rooms 31 and 32 and "Budget" only 33; each new text sends its own
        // search, and the last one recorded is for Budget.
        await("the rooms found are listed", () -> list.getAdapter().getItemCount() == 2);
        field.setText("Budget");
        await("the rooms of the new name are listed", () -> list.getAdapter().getItemCount() == 1);
        List<String> searches = rule.server().requests("/rooms");
        assertEquals("POST /rooms roomName=Budget&pageSize=100&typeStatus=1", searches.get(searches.size() - 1));

        // Measuring and laying out the RecyclerView creates its child views; without this
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent loading = started(LoadingActivity.class);
        assertEquals("INTENT_ACTION_SEARCH_ROOM", loading.getAction());
        // Row 0 is Budget, so the room entry opens with room 33 and the search action.
        assertEquals(33L, loading.getLongExtra("roomId", 0));
    }

    /**
     * The guide's screen for a launch while a login token is held: once the start-up is done it
     * goes on (no account login in this new process: to the start screen) and closes.
     */
    @Test
    public void waitScreenGoesOnWhenTheStartUpIsDone() throws Exception {
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        await("the wait screen closes", wait::isFinishing);
        // started() fails unless the screen the wait screen opens is IssueActivity.
        started(IssueActivity.class);
    }
}
