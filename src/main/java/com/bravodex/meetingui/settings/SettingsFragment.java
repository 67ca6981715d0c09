/*
 * Shows the meeting settings screen. onCreateView inflates the layout, and initView binds each
 * row, fills it from the GlobalConfig singleton, and only then attaches listeners, so loading the
 * stored state never fires a change. Checkbox toggles go through onCheckedChanged to
 * MeetingSettingsModel under one string key per option. Row taps go through onClick to the
 * UiEntrance external holder, a share chooser or the receive-video dialog. Opening the device page
 * first asks for storage permissions, and onRequestPermissionsResult resumes it once both are
 * granted.
 */
package com.bravodex.meetingui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.activity.OrientationObservable;
import com.bravodex.meetingui.utils.PermissionUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code sent with the storage permission request in onClick and matched again in
     * onRequestPermissionsResult; both places must use this same value or the device page never
     * opens after a grant.
     */
    public static final int REQUESTCODE_DEVICESELECT = 102; //设备选择
    /**
     * Source of the stored values shown on screen: initSettings and the receive-video dialog
     * callback read it, while changes are written through MeetingSettingsModel instead.
     */
    private GlobalConfig globalConfig = GlobalConfig.getInstance();
    private View linearServerSettings, rlServerSetting;
    private TextView tvPrivateState, tvPrivateServer, tvReceiveVideo, tvMyDevice;
    private View rlReceiveVideo, rlNoDisturbing, rlBroadcastAudioAtOnce, rlBroadcastVideoAtOnce;
    private CheckBox cbNoDisturbing, cbBroadcastAudioAtOnce, cbBroadcastVideoAtOnce;
    private View rlHowlCheck, rlBeautyLevel, rlHorFlip, rlOrientation, rlMyDevice, rlFeedback, rlReportLog, rlAbout, rlShareApp;
    private CheckBox cbHowlCheck, cbBeautyLevel, cbHorFlip, cbHighQualityVideo, cbOrientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_settings_fragment, null);
        // initView must run before the argument check, because rlShareApp is only bound there and
        // would still be null otherwise.
        initView(view);
        if (getArguments() != null) {
            // Only a NEUTRAL flag of true hides the share row; a missing bundle or missing key
            // leaves it visible.
            if (getArguments().getBoolean("NEUTRAL", false)) {
                rlShareApp.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The private-state label gets a listener in initView, but a tap on it does nothing here.
        if (id == R.id.tvPrivateState) {
            // no action
        } else if (id == R.id.tvReceiveVideo) {
            showReceiveVideo();
        } else if (id == R.id.rlAbout) {//关于
            UiEntrance.getInstance().getExternalHolder().openAboutPages(getActivity());
        } else if (id == R.id.rlFeedback) {//反馈
            UiEntrance.getInstance().getExternalHolder().openFeedbackPages(getActivity());
        } else if (id == R.id.rlMyDevice) {//我的设备
            // The device page opens right away only when the permission helper returns false; when
            // it returns true, opening is left to onRequestPermissionsResult under
            // REQUESTCODE_DEVICESELECT.
            if(!PermissionUtils.requestStoragePermissions(null, this, REQUESTCODE_DEVICESELECT)){
                onDeviceClick();
            }
        } else if (id == R.id.rlReportLog) {//上传日志
            UiEntrance.getInstance().getExternalHolder().uploadingLog(getActivity());
        } else if (id == R.id.rlShareApp) {//分享
            // Builds a send intent carrying the download address as text and wraps it in a chooser
            // titled from resources, so the user picks the receiving app.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.app-portal.example/Download.html");
            shareIntent.setType("text/html");
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.meetingui_settings_share_app_title));
            startActivity(shareIntent);
        }
    }

    /**
     * 选择设备
     */
    private void onDeviceClick(){
        // Shared by the direct tap path and the permission callback, so both open the same page.
        UiEntrance.getInstance().getExternalHolder().openMyDevicesPages(getActivity());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Each checkbox maps to one string key; boolean options pass isChecked as is, while beauty
        // and orientation pass integers.
        MeetingSettingsModel meetingSettingsModel = MeetingSettingsModel.getInstance();
        if (id == R.id.cbNoDisturbing) {  //免打扰
            meetingSettingsModel.updateSettings("callSetting", isChecked);
        } else if (id == R.id.cbBroadcastAudioAtOnce) {
            meetingSettingsModel.updateSettings("custom_type_audio_state", isChecked);
        } else if (id == R.id.cbBroadcastVideoAtOnce) {
            meetingSettingsModel.updateSettings("custom_type_video_state", isChecked);
        }else if (id == R.id.cbHowlCheck) {  //啸叫检测
            meetingSettingsModel.updateSettings("howl_check", isChecked);
        } else if (id == R.id.cbBeautyLevel) {  //美颜
            // Beauty is stored as a level: checked writes 2 and unchecked writes 0, and
            // initSettings treats any level above 0 as checked.
            meetingSettingsModel.updateSettings("BEAUTY_LEVEL", isChecked ? 2 : 0);
        } else if (id == R.id.cbHorFlip) {  //采集水平翻转
            meetingSettingsModel.updateSettings("capture_flip", isChecked);
        } else if (id == R.id.cbOrientation) {  //屏幕方向
            // Without an attached context the orientation toggle is dropped and nothing is stored.
            if(getContext() == null){
                return;
            }
            // Checked stores -1, which initSettings reads back as checked; unchecked stores the
            // orientation OrientationObservable holds at the moment of the toggle.
            int screenValue = OrientationObservable.getInstance().getOrientation();
            meetingSettingsModel.updateSettings("orientation", isChecked? -1 : screenValue);
        } else if (id == R.id.cbHighQualityVideo) {  //高清模式
            meetingSettingsModel.updateSettings("custom_type_high_quality_video", isChecked);
        }
    }

    private void showReceiveVideo() {
        // After a choice the dialog calls back, and the label is refreshed by rereading
        // GlobalConfig rather than from a value passed by the dialog.
        ReceiveVideoNetTypeDialog receiveVideoNetTypeDialog = new ReceiveVideoNetTypeDialog(
                () -> tvReceiveVideo.setText(initReceiveVideo(globalConfig.getReceiveVideoNetType())));
        receiveVideoNetTypeDialog.show(getChildFragmentManager(), "receiveDialog");
    }

    private void initSettings() {
        // Runs before any checked-change listener is attached, so these setChecked calls only set
        // the display and send nothing to MeetingSettingsModel.
        tvReceiveVideo.setText(initReceiveVideo(globalConfig.getReceiveVideoNetType()));
        cbNoDisturbing.setChecked(globalConfig.isNoDisturbing());
        cbBroadcastAudioAtOnce.setChecked(globalConfig.isBroadcastAudioAtOnce());
        cbBroadcastVideoAtOnce.setChecked(globalConfig.isBroadcastVideoAtOnce());
        cbHowlCheck.setChecked(globalConfig.isHowlCheck());
        cbBeautyLevel.setChecked(globalConfig.getBeautyLevel() > 0);
        cbHorFlip.setChecked(globalConfig.isHorFlip());
        // Only a stored orientation of exactly -1 shows as checked; any other value shows
        // unchecked.
        cbOrientation.setChecked(globalConfig.getOrientation() == -1);
        cbHighQualityVideo.setChecked(globalConfig.isHighQualityVideo());
    }

    private void initView(View view) {
        linearServerSettings = view.findViewById(R.id.linearServerSettings);
        rlServerSetting = view.findViewById(R.id.rlServerSetting);
        tvPrivateState = (TextView) view.findViewById(R.id.tvPrivateState);
        tvPrivateServer = (TextView) view.findViewById(R.id.tvPrivateServer);

        // The server settings block is always hidden, although its views are still looked up.
        linearServerSettings.setVisibility(View.GONE);

        tvPrivateState.setOnClickListener(this);

        rlReceiveVideo = view.findViewById(R.id.rlReceiveVideo);
        tvReceiveVideo = (TextView) view.findViewById(R.id.tvReceiveVideo);
        tvReceiveVideo.setOnClickListener(this);

        rlNoDisturbing = view.findViewById(R.id.rlNoDisturbing);
        cbNoDisturbing = (CheckBox) view.findViewById(R.id.cbNoDisturbing);

        rlBroadcastAudioAtOnce = view.findViewById(R.id.rlBroadcastAudioAtOnce);
        cbBroadcastAudioAtOnce = (CheckBox) view.findViewById(R.id.cbBroadcastAudioAtOnce);

        rlBroadcastVideoAtOnce = view.findViewById(R.id.rlBroadcastVideoAtOnce);
        cbBroadcastVideoAtOnce = (CheckBox) view.findViewById(R.id.cbBroadcastVideoAtOnce);

        rlHowlCheck = view.findViewById(R.id.rlHowlCheck);
        cbHowlCheck = (CheckBox) view.findViewById(R.id.cbHowlCheck);
        // The howl-check row is hidden, but its checkbox is still filled and gets a listener
        // below.
        rlHowlCheck.setVisibility(View.GONE);
        rlBeautyLevel = view.findViewById(R.id.rlBeautyLevel);
        cbBeautyLevel = (CheckBox) view.findViewById(R.id.cbBeautyLevel);

        rlHorFlip = view.findViewById(R.id.rlHorFlip);
        cbHorFlip = (CheckBox) view.findViewById(R.id.cbHorFlip);

        cbHighQualityVideo = (CheckBox) view.findViewById(R.id.cbHighQualityVideo);
        rlOrientation = view.findViewById(R.id.rlOrientation);
        cbOrientation = (CheckBox) view.findViewById(R.id.cbOrientation);

        rlMyDevice = view.findViewById(R.id.rlMyDevice);
        tvMyDevice = (TextView) view.findViewById(R.id.tvMyDevice);
        rlFeedback = view.findViewById(R.id.rlFeedback);
        rlReportLog = view.findViewById(R.id.rlReportLog);
        rlAbout = view.findViewById(R.id.rlAbout);
        rlShareApp = view.findViewById(R.id.rlShareApp);

        // Order matters: values are set first, video rows are shown or hidden by meeting type, and
        // only then are listeners attached.
        initSettings();
        // Reads the current meeting info from MeetingModule; an audio meeting hides the video
        // rows.
        isAudioMeetingState(MeetingModule.getInstance().getMeetingInfo().isAudioMeeting());
        cbNoDisturbing.setOnCheckedChangeListener(this);
        cbBroadcastAudioAtOnce.setOnCheckedChangeListener(this);
        cbBroadcastVideoAtOnce.setOnCheckedChangeListener(this);
        cbHowlCheck.setOnCheckedChangeListener(this);
        cbBeautyLevel.setOnCheckedChangeListener(this);
        cbHorFlip.setOnCheckedChangeListener(this);
        cbHighQualityVideo.setOnCheckedChangeListener(this);
        cbOrientation.setOnCheckedChangeListener(this);

        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlReportLog.setOnClickListener(this);
        rlShareApp.setOnClickListener(this);
    }

    /**
     * Maps the stored receive-video type to a label: 0 gives the no-video text, 1 the wifi text,
     * and any other value, such as 2 or -1, the wifi-and-data text.
     */
    private String initReceiveVideo(int type) {
        String reciveVideo = null;
        switch (type) {
            case 0:
                reciveVideo = getString(R.string.meetingui_settings_receive_video_no);
                break;
            case 1:
                reciveVideo = getString(R.string.meetingui_settings_receive_video_wifi);
                break;
            default:
                reciveVideo = getString(R.string.meetingui_settings_receive_video_wifi_and_data);
                break;
        }
        return reciveVideo;
    }

    /**
     * 语音会议不显示视频选项
     */
    public void isAudioMeetingState(boolean isAudioMeetingState) {
        // Uses rows bound in initView, so it needs that to have run first; true hides the
        // broadcast-video, beauty and flip rows, and false shows them again.
        rlBroadcastVideoAtOnce.setVisibility(isAudioMeetingState ? View.GONE : View.VISIBLE);
        rlBeautyLevel.setVisibility(isAudioMeetingState ? View.GONE : View.VISIBLE);
        rlHorFlip.setVisibility(isAudioMeetingState ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the device-select request is handled; other request codes are left to the
        // superclass call.
        if(requestCode == REQUESTCODE_DEVICESELECT){
            // The page opens only when exactly two results come back and both are granted; a
            // denial or any other count does nothing, and the user must tap the row again.
            if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                onDeviceClick();
            }
        }
    }
}
