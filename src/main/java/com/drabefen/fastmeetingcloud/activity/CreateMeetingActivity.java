/*
 * Runs one form for both creating and editing a room. onCreate reads the mode and room id from the
 * intent, wires the views and fills in defaults. In edit mode it then requests the room's data,
 * and the callback refills the form on the main thread. save validates the fields, fixes their
 * values in an anonymous RoomParameter and sends it with the create or edit action. Both HTTP
 * callbacks parse a GsonCommon reply and hand all UI work to the main thread; resCode 1 counts as
 * success.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Create a meeting room (action INTENT_CREATER_ROOM) or edit one (INTENT_EDIT_ROOM with extra
 * roomId): name, who may join (verify mode), size, and optional host and meeting passwords. In
 * edit mode the room's current values are loaded first; an enabled password left empty keeps the
 * room's current one. A successful save closes the screen.
 */
public class CreateMeetingActivity extends BaseActivity implements BackToolBar.BackListener {

    private static final String TAG = "CreateMeetingActivity";
    public static final String INTENT_CREATER_ROOM = "INTENT_CREATER_ROOM";
    public static final String INTENT_EDIT_ROOM = "INTENT_EDIT_ROOM";
    /** Verify modes: registered users only, or anyone with the meeting number (guests too). */
    public static final int VERIFY_MODE_REGISTERED = 1;
    public static final int VERIFY_MODE_ANYONE = 3;
    /**
     * Action codes passed to createOrEditRoomRequest, chosen by isEdit.
     */
    private static final int ACTION_CREATE = 1;
    private static final int ACTION_EDIT = 2;
    /**
     * Fills the size field of a new room; edit mode replaces it once the room's data arrives.
     */
    private static final int DEFAULT_MAX_USER_COUNT = 25;

