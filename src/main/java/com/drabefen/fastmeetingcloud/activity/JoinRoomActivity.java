/*
 * Lets a user type or pick a room number, a nickname and a meeting password, choose whether the
 * microphone and camera start on, and then launches LoadingActivity with these values. On create,
 * the fields are filled from values saved by LoginHelper. On every resume, JoinRecordPresenter
 * syncs the join-record list and reports back through the onSyncRecord, onDelRecord and
 * onClearRecord callbacks. A popup built on first use shows that list under the room number row,
 * and the controls below are hidden while it is open. The activity is registered on EventBus from
 * create to destroy and closes itself on a force-exit event.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.JoinMeetingRecordAdapter;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.JoinRecordPresenter;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加入指定房间的activity
 */
public class JoinRoomActivity extends LinkEnterFinishActivity implements View.OnClickListener, JoinRecordContract.IView {
    private static final String TAG = "JoinRoomActivity";

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.edtTxt_room_id)
    EditText edtTxtRoomId;
    @BindView(R.id.nick_name_edittext)
    EditText edtTxtNickname;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_join_meeting)
    Button btnJoinMeeting;
    @BindView(R.id.room_number_layout)
    View roomNumberLayout;
    @BindView(R.id.iv_input_arrow)
    ImageView ivInputArrow;
    @BindView(R.id.switch_mic)
    CheckBox switchMic;
    @BindView(R.id.switch_video)
    CheckBox switchVideo;
    @BindView(R.id.mic_layout)
    View micLayout;
    @BindView(R.id.camera_layout)
    View cameraLayout;

    /**
     * Built on first use in showPopupWindow and then kept; it is null until the arrow is first
     * tapped, which is why the record callbacks check it before dismissing.
     */
    private PopupWindow popupWindow;
    /**
     * Shared by the popup's list and the presenter callbacks, so a sync, delete or clear changes
     * what the popup shows without rebuilding it.
     */
    private JoinMeetingRecordAdapter recordAdapter;
    /**
     * Attached in initData and detached in onDestroy; onResume uses it, so initData must have run
     * in onCreate first.
     */
    private JoinRecordContract.IPresenter joinRecordPresenter;

    /**
     * Set on both the room number and nickname fields; the cast holds because it is only attached
     * to EditText views, and it runs on focus loss as well as on focus gain.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        // 编辑框焦点变化时，光标设置到文字的最后
        UiHelper.setEditTextSelectionToEnd((EditText) v);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initData, which reads the bound view fields.
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_join_room);
        initData();
        // Registration lasts until onDestroy; the activity also receives the BaseDto it posts
        // itself when a switch changes.
        EventBus.getDefault().register(this);
        setSecurePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen so the record list is refreshed; the presenter
        // answers through onSyncRecord.
        joinRecordPresenter.syncRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        joinRecordPresenter.detachView();
    }

    private void initData() {
        joinRecordPresenter = new JoinRecordPresenter();
        joinRecordPresenter.attachView(this);
        // The nickname limit depends on the server: 20 characters on the current FM server, 63
        // otherwise. setFilters replaces any filters given in the layout.
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        }
        btnBack.setOnClickListener(this);
        btnJoinMeeting.setOnClickListener(this);
        // The same watcher is on both fields, but it only looks at the room number length.
        edtTxtRoomId.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));

        edtTxtRoomId.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);
        // Visible at start. It is hidden while the record popup is open and shown again once it is dismissed.
        edtTxtNickname.setVisibility(View.VISIBLE);

        ivInputArrow.setOnClickListener(this);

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

        // The switches start from the stored custom audio and video choices; the listener is
        // attached afterwards, so these initial values are neither written back nor posted.
        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());

        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (buttonView == switchMic) {
                AppCache.setCustomAudioState(isChecked);
            } else if (buttonView == switchVideo) {
                AppCache.setCustomVideoState(isChecked);
            }
            // The event is posted after either switch changes, once the new state is stored.
            EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));
        };
        switchMic.setOnCheckedChangeListener(listener);
        switchVideo.setOnCheckedChangeListener(listener);

        // Setting the text here fires editTextWatcher, so the join button's enabled state matches
        // the restored room number.
        setRoomIdAndNickNameText();

        // Runs after the restore above, so a saved password is dropped whenever this flag is set.
        if (GlobalData.isNormalStartEnd()) {
            Logger.info(TAG, "密码框设置为空");
            etPassword.setText("");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            updateSecurePage(false);
        } else if (id == R.id.btn_join_meeting) {
            UmsAgent.onEvent("meeting_join_ok");
            //FSP配置开启但未登录通过时，显示提示
            if (ConfigChannelModel.getInstance().getFspConfigState()) {
                if (!GlobalData.getLoginPass()) {
                    ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                    return;
                }
            }
            // The keyboard is hidden before the screen is left.
            InputUtils.hideSoftInput(this, v);
            startJoinMeeting();
            // This and the flag reset below run even when startJoinMeeting returned early, for
            // example with no network.
            saveJoinInfo(edtTxtNickname.getText().toString(), "", "");
            //普通加入结束会议，设置为false
            GlobalData.setNormalStartEnd(false);
        } else if (id == R.id.iv_input_arrow) {
            showPopupWindow();
        }
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables join once the room number has at least two characters: "12" enables it,
            // while "1" or an empty field disables it.
            if (edtTxtRoomId.length() < 2 ? false : true) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };

    private void setRoomIdAndNickNameText() {
        // Indices used here: 0 is the room number, 1 the nickname, 2 the meeting password.
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();

        etPassword.setText(roomNumAndNickname[2]);
        edtTxtNickname.setText(roomNumAndNickname[1]);
        // An empty saved nickname falls back to the logged-in user's display name; with no user
        // info the field stays empty.
        if (edtTxtNickname.getText().toString().isEmpty()) {
            CurrentUserInfo info = GlobalData.getCurrentUserInfo();
            if (info != null) {
                edtTxtNickname.setText(info.getDisplayName());
            }
        }
        // The room number is set last and then gets the cursor at its end.
        edtTxtRoomId.setText(roomNumAndNickname[0]);

        // 编辑框设置光标到文字的最后
        UiHelper.setEditTextSelectionToEnd(edtTxtRoomId);
    }

    private void showPopupWindow() {
        // The popup and its list are built once; later calls reuse them and only resize and show.
        if (popupWindow == null) {
            ListView listView = new ListView(this);
            listView.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int topBottomPadding = DensityUtil.dpConvertToPx(7);
            listView.setPadding(0, topBottomPadding, 0, topBottomPadding);
            listView.setBackgroundResource(R.drawable.join_record_pop_bg);
            listView.setDivider(null);
            listView.setAdapter(recordAdapter);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Picking a record copies its joinValue into the room number field; the dismiss then
            // restores the hidden controls through the dismiss listener.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                JoinMeetingRecord item = recordAdapter.getItem(position);
                edtTxtRoomId.setText(item.joinValue);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });

            //实例化PopupWindow
            popupWindow = new PopupWindow(listView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A focusable popup takes input focus from the activity while shown; each dismissal,
            // however caused, runs onPopupWindowStateChanged(false).
            popupWindow.setFocusable(true);
            // 设置软键盘弹出方式
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(() -> onPopupWindowStateChanged(false));
            popupWindow.setContentView(listView);
        }
        // The width is reset on every show to the room number row's current width, and update
        // applies the new size.
        popupWindow.setWidth(roomNumberLayout.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.update();

        // Shows the popup 6 dp below the room number row, then hides the controls it would cover.
        popupWindow.showAsDropDown(roomNumberLayout, 0, DensityUtil.dpConvertToPx(6));
        onPopupWindowStateChanged(true);
    }

    /**
     * Shows or hides the controls below the room number row together with the popup. INVISIBLE
     * rather than GONE keeps their space, so the row the popup hangs from does not move; the arrow
     * turns 180 degrees to point up while the popup is open.
     */
    private void onPopupWindowStateChanged(boolean isShow) {
        if (isShow) {
            ivInputArrow.setRotation(-180);
            etPassword.setVisibility(View.INVISIBLE);
            edtTxtNickname.setVisibility(View.INVISIBLE);
            micLayout.setVisibility(View.INVISIBLE);
            cameraLayout.setVisibility(View.INVISIBLE);
            btnJoinMeeting.setVisibility(View.INVISIBLE);
        } else {
            ivInputArrow.setRotation(0);
            etPassword.setVisibility(View.VISIBLE);
            edtTxtNickname.setVisibility(View.VISIBLE);
            micLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            btnJoinMeeting.setVisibility(View.VISIBLE);
        }
    }

    private void startJoinMeeting() {
        // Without a network nothing is started and a toast is shown.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.hst_netError));
            return;
        }
        String nickname = edtTxtNickname.getText().toString();
        // An empty nickname falls back to the user's display name, or to "unknown" when there is
        // no user info; if the display name is itself empty, the check below still returns.
        if (nickname != null && nickname.isEmpty()) {
            CurrentUserInfo info = GlobalData.getCurrentUserInfo();
            if (info != null) {
                nickname = info.getDisplayName();
            } else {
                nickname = "unknown";
            }
        }
        String roomId = edtTxtRoomId.getText().toString();
        if (TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(nickname)) {
            return;
        }


        Intent intent = new Intent(this, LoadingActivity.class);
        // The room number is passed as a long, so the text must be numeric.
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("anony", false);
        intent.putExtra("meetingPassword", etPassword.getText().toString());
        intent.putExtra("nickname", nickname);
        // The join settings travel as one JoinRoomParam extra, which carries the switch states
        // read at this moment.
        JoinRoomParam param = new JoinRoomParam();
        param.setJoinType(2);
        param.setSaveFlag(true);
        param.setAudioEnable(switchMic.isChecked());
        param.setVideoEnable(switchVideo.isChecked());
        //intent添加进入会议的相关信息
        intent.putExtra("join_param", param);
        intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
        startActivity(intent);
        Logger.info(TAG, "start to join meeting");
        updateSecurePage(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, with the same exit as the back
        // button; repeats while the key is held go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            updateSecurePage(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveJoinInfo(String userName, String roomId, String meetingPassword) {
        // Null names and room numbers become empty strings before saving; the password is passed
        // on as given.
        String displayName = userName == null ? "" : userName;
        String id = roomId == null ? "" : roomId;
        LoginHelper.saveRoomNumAndNickname(id, displayName, meetingPassword);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //收到关闭事件时finish
    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        // Only the force-exit type closes the screen; every other BaseDto, including the one
        // posted by the switch listener, is ignored.
        if (baseDto.getType() == BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            updateSecurePage(false);
        }
    }

    @Override
    public void onSyncRecord(List<JoinMeetingRecord> records) {
        // The refreshed list replaces the adapter's content, and the arrow is shown only when
        // there is at least one record.
        recordAdapter.setList(records);
        recordAdapter.notifyDataSetChanged();
        if (recordAdapter.getCount() == 0) {
            ivInputArrow.setVisibility(View.INVISIBLE);
        } else {
            ivInputArrow.setVisibility(View.VISIBLE);
            // 如果会议室号里面还有内容,直接return
            if (edtTxtRoomId.getText().length() > 0){
                return;
            }
            JoinMeetingRecord record = records.get(0);
            edtTxtRoomId.setText(record.joinValue);
        }
    }

    @Override
    public void onDelRecord(JoinMeetingRecord record) {
        // After a delete the room number follows the new first record; when none is left, the
        // popup closes, the arrow hides and the field is cleared.
        recordAdapter.remove(record);
        recordAdapter.notifyDataSetChanged();
        if (recordAdapter.getCount() == 0) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            ivInputArrow.setVisibility(View.INVISIBLE);
            edtTxtRoomId.setText("");
        } else {
            ivInputArrow.setVisibility(View.VISIBLE);
            JoinMeetingRecord item = recordAdapter.getItem(0);
            edtTxtRoomId.setText(item.joinValue);
        }
    }

    @Override
    public void onClearRecord() {
        // Clearing empties the list, hides the arrow, clears the room number and closes the popup
        // if it was ever built.
        recordAdapter.setList(null);
        recordAdapter.notifyDataSetChanged();
        ivInputArrow.setVisibility(View.INVISIBLE);
        edtTxtRoomId.setText("");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

}
