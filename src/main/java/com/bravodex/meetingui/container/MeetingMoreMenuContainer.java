/*
 * Drives the meeting "more" menu. Construction reads the current camera, mic, voice-incentive,
 * manager, preview and audio-meeting state from models queried on the meeting module and seeds the
 * view's switches with it. The view's callbacks then call back into those models, open popups
 * through the view's PopupWindowBuilder, and forward mic, camera and preview changes to an
 * optional listener. Cloud-recording state lives in fields set from the constructor arguments and
 * later from MeetingModelListener callbacks. The recording switch shows only when the room allows
 * it and the local user has the role permission. recycle unregisters both listeners before it
 * nulls the view and the module reference.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.attendee.AttendeeView;
import com.bravodex.meetingui.container.interfaces.IMeetingMoreMenuListener;
import com.bravodex.meetingui.container.interfaces.IMeetingMultimediaDisableListener;
import com.bravodex.meetingui.layout.LayoutPickerView;
import com.bravodex.meetingui.settings.SettingsFragmentDialog;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.InvitationOptionsView;
import com.bravodex.meetingui.widget.ManagerPasswordView;
import com.bravodex.meetingui.widget.MeetingMoreMenuView;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

public class MeetingMoreMenuContainer extends
        BaseContainer<MeetingMoreMenuView>
        implements IMeetingMoreMenuListener, MeetingQuitContainer.MeetingQuitContainerListener, ManagerPasswordView.ManagerPasswordViewListener, MeetingModelListener {
    private static final String TAG = MeetingMoreMenuContainer.class.getSimpleName();
    private InvitationOptionsMenu invitationOptionsMenu;
    /**
     * Holds the most recent chat container opened from the menu so that recycle can release it.
     */
    private MeetingChatContainer meetingChatContainer;
    private IMeetingMultimediaDisableListener meetingMultimediaDisableListener;
    private QuitMeetingListener quitMeetingListener;
    private MeetingModule proxy;
    /**
     * Set in initData when the room has voice incentive on. The next enableStimulateListener call,
     * while the room still has it on, only re-checks the box and clears this flag without calling
     * the meeting model.
     */
    private boolean isInitStimulate;
    /**
     * Passed unchanged to the settings dialog as its "NEUTRAL" argument.
     */
    private boolean isNeutral;

    // 是否启动了云录制、bMeetingRCStart
    private boolean isServerRecording;
    // 启动云录制的用户ID、dwMeetingStartRecordUserID
    private long startServerRcUserID;
    // 会议是否允许云录制、bMeetingMeetingRcSupport
    private boolean isEnableServerRecord;
    /**
     * Queried in initData; enableCloudRecording and recycle rely on it having been set there.
     */
    private IMeetingModel meetingModel;


    /**
     * Fields are assigned before initData and initServerRcData run, because initServerRcData
     * pushes isServerRecording and startServerRcUserID into the view. The view must exist before
     * initData, which sets its checkboxes.
     */
    public MeetingMoreMenuContainer(Context context,
                                    boolean isNeutral,
                                    long startServerRcUserID,//启动云录制的用户
                                    boolean isServerRecording  //是否启动了云录制
                                    ) {
        super(context);
        this.isNeutral = isNeutral;
        this.isServerRecording = isServerRecording;
        this.startServerRcUserID = startServerRcUserID;
        proxy = MeetingModule.getInstance();

        view = new MeetingMoreMenuView(context);
        view.setIMeetingMoreMenuContainerListener(this);
        initData();
        initServerRcData();
    }

    /**
     * Each queryInterface result is cast straight to the expected model type, so the module must
     * return those types for these keys.
     */
    private void initData() {
        /*
         * 是否禁用摄像头
         */
        ICameraModel iCameraModel = (ICameraModel) proxy.queryInterface("CAMERA_MODEL");
        boolean cameraEnable = iCameraModel.isEnableLocalCamera(); //是否启用本地摄像头

        view.setCameraCheckBoxState(cameraEnable);


        /*
         * 是否禁用麦克风
         */
        IAudioModel iAudioModel = (IAudioModel) proxy.queryInterface("AUDIO_MODEL");
        boolean disableMic = iAudioModel.isDisableLocalMic();
        //如果是禁用状态,那么复选框就应该设置为非选中,所以需要取反
        view.setMicCheckBoxState(!disableMic);

        //设置激励开关初始化状态
        if (isEnableVoice()) {
            isInitStimulate = true;
            view.setStimulateCheckBoxState(true);
        }

        /*
         * 初始化管理员开关状态
         */
        IUserModel userModel = getUserModel();
        // The listener field is an instance initializer, so it is already built here even though
        // it is declared at the end of the class; registering it lets manager changes and failed
        // applications update this menu.
        userModel.addListener(listener);
        BaseUser baseUser = userModel.getLocalUser();
        boolean isManager = baseUser.isManager();   //是否是管理员
        if(isManager) {
            view.setManagerViewText(R.string.meetingui_abandon_manager); //放弃管理员
            // 退出会议布局显示
            view.setExitMeetingViewShowState(true);
        } else {
            view.setManagerViewText(R.string.meetingui_apply_manager); //申请管理员
            // 退出会议布局隐藏
            view.setExitMeetingViewShowState(false);
        }

        /*
         * 初始化视频预览开关
         */
        IVideoModel videoModel = (IVideoModel) proxy.queryInterface("VIDEO_MODEL");
        boolean isEnablePriview =  videoModel.isEnabledPreview();
        Utils.logD("是否启用视频预览："+isEnablePriview);
        //在主会场的情况毒视频预览关闭了
        if(baseUser.isVideoDone()){
            isEnablePriview = false;
        }
        view.setVideoCheckBoxState(isEnablePriview);

        // 是否是音频会议
        boolean isAudioMeeting = proxy.getMeetingInfo().isAudioMeeting();
        view.isAudioMeetingState(isAudioMeeting);

        meetingModel = (IMeetingModel) proxy.queryInterface("MEETING_MODEL");
        // Registration is what lets onCloudRecordStateChanged receive later recording changes from
        // the meeting model.
        meetingModel.addMeetingModelListener(this);
    }

    /**
     * init server record data.
     */
    public void initServerRcData() {
        // When there is no room info, isEnableServerRecord keeps its default false, so
        // hasServerRcPermission returns false and the recording entry is hidden.
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            isEnableServerRecord = roomInfo.isEnableServerRecord != 0;
            Log.i(TAG, "init:ServerRecordStatus:" + isServerRecording + ",ServerRecordUserID:" + startServerRcUserID + ",isEnableServerRecord:" + isEnableServerRecord);
        }
        // Replays the constructor-supplied recording state through the same path as a live
        // notification, so the switch and its enabled state start out consistent.
        onCloudRecordStateChanged(isServerRecording, startServerRcUserID);
        onServerRcPermissionChanged();
    }

    @Override
    public void onClickChangeLayoutItemListener() {
        Utils.logD("onClickChangeLayoutItemListener");
        // The layout, attendee and invitation items all share the view's single
        // PopupWindowBuilder; each one sets a freshly built content view and shows it.
        LayoutPickerView layoutPickerView = new LayoutPickerView(context);
        view.getPopupWindowBuilder().setContentView(layoutPickerView).show();
    }

    @Override
    public void onClickAttendeeItemListener() {
        Utils.logD("onClickAttendeeItemListener");
        AttendeeView attendeeView = new AttendeeView(context);
        view.getPopupWindowBuilder().setContentView(attendeeView).show();
    }

    @Override
    public void onClickInvitationItemListener() {
        Utils.logD("onClickInvitationItemListener");
        InvitationOptionsView invitationOptionsView = new InvitationOptionsView(context);
        view.getPopupWindowBuilder().setContentView(invitationOptionsView).show();
    }



    @Override
    public void onClickChatItemListener() {
        // Every click builds a new chat container and overwrites the field, so recycle only
        // reaches the last one opened.
        meetingChatContainer = new MeetingChatContainer(context);
        view.getPopupWindowBuilder().setContentView(meetingChatContainer.getView()).show();
    }

    @Override
    public void onClickApplyManagerListener() {
        // 判断是不是管理员
        IUserModel userModel = getUserModel();
        BaseUser baseUser = userModel.getLocalUser();
        // A manager gets the abandon-manager popup via coverageShow. Anyone else gets the password
        // popup, with this class as its listener, so a confirm arrives at
        // onClickConfirmManagerPasswordListener.
        if (baseUser.isManager()) {
            MeetingAbandonManagerContainer container = new MeetingAbandonManagerContainer(context);
            view.getPopupWindowBuilder().setContentView(container.getView())
                    .setAnimationType(PopupWindowBuilder.AnimationType.FADE).coverageShow();
        } else {
            // 申请密码
            ManagerPasswordView managerPasswordView = new ManagerPasswordView(context);
            managerPasswordView.setManagerPasswordViewListener(this);
            view.getPopupWindowBuilder().setContentView(managerPasswordView)
                    .setAnimationType(PopupWindowBuilder.AnimationType.FADE).show();
        }
    }

    @Override
    public void onClickSettingListener() {
        SettingsFragmentDialog settingFragmentDialog = new SettingsFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEUTRAL", isNeutral);
        settingFragmentDialog.setArguments(bundle);
        // The cast requires context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        settingFragmentDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "settings");
    }

    @Override
    public void onClickFinishMeetingListener() {
        MeetingQuitContainer meetingQuitContainer = new MeetingQuitContainer(context);
        // Registering this class routes the quit confirmation to
        // onQuitMeetingAndFinishActivityListener, which passes it on to quitMeetingListener.
        meetingQuitContainer.setMeetingQuitContainerListener(this);
        view.getPopupWindowBuilder().setContentView(meetingQuitContainer.getView())
                .setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .setDuration(100L).show();

    }

    @Override
    public boolean dealDisableMicListener(boolean enabled) {
        IAudioModel iAudioModel = (IAudioModel) proxy.queryInterface("AUDIO_MODEL");

        // The argument is the checkbox's "mic on" state, so mute is its inverse; the listener is
        // told the disabled state, which is also !enabled.
        iAudioModel.setMute(!enabled);

        if (meetingMultimediaDisableListener != null) {
            meetingMultimediaDisableListener.onDisableMicListener(!enabled);
        }

        return true;
    }

    @Override
    public boolean dealDisableCameraListener(boolean enabled) {
        ICameraModel iCameraModel = (ICameraModel) proxy.queryInterface("CAMERA_MODEL");
        // The camera flag is passed through unchanged, and the listener gets its inverse; for
        // example, enabled false calls enableCamera(false) and then onDisableCameraListener(true).
        iCameraModel.enableCamera(enabled);       //是否启用摄像头

        if (meetingMultimediaDisableListener != null) {
            meetingMultimediaDisableListener.onDisableCameraListener(!enabled);
        }

        return false;
    }

    @Override
    public void enableVideoPreviewListener(boolean enabled) {
        BaseUser baseUser = getUserModel().getLocalUser();
        // When the local user's video is marked done, the box is forced off and neither the video
        // model nor the listener is called.
        if(baseUser.isVideoDone()){
            ToastUtils.shortToast(context, R.string.meeting_not_support_check_local);
            view.setVideoCheckBoxState(false);
            return;
        }
        IVideoModel videoModel = (IVideoModel) proxy.queryInterface("VIDEO_MODEL");
        if (enabled) {
            Utils.logD("开始视频预览");
            videoModel.startPreviewLocalVideo();
        } else {
            Utils.logD("停止视频预览");
            videoModel.closePreviewLocalVideo();
        }

        if (meetingMultimediaDisableListener != null) {
            meetingMultimediaDisableListener.onVideoPreviewSwitchChangeListener(enabled);
        }
    }

    /**
     * Returns null once recycle has cleared proxy. initData, isManager, isStartServerRcLocalUser
     * and onClickApplyManagerListener use the result directly, so they must only run before
     * recycle.
     */
    private IUserModel getUserModel() {
        if (proxy == null) {
            return null;
        }
        return (IUserModel) proxy.queryInterface("USER_MODEL");
    }


    @Override
    public void enableStimulateListener(boolean enabled) {

        boolean enableVoice = isEnableVoice();
        // This absorbs the callback that follows the initial check made in initData.
        if (enableVoice && isInitStimulate) {
            view.setStimulateCheckBoxState(true);
            isInitStimulate = false;
            return;
        }
        // Offline, the box is unchecked and no request is sent.
        if (!Utils.isNetworkConnected(context)) {
            ToastUtils.shortToast(context, R.string.meeting_network_disable);
            view.setStimulateCheckBoxState(false);
            return;
        }
        IMeetingModel model= (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
        int result=model.enableVoiceIncentive(enabled);
        // Only -2 is handled: the box is restored to the room's current setting. For example,
        // turning incentive on in a room where it is off and getting -2 leaves the box unchecked;
        // any other result leaves the box as the user set it.
        if(result==-2){
            ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
            view.setStimulateCheckBoxState(enableVoice);
        }
    }

    @Override
    public boolean isManager() {
        return getUserModel().getLocalUser().isManager();
    }

    /**
     * 开关云录制的方法
     * @param isEnable
     */
    @Override
    public void enableCloudRecording(boolean isEnable) {
        // Offline, the box is set back to the opposite of the requested state, undoing the user's
        // toggle, and nothing is sent.
        if (!Utils.isNetworkConnected(proxy.getContext())) {
            view.setCloudRecordingCheckBoxState(!isEnable);
            ToastUtils.shortToast(context, R.string.meeting_network_disable);
            return;
        }
        // 录制模式：2 开启，0 停止
        int result = meetingModel.cloudRecord(isEnable ? 2 : 0, startServerRcUserID);
        // Any nonzero result goes to checkErrorCode, which decides how the switch is reverted or
        // hidden.
        if(result != 0) {
            checkErrorCode(result);
        }
    }

    /**
     * Called during init and whenever the local user's manager role changes, since both room
     * config and role permission decide visibility.
     */
    public void onServerRcPermissionChanged() {
        // 权限变更时，更新UI
        view.setServerRcVisibility(hasServerRcPermission());
    }

    /**
     * Returns true only when all three hold: the room allows server recording, the user model is
     * still available, and the role engine grants SERVER_RECORD to the local user's id.
     */
    private boolean hasServerRcPermission() {
        if (isEnableServerRecord) {
            IUserModel userModel = getUserModel();
            if (userModel != null) {
                BaseUser user = userModel.getLocalUser();
                boolean hasServerRcPermission = RolePermissionEngine.getInstance()
                        .hasPermissions(user.getUserId(), new RolePermission[]{RolePermission.SERVER_RECORD});
                com.bravodex.meetingui.Log.i(TAG, "userHasRcPermission:" + hasServerRcPermission);
                return hasServerRcPermission;
            }
        }
        return false;
    }

    /**
     * @return true: 当前启动云录制用户是自己
     */
    public boolean isStartServerRcLocalUser() {
        IUserModel userModel = getUserModel();
        //获取本地用户
        BaseUser localUser = userModel.getLocalUser();
        // Compares the stored recording starter with the local user's id; after a -2 error the
        // starter is 0.
        return startServerRcUserID == localUser.getUserId();
    }

    /**
     * 设置监听回调
     * @param meetingMultimediaDisableListener
     */
    public void setMeetingMultimediaDisableListener(IMeetingMultimediaDisableListener meetingMultimediaDisableListener) {
        this.meetingMultimediaDisableListener = meetingMultimediaDisableListener;
    }

    /**
     * 获取是否启用语音激励
     *
     * @return
     */
    private boolean isEnableVoice() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // Only the value 1 counts as enabled; any other value reads as off.
        return roomInfo.isEnableVoiceMotivation == 1;
    }

    @Override
    public void onQuitMeetingAndFinishActivityListener() {
        if (quitMeetingListener != null) {
            quitMeetingListener.onQuitMeetingListener();
        }
    }

    public void setQuitMeetingListener(QuitMeetingListener quitMeetingListener) {
        this.quitMeetingListener = quitMeetingListener;
    }

    @Override
    public void onClickConfirmManagerPasswordListener(String password) {
        // An empty or null password only shows a toast and leaves the popup open for another try.
        // Otherwise the application is sent and the popup is dismissed; the outcome arrives later
        // through the listener's onApplyManagerDefeated or onUserChanged.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");

        if (TextUtils.isEmpty(password)) {
            ToastUtils.shortToast(context, R.string.meetingui_manager_not_empty);
            return;
        }
        userModel.applyToBeManager(password);
        getView().dismissPopupWindow();
    }

    @Override
    public void onClickCancelManagerPasswordListener() {

    }

    /**
     * 监听服务器返回的云录制状态，检查抛出的异常
     * @param code
     */
    private void checkErrorCode(int code) {
        // Case -3 flips the box from its current checked state, undoing the user's toggle; for
        // example, a box just checked to start recording ends up unchecked. Case -2 clears the
        // starter id and hides the recording entry. Any other code unchecks the box.
        switch (code){
            case -3://暂无云录制权限，无法启动
                ToastUtils.shortToast(context, R.string.meetingui_toast_cloud_rc_no_permission_start);
                // 更新开关状态
                view.setCloudRecordingCheckBoxState(!view.getCloudRecordingCheckBoxChecked());
                break;
            case -2://暂无云录制权限
                startServerRcUserID = 0; // 重置云录制发起人
                Utils.logD("没有云录制权限");
                // 更新服务端录制可见性，云录制开关不可用
                view.setServerRcVisibility(false);
                ToastUtils.shortToast(context, R.string.meetingui_toast_cloud_rc_no_permission);
                break;
            default:view.setCloudRecordingCheckBoxState(false);
        }
    }

    /**
     * 云录制状态改变
     * @param isRuning 是否启动云录制
     * @param userId 谁启动的
     */
    @Override
    public void onCloudRecordStateChanged(boolean isRuning, long userId) {
        // Both fields are stored first because isStartServerRcLocalUser reads startServerRcUserID.
        startServerRcUserID = userId;
        isServerRecording = isRuning;
        com.bravodex.meetingui.Log.i(TAG, "onServerRcStatusChangeNotify:" + isServerRecording);
        // While recording runs, only the user who started it can operate the switch. For example,
        // with the recording started by user 42 and a local user of 7, the switch is disabled.
        // When recording is stopped, the switch is enabled for anyone who can see it.
        if (isServerRecording) {
            // 按钮显示
            view.setServerRcEnable(isStartServerRcLocalUser());
        } else {
            // 按钮显示
            view.setServerRcEnable(true);
        }
        // 按钮状态更新
        view.setCloudRecordingCheckBoxState(isRuning);
    }

    public interface QuitMeetingListener {
        void onQuitMeetingListener();
    }

    /**
     * The first two are the cause codes that onApplyManagerDefeated compares against.
     */
    static final int PASSWORD_ERROR_CODE = 8468;
    static final int UNALLOWED_ERROR_CODE = 8471;
    static final int CANCEL_MANAGER = 2;
    static final int APPLY_SUCCESSFUL = 3;

    @Override
    public void recycle() {


        Utils.logD("移除监听");
        // Listeners are removed before proxy is cleared, because getUserModel returns null once
        // proxy is null and the user listener could then no longer be removed.
        IUserModel userModel = getUserModel();
        if (userModel != null) {
            userModel.removeListener(listener);
        }
        if (meetingModel != null) {
            meetingModel.removeMeetingModelListener(this);
        }
        if(meetingChatContainer!=null){
            meetingChatContainer.recycle();
            meetingChatContainer=null;
        }
        quitMeetingListener=null;
        meetingMultimediaDisableListener=null;
        invitationOptionsMenu=null;
        // After this the view field is null, so nothing in this class that touches the view may
        // run after recycle.
        view.recycle();
        view=null;
        proxy=null;
    }
    /**
     * Subscribes only to apply-failure and manager-change events, with ThreadMode.MAIN; as an
     * inner object it updates this container's view and fields directly.
     */
    private final UserModelListenerImpl listener = new UserModelListenerImpl(
            UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE | UserModelListenerImpl.MANAGER_CHANGED_STATE,
            UserModelListenerImpl.ThreadMode.MAIN) {
        @Override
        public void onApplyManagerDefeated(int result, int cause) {
            Utils.logD("申请管理员失败:"+result);
            // A disallowed application shows a toast and dismisses the dialog. A wrong password
            // only shows a toast, so the password popup stays open for a retry. Other causes are
            // only logged.
            if (cause == UNALLOWED_ERROR_CODE) {    //不允许该操作
                ToastUtils.shortToast(context, R.string.meetingui_apply_manager_denied);
                // The menu may have closed already; the container outlives it.
                PopupWindowBuilder builder = getView().getPopupWindowBuilder();
                if (builder != null) {
                    builder.dismissDialog();
                }
            } else if (cause == PASSWORD_ERROR_CODE) {  //管理员密码 错误
                ToastUtils.shortToast(context, R.string.meetingui_manager_pwd_wrong);
            }
        }

        @Override
        public void onUserChanged(int mask, BaseUser user) {
            // Only the manager-change event is handled, and only for the local user; it
            // refreshes the manager text, the exit entry and the cloud-record visibility.
            if (mask == UserModelListenerImpl.MANAGER_CHANGED_STATE) {
                if(user==null){
                    return;
                }
                IUserModel userModel = getUserModel();
                if (userModel == null) {
                    return;
                }
                BaseUser localUser = userModel.getLocalUser();
                //user id相等
                if (user.getUserId() == localUser.getUserId()) {
                    Utils.logD("是否是管理员:"+localUser+"  -->"+localUser.isManager());
                    if (user.isManager()) { // 是管理员
                        ToastUtils.shortToast(context, R.string.meetingui_manager_succeed);
                        view.setManagerViewText(R.string.meetingui_abandon_manager);
                        // 退出会议布局显示
                        view.setExitMeetingViewShowState(true);
                    } else {
                        ToastUtils.shortToast(context, R.string.meetingui_manager_cancel);
                        view.setManagerViewText(R.string.meetingui_apply_manager);
                        view.setExitMeetingViewShowState(false);
                    }
                    // 判断服务器录制的权限，更新UI显示
                    onServerRcPermissionChanged();
                }
            }
        }
    };


}
