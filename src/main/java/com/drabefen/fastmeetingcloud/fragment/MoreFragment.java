/*
 * Builds the in-meeting "more" menu, a fragment of rows and switches for sharing, settings,
 * main-speaker requests, calling others in, phone joining, cloud and local recording, beauty,
 * camera flip, interpretation language and manager rights. Row clicks arrive in onClick and switch
 * changes in onCheckedChanged. Most actions either go to the IMorePresenter or open a dialog or
 * popup window that is built lazily and kept in a field for reuse. The presenter must be set
 * through setPresenter before the view is created, and it calls back through the IMoreView methods
 * to update speaker, share and record state. Server recording and manager-rights changes come in
 * through recordStatusListener, which is registered with MeetingModel.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingCharDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.ChangeLayoutPopWindow;
import com.drabefen.fastmeetingcloud.view.InputPasswordPopWindow;
import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectPopWindow;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.TranslateEngine;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code passed to requestPermissions when asking for READ_CONTACTS from the permission
     * tips dialog.
     */
    private static final int REQUEST_PMS_PHONE_CONTRACT = 1000;

    @BindView(R.id.main_imageview)
    ImageView mainImageView;
    @BindView(R.id.main_textview)
    TextView mainTextView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.more_toolBar)
    Toolbar moreToolBar;
    @BindView(R.id.main_speaker_layout)
    LinearLayout mainSpeakerLayout;
    @BindView(R.id.layout_change_layout)
    RelativeLayout meetingChangeLayout;
    @BindView(R.id.layout_info)
    RelativeLayout meetingInfoLayout;
    @BindView(R.id.layout_cloud_record)
    RelativeLayout cloudRecordLayout;
    @BindView(R.id.layout_meeting_char)
    RelativeLayout meetingCharLayout;
    @BindView(R.id.layout_share)
    RelativeLayout shareLayout;
    @BindView(R.id.layout_setting)
    RelativeLayout settingLayout;
    @BindView(R.id.layout_quick_call)
    RelativeLayout quickCallInfoLayout;
    @BindView(R.id.layout_phone_meeting)
    RelativeLayout phoneMeetingLayout;
    @BindView(R.id.cb_record_enter)
    CheckBox recordCheckBox;
    @BindView(R.id.layout_record_enter)
    RelativeLayout recordLayout;
    @BindView(R.id.tv_cloud_record)
    TextView cloudRecord;
    @BindView(R.id.tv_cloud_record_des)
    TextView cloudRecordTips;
    @BindView(R.id.iv_cloud_record_stop)
    ImageView cloudRecordStop;
    @BindView(R.id.text_view_record_tip)
    TextView recordTextView;
    @BindView(R.id.layout_simultaneous_interpretation)
    View layoutSimultaneousInterpretation;
    @BindView(R.id.layout_beauty)
    View layoutBeauty;
    @BindView(R.id.checkbox_beauty)
    CheckBox checkBoxBeauty;
    @BindView(R.id.layout_capture_vflip)
    RelativeLayout vflipLayout;
    @BindView(R.id.checkbox_capture_vflip)
    CheckBox vflipCheckBox;
    @BindView(R.id.text_apply_manager)
    TextView textViewApplyManager;
    @BindView(R.id.layout_apply_manager)
    RelativeLayout applyManagerLayout;

    SettingDialog settingDialog;
    MeetingInfoDialog meetingInfoDialog;
    DoubleButtonDialog notPermissionDialog;

    private IMoreContract.IMorePresenter presenter;
    private MeetingCharDialog meetingCharDialog;
    private ContactViewDialog contactViewDialog;
    private VenueLanguageSelectPopWindow venueLanguageSelectPopWindow;
    private InputPasswordPopWindow inputPasswordPopWindow;
    private CallOutDialog callOutDialog;

    /**
     * Receives server-side recording and manager-rights events from MeetingModel once
     * initListeners registers it. A status of 2 is treated as recording; any other status as
     * stopped.
     */
    MeetingModel.ServerRecordStatusListener recordStatusListener = new MeetingModel.ServerRecordStatusListener() {
        @Override
        public void onStatusChange(long recorderID, long status, long errorCode) {
            // An error code of 1 hides the cloud record row entirely, and the status is still
            // applied below.
            if (errorCode == 1L) {
                cloudRecordLayout.setVisibility(View.GONE);
            }

            setRecordStatus(status == 2L);

            // The finish toast is shown only to the user who ran the recording. Example:
            // recorderID equals the local user id and status 0, so the row switches to its idle
            // text and the toast appears; a status of 2 from the same user shows no toast.
            long mine = UserModel.getInstance().getLocalUser().getUserID();
            if (status != 2L
                    && recorderID == mine) {
                ToastUtils.longToast(R.string.cloud_record_finish_tips);
            }
        }

        @Override
        public void onRecordError(long errorCode) {
            ToastUtils.longToast(R.string.permission_not_permitted_admin);
        }

        @Override
        public void onManagerStateChange(boolean isManager) {
            // Refreshes the apply/abandon label, which also dismisses the password popup, so a
            // successful change closes it.
            setApplyManagerText();
        }

        @Override
        public void onManagerStateError(int errCode) {
            // Only codes 8468 and 8471 put an error string into the password popup; any other code
            // is ignored and the popup stays as it was.
            if (errCode == 8468) {
                inputPasswordPopWindow.setErrorShow(true, R.string.hst_input_pwd_error);
            } else if (errCode == 8471) {
                inputPasswordPopWindow.setErrorShow(true, R.string.hst_input_pwd_no_apply_error);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_more, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews, initValues and initListeners run in that order on the view from the base
        // class. initViews calls presenter.start(), so setPresenter must have run first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View v) {
        titleTextView.setText(R.string.hst_title_more);
        presenter.start();

        UserModel.getInstance().getLocalUser();
        // The change-layout and cloud record rows start hidden.
        meetingChangeLayout.setVisibility(View.GONE);
        cloudRecordLayout.setVisibility(View.GONE);

        // The simultaneous interpretation row is shown only when the current room's
        // enableMultiLanguage flag is exactly 1.
        if (ConfDataContainer.getInstance().getCurrentRoomInfo().enableMultiLanguage == 1) {
            layoutSimultaneousInterpretation.setVisibility(View.VISIBLE);
        } else {
            layoutSimultaneousInterpretation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValues() {
        // On phones the toolbar height is set now for the current orientation;
        // onConfigurationChanged sets it again on every rotation.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        // The setting dialog is built once here with the orientation at that moment and reused by
        // showSettingDialog.
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));

        // The record checkbox cannot be toggled by the user and changes only through
        // setRecordCheckBox.
        recordCheckBox.setEnabled(false);

        // Restores the stored "meeting_record" flag. The checked-change listener is not attached
        // until initListeners, so this restore does not start or stop recording.
        if (ShareUtil.getBoolean(getContext(), "meeting_record", false)) {
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }
        // Beauty counts as on for any level above 0. Like the flip switch below, it is set before
        // listeners exist, so no camera or preference write happens here.
        boolean isOpenBeauty = (CameraDeviceController.getInstance().getBeautyLevel() > 0);
        checkBoxBeauty.setChecked(isOpenBeauty);

        boolean isOpenVflip = CameraDeviceController.getInstance().getCameraFlip();
        vflipCheckBox.setChecked(isOpenVflip);

        UserModel.getInstance().getLocalUser();
        meetingCharLayout.setVisibility(View.GONE);

        setApplyManagerText();
    }


    @Override
    protected void initListeners() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        meetingChangeLayout.setOnClickListener(this);
        cloudRecordLayout.setOnClickListener(this);
        meetingCharLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
        layoutBeauty.setOnClickListener(this);
        checkBoxBeauty.setOnCheckedChangeListener(this);
        vflipLayout.setOnClickListener(this);
        vflipCheckBox.setOnCheckedChangeListener(this);
        layoutSimultaneousInterpretation.setOnClickListener(this);
        applyManagerLayout.setOnClickListener(this);
        // Registers recordStatusListener with MeetingModel, which from then on feeds recording and
        // manager-rights events to this fragment.
        MeetingModel.getInstance().setRecordStatusListener(recordStatusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each show or hide tells the presenter, then re-checks permission- and login-dependent
        // rows and the current recording state, since these may have changed while the menu was
        // hidden.
        presenter.onMoreViewVisible(!hidden);
        showQuickLayoutVisibility();
        phoneLayoutVisibility();
        setRecordStatus(MeetingModel.getInstance().isRecording());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_share) {
            presenter.onShare();

        } else if (i == R.id.back_imageview) {
            presenter.onBack();

        } else if (i == R.id.layout_setting) {
            showSettingDialog();

        } else if (i == R.id.layout_quick_call) { // 快速呼叫第三方用户
            // Logs a usage event before checking the online-invitation permission.
            UmsAgent.onEvent("setting_teleinvestigation");
            // 拥有呼叫权限
            if (RolePermissionUtil.getInstance().invitation_onLine()) {
                showSelectContactDialog();
            } else {
                ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            }

        } else if (i == R.id.layout_phone_meeting) { // 电话入会
            // 开通了PMS
            if (presenter.checkBuyServers()) {
                // 有呼出权限
                if (presenter.checkPMPermissions()) {
                    // 判断读取联系人权限
                    if (PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                        gotoPhoneMeetingDialog();
                    } else {
                        // 显示无权限提示界面
                        showSinglePermissionDialog(Manifest.permission.READ_CONTACTS);
                    }
                } else { // 无呼出权限
                    showNotPermissionDialog(true);
                }
            } else { // 暂未开通PMS
                gotoPhoneMeetingDialog();
            }
        } else if (i == R.id.iv_more_main || i == R.id.tv_more_main) {
            // 拥有推人权限
            if (RolePermissionUtil.getInstance().presenter_CompereFeature()) {
                presenter.onMainSpeaker();
            } else {
                ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            }

        } else if (i == R.id.layout_info) {
            presenter.onMeetingInfo();

        } else if (i == R.id.layout_apply_manager) {
            showApplyManagerDialog();

        } else if (i == R.id.layout_change_layout) {
            new ChangeLayoutPopWindow(getActivity()).show();

        } else if (i == R.id.layout_cloud_record) {
            // Toggles server recording by writing the opposite state. Example: isRecording true
            // writes 0 (stop); false writes 2 (start). The row text updates only when
            // recordStatusListener reports the new status.
            boolean isRecording = MeetingModel.getInstance().isRecording();

            MeetingModel.getInstance().writeServerRecordStatus(isRecording ? 0 : 2);

            Log.d("ServerRecord", "writeServerRecordStatus: " + (isRecording ? 0 : 2));

        } else if (i == R.id.layout_meeting_char) {
            showMeetingCharDialog();

        } else if (i == R.id.layout_beauty) {
            // Tapping the beauty or flip row toggles its checkbox, which fires onCheckedChanged;
            // that listener does the camera work.
            checkBoxBeauty.toggle();
        } else if (i == R.id.layout_capture_vflip) {
            vflipCheckBox.toggle();
        } else if (i == R.id.layout_simultaneous_interpretation) {
            showVenueLanguageSelectUi();
        }
    }

    /**
     * Shows the abandon label when the local user is a manager and the apply label otherwise. It
     * also dismisses the password popup if one was created, so every manager-state change closes
     * it.
     */
    private void setApplyManagerText() {
        if (UserModel.getInstance().getLocalUser().isUserManager()) {
            textViewApplyManager.setText(R.string.hst_more_abandon_manager);
        } else {
            textViewApplyManager.setText(R.string.hst_more_apply_manager);
        }
        if (inputPasswordPopWindow != null) {
            inputPasswordPopWindow.dismiss();
        }
    }

    private void showApplyManagerDialog() {

        // The popup is created on first use and reused. Its password input is shown only when the
        // local user is not yet a manager, that is, when applying rather than giving up the role.
        if (inputPasswordPopWindow == null) {
            inputPasswordPopWindow = new InputPasswordPopWindow(getActivity(), null);
        }

        boolean isCurrentAttendee = !UserModel.getInstance().getLocalUser().isUserManager();
        inputPasswordPopWindow.setViewInputShow(isCurrentAttendee);
        inputPasswordPopWindow.show();
    }

    private void showMeetingCharDialog() {
        // Users without the meeting-char menu permission get a toast and no dialog.
        if (!RolePermissionUtil.getInstance().attender_showMeetingCharMenu()) {
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            return;
        }
        if (meetingCharDialog == null) {
            meetingCharDialog = new MeetingCharDialog(getActivity());
        }
        meetingCharDialog.show();
    }

    private void showVenueLanguageSelectUi() {
        // The popup and its callback are created once. The callback reads the chosen
        // TranslateLanguage from msg.obj and sets it as the local user's receive language in
        // TranslateEngine.
        if (venueLanguageSelectPopWindow == null) {
            venueLanguageSelectPopWindow = new VenueLanguageSelectPopWindow(getActivity());
            venueLanguageSelectPopWindow.setCallback(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    TranslateLanguage translateLanguage = (TranslateLanguage) msg.obj;
                    TranslateEngine.setReceiveLanguage(
                            UserModel.getInstance().getLocalUser().getUserID(),
                            translateLanguage.languageCode
                    );
                    return false;
                }
            });
        }
        // An open popup is left as it is, so its list is not reset while the user is choosing.
        if (venueLanguageSelectPopWindow.isShowing()) {
            return;
        }
        // The language list is reloaded from TranslateEngine on every open and marked with the
        // local user's current language code.
        String currentLanguageCode = UserModel.getInstance().getLocalUser().getLanguageCode();
        TranslateLanguage[] translateLanguageList = TranslateEngine.getTranslateLanguageList();
        venueLanguageSelectPopWindow.setData(translateLanguageList, currentLanguageCode);
        venueLanguageSelectPopWindow.show();
    }

    /**
     * 设置录制状态
     */
    private void setRecordStatus(boolean recording){
        // Recording shows the recording title, the stop hint and the stop icon; otherwise the
        // default title and start hint show and the icon is hidden. The hint color is the same in
        // both states.
        if (recording) {
            cloudRecordTips.setText(R.string.cloud_record_stop);
            cloudRecordTips.setTextColor(getActivity().getResources().getColor(R.color.textcolor_cloud_record));
            cloudRecordStop.setVisibility(View.VISIBLE);
            cloudRecord.setText(R.string.cloud_record_recording);
        } else {
            cloudRecord.setText(R.string.hst_setting_cloud_record);
            cloudRecordTips.setText(R.string.cloud_record_start);
            cloudRecordTips.setTextColor(getActivity().getResources().getColor(R.color.textcolor_cloud_record));
            cloudRecordStop.setVisibility(View.GONE);
        }
    }

    private void showSinglePermissionDialog(String permission) {
        // A null permission shows nothing. When the dialog's button is pressed, the fragment asks
        // for READ_CONTACTS whatever permission name was passed in.
        if (permission == null) {
            return;
        }
        // A new tips dialog is built on every call rather than reused.
        PermissionTipsDialog permissionTipsDialog = new PermissionTipsDialog(getActivity(), PermissionTipsDialog.DialogType.NEED_PMS_TIP);
        List<String> list = new ArrayList<>();
        list.add(permission);
        permissionTipsDialog.addTextViewByList(list);
        permissionTipsDialog.setDialogClickListener(() -> MoreFragment.this.requestPermissions(new String[]{ Manifest.permission.READ_CONTACTS }, REQUEST_PMS_PHONE_CONTRACT));
        permissionTipsDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 读取联系人权限执行完, 需要跳转电话入会dialog界面
        gotoPhoneMeetingDialog();
        // The phone-meeting event is posted before the base class handles the result, and it is
        // posted for any request code and any grant result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void gotoPhoneMeetingDialog() {
        // Posts the event to the event bus. Some subscriber outside this fragment opens the
        // phone-meeting dialog.
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_PHONE_MEETING_FRAGMENT));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The meeting info dialog is built with an orientation flag, so an open one is dismissed,
        // cleared and built again for the new orientation. The setting dialog only has its toolbar
        // height updated.
        setToolBarHeight();
        if (isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }
        if (isSettingDialogShowing()) {
            settingDialog.setToolBarHeight();
        }
    }

    private void setToolBarHeight() {
        // Portrait uses the toolbarHeight dimension and landscape uses toolbarHeightLand; the
        // pixel value comes from getDimension and is cut to an int.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            moreToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            moreToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareLayoutEnable(boolean isEnable) {
        shareLayout.setEnabled(isEnable);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visible) {
        // The row is made visible whatever value is passed in.
        mainSpeakerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setShareLayoutVisibility(boolean visibility) {
        shareLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        setMainSpeakerState(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showShare(String inviteMsg) {
        // The text sent is the localized invite prefix followed directly by inviteMsg, shared as
        // plain text through a system chooser titled with the share string.
        String notice = getString(R.string.hst_invite_msg) + inviteMsg;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, notice);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.hst_share_to)));
    }

    @Override
    public void showMissSpaceDialog() {
        // Stops recording through the presenter with false, then shows a toast that includes the
        // directory where the recording is saved.
        presenter.onRecordStop(false);
        ToastUtils.shortToast("内存不足，已自动停止录制，当前录制视频保存目录为："+ FileUtils.SD_DCIM_DIR);
    }

    @Override
    public boolean getCallOutDialogShowState() {
        // Returns true only when a call-out dialog exists and is on screen.
        if (callOutDialog != null && callOutDialog.isShowing()) {
            return true;
        }
        return false;
    }

    private void setMainSpeakerState(int resId, int stringId) {
        // Icon and text change only while the fragment is visible; updates that arrive while it is
        // hidden are dropped, not queued.
        if (!this.isHidden()) {
            mainImageView.setImageResource(resId);
            mainTextView.setText(stringId);
        }
    }

    private void phoneLayoutVisibility() {

        // The phone-meeting row follows the phone-invitation permission; onHiddenChanged re-checks
        // it.
        if (RolePermissionUtil.getInstance().invitation_phone()) {
            phoneMeetingLayout.setVisibility(View.VISIBLE);
        } else {
            phoneMeetingLayout.setVisibility(View.GONE);
        }
    }

    private void showQuickLayoutVisibility() {
        boolean isLogin = GlobalData.isAccountLogin();
        boolean checkPermission = RolePermissionUtil.getInstance().invitation_onLine();
        boolean fspConfigState = ConfigChannelModel.getInstance().getFspConfigState();

        // The quick-call row needs all three: an account login, the online-invitation permission
        // and the fsp config state. Example: logged in with the permission but the fsp config
        // state false gives GONE.
        if (isLogin && checkPermission && fspConfigState) {
            quickCallInfoLayout.setVisibility(View.VISIBLE);
        } else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }

    }

    private void showMeetingCharVisibility() {
        // Shows or hides the meeting-char row from the same permission that showMeetingCharDialog
        // checks.
        if (RolePermissionUtil.getInstance().attender_showMeetingCharMenu()) {
            meetingCharLayout.setVisibility(View.VISIBLE);
        } else {
            meetingCharLayout.setVisibility(View.GONE);
        }
    }

    private void showSelectContactDialog() {
        // Dialog and presenter are built together only on the first call. The
        // SelectUserPresenterImpl is given the dialog and not kept in a field here.
        if (contactViewDialog == null) {
            contactViewDialog = new ContactViewDialog(getActivity(), false);
            new SelectUserPresenterImpl(getActivity(), contactViewDialog);
        }
        contactViewDialog.show();
    }

    private void showMeetingInfoDialog() {

        // A new dialog is built for the current orientation unless one is already showing.
        if (!isMeetingInfoDialogShowing()) {
            meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            meetingInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check means a late dismiss from an older dialog cannot clear
                    // the field once a newer dialog has replaced it, as onConfigurationChanged
                    // does.
                    if (dialog == meetingInfoDialog) {
                        meetingInfoDialog = null;
                    }
                }
            });
            meetingInfoDialog.setToolBarHeight();
            meetingInfoDialog.show();
        }
    }

    @Override
    public void setRecordCheckBox(boolean isChecked) {
        // A checked request from a user without the highest permission shows a toast and returns,
        // leaving the checkbox and label as they were.
        if (isChecked) {
            if (!UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                ToastUtils.shortToast(R.string.hst_no_permission_to_record);
                return;
            }
        }

        if (recordCheckBox != null) {
            // Changing the checked state here fires onCheckedChanged once listeners are attached,
            // which starts or stops recording through the presenter; setting the current state
            // again fires nothing.
            recordCheckBox.setChecked(isChecked);
            if (isChecked && UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                recordTextView.setText(R.string.hst_stop_record);
            } else {
                recordTextView.setText(R.string.hst_open_record);
            }
        }
    }

    private void showSettingDialog() {

        // The single setting dialog from initValues is shown only if it is not already on screen.
        if (!isSettingDialogShowing()) {
            settingDialog.show();
        }
    }

    private boolean isMeetingInfoDialogShowing() {
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    private boolean isSettingDialogShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }

    public void showNotPermissionDialog(boolean isAddUser) {
        // The dialog is built once with only a right button that dismisses it. Its content text is
        // set on every call: the no-call-permission text when isAddUser is true, and the
        // chair-only text otherwise.
        if (notPermissionDialog == null) {
            notPermissionDialog = new DoubleButtonDialog(getContext())
                    .setTitle(getString(R.string.hst_login_tip))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_sure))
                    .hideLeftButton()
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftButtonClick(Dialog dialog) {

                        }
                    });
        }
        if (isAddUser) {
            notPermissionDialog.setContentData(getString(R.string.hst_no_permission_to_call));
        } else {
            notPermissionDialog.setContentData(getString(R.string.hst_only_by_chair));
        }
        // The text update still applies to a dialog that is already showing, but initShow runs
        // only when it is not.
        if (!notPermissionDialog.isShowing()) {
            notPermissionDialog.initShow();
        }
    }

    @Override
    public void dismissPhonePremissionDialog() {
        if (notPermissionDialog != null && notPermissionDialog.isShowing()) {
            notPermissionDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int ID = buttonView.getId();
        // Checking the record box starts recording only for a user with the highest permission;
        // others get a toast and the box stays checked. Unchecking always asks the presenter to
        // stop, with false.
        if (ID == R.id.cb_record_enter) {
            if (isChecked) {
                if (UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                    presenter.onRecordStart();
                } else {
                    ToastUtils.shortToast(R.string.hst_no_permission_to_record);
                }
            } else {
                presenter.onRecordStop(false);
            }

        } else if (ID == R.id.checkbox_beauty) {
            // Beauty on sets camera level 1 and stores 1 under "BEAUTY_LEVEL"; off sets and stores
            // 0. initValues later reads any level above 0 as on.
            if (isChecked) {
                CameraDeviceController.getInstance().setBeautyLevel(1);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 1);
                CameraDeviceController.getInstance().setBeautyLevel(1);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 1);
            } else {
                CameraDeviceController.getInstance().setBeautyLevel(0);
                ShareUtil.setShare(getContext(), "BEAUTY_LEVEL", 0);
            }

        } else if (ID == R.id.checkbox_capture_vflip) {
            // Reads the flip state from the checkbox itself, which is the same button as
            // buttonView in this branch, and passes it to the camera controller.
            boolean isOpenVflip = vflipCheckBox.isChecked();
            CameraDeviceController.getInstance().setCameraFlip(isOpenVflip);
        }
    }
}