    private EditText roomNameEditText;
    private RadioGroup verifyModeGroup;
    private EditText maxUserEditText;
    private CheckBox chairPasswordCheckBox;
    private EditText chairPasswordEditText;
    private CheckBox roomPasswordCheckBox;
    private EditText roomPasswordEditText;
    private Button saveButton;
    private boolean isEdit;
    /**
     * 0 when the intent has no roomId extra; it is used only in edit mode.
     */
    private long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_create_meeting);
        // Any action other than INTENT_EDIT_ROOM, including none, opens the create form.
        isEdit = INTENT_EDIT_ROOM.equals(getIntent().getAction());
        roomId = getIntent().getLongExtra("roomId", 0);
        BackToolBar toolBar = findViewById(R.id.create_meeting_toolbar);
        toolBar.setTitleTextView(getString(isEdit ? R.string.fmc_view_edit_room : R.string.fmc_view_create_room));
        toolBar.setBackListener(this);
        roomNameEditText = findViewById(R.id.et_room_name);
        verifyModeGroup = findViewById(R.id.rg_verify_mode);
        maxUserEditText = findViewById(R.id.et_max_user_count);
        chairPasswordCheckBox = findViewById(R.id.cb_chair_password);
        chairPasswordEditText = findViewById(R.id.et_chair_password);
        roomPasswordCheckBox = findViewById(R.id.cb_room_password);
        roomPasswordEditText = findViewById(R.id.et_room_password);
        saveButton = findViewById(R.id.btn_save_room);

        // Each password field is shown only while its box is checked. When showRoomInfo checks a
        // box, this listener also reveals the field.
        chairPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                chairPasswordEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        roomPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                roomPasswordEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // Create defaults; in edit mode they stay until showRoomInfo overwrites them.
        verifyModeGroup.check(R.id.rb_verify_anyone);
        maxUserEditText.setText(String.valueOf(DEFAULT_MAX_USER_COUNT));
        saveButton.setOnClickListener(v -> save());

        if (isEdit) {
            // Asynchronous, so the form can be saved before the room's data has filled it.
            new HttpRequest(this).roomInfoRequest(roomId, roomInfoCallback);
        }
    }

    private void save() {
        final String roomName = roomNameEditText.getText().toString().trim();
        // Trimmed first, so a name made only of spaces is also rejected.
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.shortToast(R.string.fmc_view_room_name_empty);
            return;
        }
        final int maxUserCount;
        try {
            // Empty, non-numeric or out-of-int-range text throws and is rejected; "0" or "-3"
            // parse but fail the next check.
            maxUserCount = Integer.parseInt(maxUserEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtils.shortToast(R.string.hst_checkInput);
            return;
        }
        if (maxUserCount <= 0) {
            ToastUtils.shortToast(R.string.hst_checkInput);
            return;
        }
        // Only the registered button gives VERIFY_MODE_REGISTERED; anything else, including no
        // selection, sends VERIFY_MODE_ANYONE.
        final int verifyMode = verifyModeGroup.getCheckedRadioButtonId() == R.id.rb_verify_registered
                ? VERIFY_MODE_REGISTERED : VERIFY_MODE_ANYONE;
        final boolean chairPasswordOn = chairPasswordCheckBox.isChecked();
        // Passwords are taken untrimmed, and they are read even when their box is unchecked.
        final String chairPassword = chairPasswordEditText.getText().toString();
        final boolean roomPasswordOn = roomPasswordCheckBox.isChecked();
        final String roomPassword = roomPasswordEditText.getText().toString();
        // A new room with a password switched on needs the password itself.
        if (!isEdit && ((chairPasswordOn && TextUtils.isEmpty(chairPassword))
                || (roomPasswordOn && TextUtils.isEmpty(roomPassword)))) {
            ToastUtils.shortToast(R.string.hst_checkInput);
            return;
        }
        // Returns the final values captured above, so form edits made while the request runs do
        // not change what is sent.
        RoomParameter roomParameter = new RoomParameter() {
            @Override
            public String getRoomId() {
                // Null for a new room; only an edit names an existing room.
                return isEdit ? String.valueOf(roomId) : null;
            }

            @Override
            public String getRoomName() {
                return roomName;
            }

            @Override
            public int getLoginType() {
                return verifyMode;
            }

            @Override
            public int getMaxUserCount() {
                return maxUserCount;
            }

            @Override
            public boolean isEnableChairPassword() {
                return chairPasswordOn;
            }

            @Override
            public String getChairPassword() {
                return chairPassword;
            }

            @Override
            public boolean isEnableMeetingPassword() {
                return roomPasswordOn;
            }

            @Override
            public String getRoomPassword() {
                return roomPassword;
            }
        };
        // Blocks a second submit while the request runs; both callback paths enable the button
        // again.
        saveButton.setEnabled(false);
        new HttpRequest(this).createOrEditRoomRequest(isEdit ? ACTION_EDIT : ACTION_CREATE, roomParameter, saveCallback);
    }

    private final HttpCallback saveCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws Exception {
            // A missing or empty body leaves common null, which leads to the unknown-error toast.
            String body = response.body() == null ? null : response.body().string();
            Logger.info(TAG, "save room result=" + body);
            GsonCommon common = TextUtils.isEmpty(body) ? null : new Gson().fromJson(body, GsonCommon.class);
            HandlerUtils.postToMain(() -> {
                saveButton.setEnabled(true);
                if (common == null) {
                    ToastUtils.shortToast(R.string.hst_uknowError);
                } else if (common.getResCode() == 1) {
                    ToastUtils.shortToast(isEdit ? R.string.fmc_view_edit_room_success : R.string.fmc_view_create_room_success);
                    onBack();
                } else {
                    ToastUtils.shortToast(TextUtils.isEmpty(common.getResMessage())
                            ? getString(R.string.hst_uknowError) : common.getResMessage());
                }
            });
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Every failure shows the network error, whatever the errorCode, and allows another
            // try.
            HandlerUtils.postToMain(() -> {
                saveButton.setEnabled(true);
                ToastUtils.shortToast(R.string.hst_netError);
            });
        }
    };

    private final HttpCallback roomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws Exception {
            String body = response.body() == null ? null : response.body().string();
            GsonCommon common = TextUtils.isEmpty(body) ? null : new Gson().fromJson(body, GsonCommon.class);
            // If the body or its room info is missing, the form silently keeps its current values.
            MeetingRoomInfo info = common == null ? null : common.getRoomInfo();
            if (info != null) {
                HandlerUtils.postToMain(() -> showRoomInfo(info));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_netError));
        }
    };

    private void showRoomInfo(MeetingRoomInfo info) {
        // The password texts are not filled; only the checkboxes show whether each password is
        // set.
        roomNameEditText.setText(info.getRoomName());
        maxUserEditText.setText(String.valueOf(info.getMaxUserCount()));
        // Any verify mode other than VERIFY_MODE_REGISTERED is shown as anyone.
        verifyModeGroup.check(info.getVerifyMode() == VERIFY_MODE_REGISTERED
                ? R.id.rb_verify_registered : R.id.rb_verify_anyone);
        // "1" means set; any other value, including null, unchecks the box.
        chairPasswordCheckBox.setChecked("1".equals(info.getIfChairPwd()));
        roomPasswordCheckBox.setChecked("1".equals(info.getIfRoomPwd()));
    }

    @Override
    public void onBack() {
        finish();
        // Custom exit animation, applied right after finish.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the toolbar's back button.
        onBack();
    }
}
