/*
 * Shows the screen for joining a meeting by room number, nickname and optional password, with
 * microphone and camera switches and a drop-down of earlier room numbers. onCreate registers with
 * EventBus, attaches a JoinRecordPresenter and wires the listeners in initData. onResume restores
 * the server config and asks the presenter to sync records; the results come back through
 * onSyncRecord, onDelRecord and onClearRecord. Joining packs the inputs and a JoinRoomParam into
 * an intent for LoadingActivity, and its result codes become toasts. The mic and video switches
 * write to AppCache and post an event, and the handler here sets both switches from AppCache
 * again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.JoinMeetingRecordAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.presenter.JoinRecordPresenter;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiManager;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.wbtech.ums.UmsAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  加入会议页
 */
public class JoinMeetingActivity extends BaseActivity implements JoinRecordContract.IView {

    private static final String TAG = "JoinMeetingActivity";

    @BindView(R.id.iv_title_setting)
    ImageView ivJoinSetting;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.meeting_room_number_edittext)
    EditText edtTxtMeetingRoomNumber;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.nick_name_edittext)
    EditText edtTxtNickname;

    @BindView(R.id.btn_join_meeting)
    Button btnJoinMeeting;

    @BindView(R.id.btn_back)
    Button btnBack;

    /** 体验会议**/
    private Dialog tryoutDialog;
    /**
     * Content view for the tryout dialog, inflated once in onCreate so btnJump and btnEnter can be
     * looked up and wired before any dialog uses it.
     */
    private View tryoutView;

    Button btnJump, btnEnter;

    /**
     * Server type seen when the activity was created. onResume compares it with the current type
     * and reloads the saved room number, nickname and password when they differ, then negates it.
     * Because it is a boolean that differed, its negation equals the current value.
     */
    private boolean cacheFmServer = ServerManager.getInstance().isCurFMServer();

    @BindView(R.id.room_number_layout)
    View roomNumberLayout;

    @BindView(R.id.iv_input_arrow)
    ImageView ivInputArrow;

    @BindView(R.id.mic_layout)
    View micLayout;

    @BindView(R.id.switch_mic)
    CheckBox switchMic;

    @BindView(R.id.camera_layout)
    View cameraLayout;

    @BindView(R.id.switch_video)
    CheckBox switchVideo;

    /**
     * Created on the first tap of the arrow and reused after that; it stays null until then, which
     * is why every dismiss call checks it first.
     */
    private PopupWindow popupWindow;

    private JoinMeetingRecordAdapter recordAdapter;

    /**
     * Created and attached in onCreate and detached in onDestroy; its results arrive through the
     * IView callbacks further down.
     */
    private JoinRecordContract.IPresenter joinRecordPresenter;

    /**
     * Moves the cursor to the end of the text whenever a field gains or loses focus; the cast
     * holds because only the room number and nickname fields get this listener.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> UiHelper.setEditTextSelectionToEnd((EditText) v);

    /**
     * One handler for every clickable view on the page, dispatching by view id; the base class
     * decides when onNoRepeatClick is invoked.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_join_meeting) {
                UmsAgent.onEvent("home_join");
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                JoinMeetingActivity.this.startJoinMeeting();

                // Cleared after the join starts; initData clears the password field only while
                // this flag is true.
                GlobalData.setNormalStartEnd(false);
            } else if (id == R.id.btn_back) {
                JoinMeetingActivity.this.startIssueActivity();
            } else if (id == R.id.btn_jump) {
                // Both tryout buttons dismiss the dialog; only the enter button then starts the
                // tryout meeting.
                JoinMeetingActivity.this.tryoutDialog.dismiss();
            } else if (id == R.id.btn_enter) {
                JoinMeetingActivity.this.tryoutDialog.dismiss();
                JoinMeetingActivity.this.startTryout();
            } else if (id == R.id.iv_title_setting) {
                JoinMeetingActivity.this.startSettingActivity();
            } else if (id == R.id.iv_input_arrow) {
                JoinMeetingActivity.this.showPopupWindow();
            }
        }
    };

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Both fields share this watcher, so editing either one re-evaluates the pair. The button
        // is enabled only when the room number has at least two characters and the nickname has at
        // least one character that is not a space. For example, room "12" with nickname "  " stays
        // disabled, while "12" with "a" enables it.
        @Override
        public void afterTextChanged(Editable s) {
            boolean enabled = edtTxtMeetingRoomNumber.length() >= 2;
            if (enabled) {
                enabled = edtTxtNickname.length() >= 1
                        && !StringUtils.isAllSpace(edtTxtNickname.getText().toString());
            }

            btnJoinMeeting.setEnabled(enabled);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "JoinMeetingActivity onCreate called");
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_join_meeting);
                // Registered here and unregistered in onDestroy; onEventMainThread receives the AV
                // switch events, including those this activity posts itself.
                EventBus.getDefault().register(this);

        joinRecordPresenter = new JoinRecordPresenter();
        joinRecordPresenter.attachView(this);

        // Initializes the open API only when an earlier init has not completed.
        if (!CloudMeetingOpenApiImpl.isIsInitComplete()) {
            CloudMeetingOpenApiManager.getOpenApi().init();
        }
        //体验会议
        tryoutView = LayoutInflater.from(this).inflate(R.layout.dialog_tryout_meeting,null);
        btnJump = tryoutView.findViewById(R.id.btn_jump);
        btnEnter = tryoutView.findViewById(R.id.btn_enter);
        // initData must run after the tryout buttons are found because it sets their click
        // listeners. checkCrashLogin runs after the fields are filled, since it may start a join
        // straight away.
        initData();
        checkCrashLogin();
        setSecurePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        joinRecordPresenter.detachView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The back key is handled on ACTION_DOWN by opening IssueActivity and finishing this
        // activity. The event is still passed on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                KeyEvent.KEYCODE_BACK) {
            startIssueActivity();
        }
        return super.dispatchKeyEvent(event);
    }

    private void initData() {
        btnJoinMeeting.setOnClickListener(noRepeatClickListener);
        btnJump.setOnClickListener(noRepeatClickListener);
        btnEnter.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        ivJoinSetting.setOnClickListener(noRepeatClickListener);
        // The nickname field gets both the enable-check watcher and a DropTextWatcher; the room
        // number field gets only the enable check.
        edtTxtMeetingRoomNumber.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
        edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);
        ivInputArrow.setOnClickListener(noRepeatClickListener);

        recordAdapter = new JoinMeetingRecordAdapter(this);
        recordAdapter.setJoinRecordListener(new JoinMeetingRecordAdapter.JoinRecordListener() {
            @Override
            public void onItemDelClick(JoinMeetingRecord record) {
                joinRecordPresenter.delRecord(record);
            }

            @Override
            public void onJoinRecordClean() {
                joinRecordPresenter.clearRecord();
            }
        });

        // Shared by both switches. It stores the changed switch in AppCache and posts
        // AV_SWITCH_STATE_CHANGED, which onEventMainThread answers by setting both switches from
        // AppCache. Setting a CheckBox to the value it already has does not fire this listener, so
        // the round trip stops there.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (buttonView == switchMic) {
                AppCache.setCustomAudioState(isChecked);
            } else if (buttonView == switchVideo) {
                AppCache.setCustomVideoState(isChecked);
            }

            EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));
        };
        switchMic.setOnCheckedChangeListener(listener);
        switchVideo.setOnCheckedChangeListener(listener);

        GlobalData.setLoginPass(false);
        // Runs after the watchers are attached, so filling in the saved values also sets the join
        // button's enabled state.
        setRoomIdAndNickNameText();
        UmsAgent.onEvent("home_load");

        // Clears the password that setRoomIdAndNickNameText has just loaded; the join click sets
        // this flag to false.
        if (GlobalData.isNormalStartEnd()) {
            etPassword.setText("");
        }

        // Runs after the listener is attached, so a value that differs from the layout default
        // fires it. That writes the same value back to AppCache and posts an event.
        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume");
        // The server config is restored before the nickname limit and the server-type comparison,
        // because both read isCurFMServer.
        ServerManager.getInstance().resetServerByLastConfig();
        setNickNameMaxLength();
        if (cacheFmServer != ServerManager.getInstance().isCurFMServer()) {
            setRoomIdAndNickNameText();
            cacheFmServer = !cacheFmServer;
        }
        super.onResume();

        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);

        UmsAgent.onResume();

        // Requests the stored join records; the list arrives in onSyncRecord, which may fill the
        // room number field.
        joinRecordPresenter.syncRecord();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause();
    }

    @Override
    protected void onStop() {
        CheckUpdateManager.cancelCheckUpdate();
        super.onStop();
    }

    private void setRoomIdAndNickNameText() {
        // The saved values come back as an array of at least three elements: index 0 is the room
        // number, 1 the nickname and 2 the password. Each setText on the room or nickname field
        // fires editTextWatcher.
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
        etPassword.setText(roomNumAndNickname[2]);
        edtTxtNickname.setText(roomNumAndNickname[1]);
        edtTxtMeetingRoomNumber.setText(roomNumAndNickname[0]);

        //设置光标到文本末尾
        UiHelper.setEditTextSelectionToEnd(edtTxtMeetingRoomNumber);
        UiHelper.setEditTextSelectionToEnd(edtTxtNickname);
    }

    /**
     * Limits nicknames to 20 characters on the FM server and 63 otherwise. setFilters replaces any
     * earlier filters, and text that is already longer is kept until it is edited.
     */
    private void setNickNameMaxLength() {
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        }
    }

    /**
     * 打开设置页面
     */
    private void startSettingActivity() {
        startActivity(new Intent(JoinMeetingActivity.this, SettingActivity.class));
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        updateSecurePage(false);
    }

    /**
     * 帐号登录
     */
    private void startLoginByAccount() {
        startActivity(new Intent(JoinMeetingActivity.this, AccountLoginActivity.class));
        overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
        updateSecurePage(false);
    }

    /**
     * 体验会议
     */
    private void startTryout(){
        // Opens LoadingActivity with the tryout action; its result arrives in onActivityResult
        // under REQUEST_CODE_1.
        Intent intent = new Intent(JoinMeetingActivity.this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_TRYOUT_MEETING");
        startActivityForResult(intent, REQUEST_CODE_1);

        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        updateSecurePage(false);
    }

    /**
     * 跳转 IssueActivity
     */
    private void startIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        // Finishing after the start means pressing back in IssueActivity does not return to this
        // screen.
        finish();
        updateSecurePage(false);
    }

    /**
     * 开启加入会议
     */
    private void startJoinMeeting() {
        // Does nothing unless both room number and nickname are non-empty. A room number that is
        // not numeric shows a toast and stops. The password may be empty.
        InputUtils.hideSoftInput(this, btnJoinMeeting);

        // check input value
        final String roomNumber = edtTxtMeetingRoomNumber.getText().toString();
        final String password = etPassword.getText().toString();
        final String nickname = edtTxtNickname.getText().toString();

        if (!TextUtils.isEmpty(roomNumber) && !TextUtils.isEmpty(nickname)) {
            if (!ValidatorUtil.isNumeric(roomNumber)) {
                ToastUtils.shortToast(R.string.RESULT_ROOM_NUM_NOT_EXIST);
                return;
            }

            // Stores only the nickname; the room number and password slots are written as empty
            // strings. Because this happens before the network check, the nickname is kept even
            // when offline.
            LoginHelper.saveRoomNumAndNickname("", nickname, "");

            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.shortToast(R.string.hst_netError);
                return;
            }
            Intent intent = new Intent(JoinMeetingActivity.this, LoadingActivity.class);
            intent.putExtra("roomId", Long.parseLong(roomNumber));
            intent.putExtra("nickname", nickname);
            intent.putExtra("meetingPassword", password);
            JoinRoomParam param = new JoinRoomParam();
            param.setJoinType(2);
            param.setSaveFlag(true);
            // The switch states are read when the button is tapped, so they reflect the latest
            // AppCache sync.
            param.setAudioEnable(switchMic.isChecked());
            param.setVideoEnable(switchVideo.isChecked());
            intent.putExtra("join_param", param);
            intent.setAction("INTENT_ACTION_JOIN_MEETING");
            startActivityForResult(intent, REQUEST_CODE_1);

            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            updateSecurePage(false);
        }
    }

    /**
     * Builds the list popup on the first call only. On every call it sizes the popup to the room
     * number row and shows it 6 dp below that row.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int padding = DensityUtil.dpConvertToPx(7);
            listView.setPadding(0, padding, 0, padding);
            listView.setBackgroundResource(R.drawable.join_record_pop_bg);
            listView.setDivider(null);
            listView.setAdapter(recordAdapter);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Picking an item copies its joinValue into the room number field. The dismiss then
            // restores the hidden fields through the dismiss listener.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                JoinMeetingRecord record = recordAdapter.getItem(position);
                edtTxtMeetingRoomNumber.setText(record.joinValue);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });

            popupWindow = new PopupWindow(listView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focus plus a background drawable lets a touch outside or the back key dismiss the
            // popup, and any dismissal runs onPopupWindowStateChanged(false).
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(() -> onPopupWindowStateChanged(false));
            popupWindow.setContentView(listView);
        }

        // The width is read at each show because the row's size is only known after layout.
        popupWindow.setWidth(roomNumberLayout.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.showAsDropDown(roomNumberLayout, 0, DensityUtil.dpConvertToPx(6));

        onPopupWindowStateChanged(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_1) {
            // Result codes from LoadingActivity; other codes show nothing.
            if (resultCode == ProtocolError.NET_ERROR) {
                ToastUtils.shortToast(R.string.hst_netError);
            } else if (resultCode == ProtocolError.NET_ERROR_OR_NOT_SUPPORT) {
                ToastUtils.shortToast(R.string.RESULT_NET_ERROR_OR_NOT_SUPPORT);
            }
        }
    }

    /**
     * 检测是否是非正常退出
     * 
     * @return 是否不是非正常退出
     */
    private boolean checkCrashLogin() {
        // If the last login param records a normal exit from the meeting room, it returns true
        // without doing anything else. Otherwise it repeats the last entry path and returns false.
        // Type 1 opens account login, and type 2 runs startJoinMeeting with the values already
        // filled in. Any other type does nothing.
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if (loginParam.isExitNormalOnMeetingRoom) {
            return true;
        }

        if (loginParam.userLoginType == 1) {
            startLoginByAccount();
        } else if (loginParam.userLoginType == 2) {
            startJoinMeeting();
        }

        return false;
    }

    /**
     * Request code shared by the join and tryout launches; onActivityResult reacts only to this
     * one.
     */
    private static final int REQUEST_CODE_1 = 1;

    @Override
    public Context getContext() {
        return JoinMeetingActivity.this;
    }

    @Override
    public void onSyncRecord(List<JoinMeetingRecord> list) {
        // Replaces the adapter's list and hides the arrow when the list is empty. When records
        // exist and the room number field is empty, it fills the field with the first record's
        // joinValue; a number the user already typed is kept.
        recordAdapter.setList(list);
        recordAdapter.notifyDataSetChanged();

        if (recordAdapter.getCount() == 0) {
            ivInputArrow.setVisibility(View.INVISIBLE);
        } else {
            ivInputArrow.setVisibility(View.VISIBLE);
            // 会议号未输入，加载最新记录
            if (edtTxtMeetingRoomNumber.getText().length() > 0) {
                return;
            }

            JoinMeetingRecord record = list.get(0);
            edtTxtMeetingRoomNumber.setText(record.joinValue);
        }
    }

    @Override
    public void onDelRecord(JoinMeetingRecord record) {
        // When the adapter becomes empty, this closes the popup, hides the arrow and clears the
        // room number. Otherwise the room number is replaced by the first remaining record's
        // joinValue, even if the user had typed another.
        recordAdapter.remove(record);
        recordAdapter.notifyDataSetChanged();

        if (recordAdapter.getCount() == 0) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            ivInputArrow.setVisibility(View.INVISIBLE);
            edtTxtMeetingRoomNumber.setText("");
        } else {
            ivInputArrow.setVisibility(View.VISIBLE);
            JoinMeetingRecord recent = recordAdapter.getItem(0);
            edtTxtMeetingRoomNumber.setText(recent.joinValue);
        }
    }

    @Override
    public void onClearRecord() {
        // Empties the adapter, hides the arrow and clears the room number; the popup is dismissed
        // last, which also restores the hidden fields.
        recordAdapter.setList(null);
        recordAdapter.notifyDataSetChanged();
        ivInputArrow.setVisibility(View.INVISIBLE);
        edtTxtMeetingRoomNumber.setText("");

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onPopupWindowStateChanged(boolean showing) {
        // While the drop-down is open, the password, nickname, switch rows and join button are
        // hidden and the arrow is turned 180 degrees. INVISIBLE rather than GONE keeps their
        // space, so the popup anchored below the room number row does not shift.
        if (showing) {
            ivInputArrow.setRotation(-180f);
            etPassword.setVisibility(View.INVISIBLE);
            edtTxtNickname.setVisibility(View.INVISIBLE);
            micLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            btnJoinMeeting.setVisibility(View.INVISIBLE);
        } else {
            ivInputArrow.setRotation(0f);
            etPassword.setVisibility(View.VISIBLE);
            edtTxtNickname.setVisibility(View.VISIBLE);
            micLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            btnJoinMeeting.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // Only AV_SWITCH_STATE_CHANGED is handled: the switches are re-read from AppCache.
        if (dto.getType() == BaseDto.AV_SWITCH_STATE_CHANGED) {
            switchMic.setChecked(AppCache.isCustomAudioEnable());
            switchVideo.setChecked(AppCache.isCustomVideoEnable());
        }
    }
}
