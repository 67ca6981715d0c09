/*
 * Runs the in-meeting screen. onCreate loads the settings, gets the meeting, layout, user, audio,
 * camera and share models from MeetingModule, registers this activity on them, builds the views,
 * enters the room through setup and opens the camera for non-audio meetings. Model callbacks then
 * drive the screen: layout and video events redo the video grid, share events move the pen to the
 * visible whiteboard, and room, kick, invite and menu events end in quitRoom. release undoes every
 * registration and exits the room; a flag makes it run once, whether it is reached from quitRoom
 * or from onDestroy.
 */
package com.bravodex.meetingui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.IMenuHelper;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.VideoController;
import com.bravodex.meetingui.container.MeetingMoreMenuContainer;
import com.bravodex.meetingui.container.MeetingQuitContainer;
import com.bravodex.meetingui.container.MeetingSignInContainer;
import com.bravodex.meetingui.container.interfaces.IMeetingMultimediaDisableListener;
import com.bravodex.meetingui.dialog.WaringDialog;
import com.bravodex.meetingui.listener.MeetingMenuEventManagerListener;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.listener.NetworkStateChangedListener;
import com.bravodex.meetingui.settings.AudioEchoCallBack;
import com.bravodex.meetingui.settings.MeetingSettingsKey;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.bravodex.meetingui.settings.OnSettingsChangedListener;
import com.bravodex.meetingui.settings.ScreenOrientation;
import com.bravodex.meetingui.utils.MeetingSubtitleHelper;
import com.bravodex.meetingui.utils.PopupWindowBuilder;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.widget.DataLayout;
import com.bravodex.meetingui.widget.MeetingSharePopupWindow;
import com.bravodex.meetingui.widget.MeetingTopTitleView;
import com.bravodex.meetingui.widget.ServerRecordingView;
import com.bravodex.meetingui.widget.VideoScreenView;
import com.bravodex.meetingui.widget.WhiteBoardView;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IAudioModel;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The meeting screen that UiEntrance.launchMobileUi opens once the room is entered. It sets the
 * meeting model going (MeetingModule), hosts the video area, the share area, the top bar, the share
 * entry and the more-menu, and leaves the room through MeetingModule.exitRoom.
 */
public class MobileMeetingActivity extends AppCompatActivity implements MeetingRoomControl, IMenuHelper,
        MeetingTopTitleView.MeetingTopTitleListener, VideoController.VideoControllerListener,
        MeetingModelListener, LayoutModelListener, IConnectStateListener, NetworkStateChangedListener,
        IMeetingMultimediaDisableListener, MeetingMoreMenuContainer.QuitMeetingListener,
        MeetingQuitContainer.MeetingQuitContainerListener, MeetingMenuEventManagerListener,
        OnSettingsChangedListener, OnInviteStateChangedListener, Observer {

    /** Camera1 ids: 0 the rear camera, 1 the front one. */
    private static final String FRONT_CAMERA = "1";
    private static final String REAR_CAMERA = "0";

    private MeetingTopTitleView topTitleView;
    private View moreView;
    private View shareView;
    /** The share entry's popup content last shown; the pickers it starts answer it. */
    private MeetingSharePopupWindow sharePopup;
    /**
     * Parent of the video views; layoutVideos places them with FrameLayout margins inside it.
     */
    private FrameLayout videoLayout;
    private DataLayout dataLayout;
    private ServerRecordingView serverRecordingView;
    private MeetingSubtitleHelper subtitleHelper;
    private PopupWindowBuilder signInPopup;
    private MeetingMoreMenuContainer moreMenuContainer;
    /**
     * Non-null while an invitation dialog is showing; further invitations are ignored until it is
     * dismissed.
     */
    private WaringDialog inviteDialog;
    private MeetingRobotPenWbPointCallback robotPenCallback;
    private IShareModel shareModel;
    /**
     * Call id of the invitation on screen, so that a cancel for any other call leaves the dialog
     * open.
     */
    private long inviteCallId;

    /** The video controller's views, in its order (the list it hands to every callback). */
    private List<VideoScreenView> videoScreenViews = new ArrayList<>();

    private IMeetingModel meetingModel;
    private ILayoutModel layoutModel;
    private IUserModel userModel;
    private IAudioModel audioModel;
    private ICameraModel cameraModel;

    /**
     * Read once from the NEUTRAL intent extra and handed to every more-menu.
     */
    private boolean isNeutral;
    private boolean isServerRecording;
    /**
     * The user who started the cloud recording; together with isServerRecording it is updated by
     * onCloudRecordStateChanged and passed to the next more-menu.
     */
    private long startServerRcUserId;
    /**
     * Starts true because the top bar is shown at first; each toggle flips it before sliding the
     * bar.
     */
    private boolean menuShowing = true;
    /**
     * Set once by release; it stops release from running twice and stops posted followPenBoard
     * calls from rebinding the pen afterwards.
     */
    private boolean released;
    /**
     * Starts on the front camera; each switch flips between the two ids and reopens the camera
     * with the new one.
     */
    private String cameraId = FRONT_CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetingui_activity_mobile_meeting);
        isNeutral = getIntent().getBooleanExtra("NEUTRAL", false);

        // Saved meeting settings go into GlobalConfig before the models read them.
        MeetingSettingsModel.getInstance().initSettings(this);
        // Registered so that changes to the orientation setting reach onSettingsChanged; release
        // removes it.
        MeetingSettingsModel.getInstance().addListener(this);

        MeetingModule module = MeetingModule.getInstance();
        // Room resources are prepared before any model is queried; each cast below assumes its key
        // returns the matching model type, otherwise a ClassCastException ends onCreate.
        module.initRoomResource(this);
        module.setConnectStateListener(this);
        meetingModel = (IMeetingModel) module.queryInterface("MEETING_MODEL");
        layoutModel = (ILayoutModel) module.queryInterface("LAYOUT_MODEL");
        userModel = (IUserModel) module.queryInterface("USER_MODEL");
        audioModel = (IAudioModel) module.queryInterface("AUDIO_MODEL");
        cameraModel = (ICameraModel) module.queryInterface("CAMERA_MODEL");
        meetingModel.addMeetingModelListener(this);
        layoutModel.addListener(this);

        // The views exist before the video controller starts, because its add callbacks put views
        // into videoLayout and lay them out.
        initViews();
        VideoController videoController = VideoController.getInstance();
        videoController.setControllerListener(this);
        videoController.init(this);
        // The data layout listens from here until unSubscribe in release.
        dataLayout.subscribe();
        shareModel = (IShareModel) module.queryInterface("SHARE_MODEL");
        // Both share listeners are final fields, so the same objects can be removed again in
        // release.
        shareModel.addListener(penBoardListener);
        shareModel.addListener(shareFailures);
        shareModel.addScreenSharingCreateListener(shareFailures);

        // The room state gets its notify object and the room is entered.
        module.setup();
        // Read only after setup; a null info skips the title, the first layout pass and the
        // camera.
        MeetingInfo meetingInfo = module.getMeetingInfo();
        if (meetingInfo != null) {
            topTitleView.setTitleText(meetingInfo.roomName);
            // Runs the layout callback by hand, so the data area and the video grid match the room
            // before any change event arrives.
            onLayoutChanged(meetingInfo);
            if (!meetingInfo.isAudioMeeting()) {
                // Audio-only meetings never open the camera here; a later camera switch opens it
                // with the same call.
                cameraModel.openCamera(this, cameraId, R.drawable.disable_camera);
            }
        }
        // The howl callback only shows a toast, posted to the UI thread through runOnUiThread;
        // release clears the callback.
        if (GlobalConfig.getInstance().isHowlCheck()) {
            AudioDevice.getInstance().setAudioDeviceCallback(new AudioEchoCallBack(
                    () -> runOnUiThread(() -> ToastUtils.shortToast(this, R.string.hst_audio_howl_stop_audio_tips))));
        }

        UiEntrance uiEntrance = UiEntrance.getInstance();
        uiEntrance.setMenuHelper(this);
        uiEntrance.setMeetingShow(true);
        // The entrance is told the meeting has started only after this screen is its menu helper;
        // release undoes all three in reverse.
        uiEntrance.notifyMeetingStart();
        uiEntrance.getExternalHolder().addInviteStateChangedListener(this);
        // The smart pen writes on the whiteboard that the share area shows (followPenBoard).
        uiEntrance.getExternalHolder().initAndBindRobotPenService(this);
        robotPenCallback = new MeetingRobotPenWbPointCallback(this);

        // The network, orientation and settings registrations all come off in release; enable
        // starts the shared sensor only once.
        NetworkStateObservable.getInstance().registerNetworkReceiver(this);
        NetworkStateObservable.getInstance().addListener(this);
        OrientationObservable.getInstance().addObserver(this);
        OrientationObservable.getInstance().enable(this);
        // Applies the stored orientation at once; a value of -1 turns into the sensor's last
        // reading.
        applyOrientation(GlobalConfig.getInstance().getOrientation());
    }

    private void initViews() {
        topTitleView = findViewById(R.id.top_title_view);
        topTitleView.addMeetingTopTitleListener(this);
        topTitleView.setMeetingInfoIsShow(true);
        moreView = findViewById(R.id.tv_more);
        moreView.setOnClickListener(v -> showMoreMenu());
        shareView = findViewById(R.id.tv_share);
        // Each tap builds a new share popup and keeps it in sharePopup, so onActivityResult
        // answers only the most recent one.
        shareView.setOnClickListener(v -> {
            sharePopup = new MeetingSharePopupWindow(this, shareModel);
            new PopupWindowBuilder(this).setContentView(sharePopup).show();
        });
        videoLayout = findViewById(R.id.video_layout);
        // The data layout is made in code to fill its container; onLayoutChanged hides the whole
        // container for the video-only layout.
        dataLayout = new DataLayout(this);
        ((ViewGroup) findViewById(R.id.data_layout_container)).addView(dataLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        serverRecordingView = new ServerRecordingView(this);
        ((ViewGroup) findViewById(R.id.server_rc_container)).addView(serverRecordingView);
        // Hidden until onCloudRecordStateChanged reports that recording has started.
        serverRecordingView.setVisibility(false);
        subtitleHelper = new MeetingSubtitleHelper(this);
    }

    /**
     * Opens the more-menu. Its container keeps listening after the popup closes (the answer to a
     * manager request comes later) and is recycled when the next one opens or the screen goes.
     */
    private void showMoreMenu() {
        if (moreMenuContainer != null) {
            moreMenuContainer.recycle();
        }
        // The menu takes the recording state as it is at open time; later changes reach only the
        // next menu.
        moreMenuContainer = new MeetingMoreMenuContainer(this, isNeutral, startServerRcUserId, isServerRecording);
        moreMenuContainer.setMeetingMultimediaDisableListener(this);
        moreMenuContainer.setQuitMeetingListener(this);
        new PopupWindowBuilder(this).setContentView(moreMenuContainer.getView()).show();
    }

    /** Leaves the room and closes the screen; later calls do nothing. */
    @Override
    public void quitRoom() {
        release();
        finish();
    }

    private void release() {
        if (released) {
            return;
        }
        released = true;
        // Every listener is removed before exitRoom below, so nothing the exit reports is handled
        // by this screen.
        if (signInPopup != null) {
            signInPopup.dismissDialog();
        }
        if (moreMenuContainer != null) {
            moreMenuContainer.recycle();
        }
        subtitleHelper.hideSubtitle();
        NetworkStateObservable.getInstance().removeListener(this);
        NetworkStateObservable.getInstance().unregisterNetworkReceiver(this);
        OrientationObservable.getInstance().deleteObserver(this);
        OrientationObservable.getInstance().disable();
        MeetingSettingsModel.getInstance().removeListener(this);
        meetingModel.removeMeetingModelListener(this);
        layoutModel.removeListener(this);
        shareModel.removeListener(penBoardListener);
        shareModel.removeListener(shareFailures);
        shareModel.removeScreenSharingCreateListener(shareFailures);
        dataLayout.unSubscribe();
        VideoController.release();
        topTitleView.recycle();
        MeetingModule.getInstance().setConnectStateListener(null);
        // the howl check listens on this meeting's models
        AudioDevice.getInstance().setAudioDeviceCallback(null);
        MeetingModule.getInstance().exitRoom();
        UiEntrance uiEntrance = UiEntrance.getInstance();
        uiEntrance.getExternalHolder().removeInviteStateChangedListener(this);
        uiEntrance.getExternalHolder().closeRobotPen();
        uiEntrance.getExternalHolder().unBindRobotPenService();
        // The pen callback is recycled only after the pen is closed and its service unbound.
        robotPenCallback.recycle();
        uiEntrance.setMenuHelper(null);
        uiEntrance.setMeetingShow(false);
        // Pairs with notifyMeetingStart in onCreate.
        uiEntrance.notifyMeetingEnd();
    }

    @Override
    protected void onDestroy() {
        // Covers the screen being destroyed without quitRoom; after quitRoom the flag makes this
        // call do nothing.
        release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers started from the share popup return here; if no popup was ever opened, the
        // result is dropped.
        if (sharePopup != null) {
            sharePopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the quit confirmation popup.
        onClickQuitListener(topTitleView);
    }

    // ---- top bar ----

    @Override
    public void onClickChangeCameraItemListener(View view) {
        onMenuManagerChangeCameraListener();
    }

    @Override
    public void onClickCloseAudioListener() {
        // The closing handler sends 1 and the opening handler sends 0, both for the local user's
        // id.
        audioModel.speakerMute(userModel.getLocalUser().getUserId(), (byte) 1);
    }

    @Override
    public void onClickOpenAudioListener() {
        audioModel.speakerMute(userModel.getLocalUser().getUserId(), (byte) 0);
    }

    @Override
    public void onClickQuitListener(View view) {
        // A new container is built for each press and faded in; its choices come back through this
        // activity's quit listener methods.
        MeetingQuitContainer quitContainer = new MeetingQuitContainer(this);
        quitContainer.setMeetingQuitContainerListener(this);
        new PopupWindowBuilder(this).setContentView(quitContainer.getView())
                .setAnimationType(PopupWindowBuilder.AnimationType.FADE).show();
    }

    @Override
    public void onClickInfoListener(View view) {
        MeetingInfo meetingInfo = MeetingModule.getInstance().getMeetingInfo();
        if (meetingInfo == null) {
            return;
        }
        // The info view for this room id is supplied through UiEntrance and placed in a white
        // full-size frame shown as a popup.
        View webView = UiEntrance.getInstance().notifyGetMeetingInfoWebView(this, meetingInfo.roomId);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xFFFFFFFF);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new PopupWindowBuilder(this).setContentView(frame).show();
    }

    @Override
    public void onTopTitleShowListener(boolean slide) {
        // The more and share buttons follow the top bar: shown while it shows, gone while it
        // hides.
        moreView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTopTitleHideListener(boolean slide) {
        moreView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
    }

    @Override
    public void showOrHideTopBottomMenu() {
        // Flips the flag first, then slides; the show and hide callbacks above then update the
        // buttons.
        menuShowing = !menuShowing;
        if (menuShowing) {
            topTitleView.slideShow();
        } else {
            topTitleView.slideHide();
        }
    }

    // ---- more-menu and quit ----

    @Override
    public void onQuitMeetingListener() {
        quitRoom();
    }

    @Override
    public void onQuitMeetingAndFinishActivityListener() {
        quitRoom();
    }

    @Override
    public void onMenuManagerChangeCameraListener() {
        // Toggles between the two ids, for example "1" becomes "0", and reopens the camera on the
        // new id.
        cameraId = FRONT_CAMERA.equals(cameraId) ? REAR_CAMERA : FRONT_CAMERA;
        cameraModel.openCamera(this, cameraId, R.drawable.disable_camera);
    }

    @Override
    public void onMenuManagerFinishActivityListener() {
        quitRoom();
    }

    @Override
    public void onVideoPreviewSwitchChangeListener(boolean on) {
        // The switch value itself is not read; layoutVideos rechecks each view's VideoInfo.
        layoutVideos();
    }

    @Override
    public void onDisableMicListener(boolean on) {
        // The flag means disabled, so the icon gets the inverse of on.
        topTitleView.setVolumeSwitchState(!on);
    }

    @Override
    public void onDisableCameraListener(boolean on) {
        topTitleView.setCameraIconState(!on);
    }

    // ---- meeting model ----

    @Override
    public void onMeetingRoomClosed(int code) {
        // The close code is not read; any close toasts and leaves.
        ToastUtils.shortToast(this, R.string.meetingui_meeting_closed);
        quitRoom();
    }

    @Override
    public void onUserKicked(long userId) {
        ToastUtils.shortToast(this, R.string.meetingui_kicked_out);
        quitRoom();
    }

    @Override
    public void onMeetingRename(String name) {
        topTitleView.setTitleText(name);
    }

    @Override
    public void onCloudRecordStateChanged(boolean isCloudRecord, long userId) {
        // Stored for the next more-menu and drives the recording badge.
        isServerRecording = isCloudRecord;
        startServerRcUserId = userId;
        serverRecordingView.setVisibility(isCloudRecord);
    }

    @Override
    public void onReceiveMeetingSubtitles(MeetingRoomSubtitle roomSubtitle) {
        // The current subtitle is hidden first, so only the latest one shows.
        subtitleHelper.hideSubtitle();
        subtitleHelper.showSubtitle(roomSubtitle);
    }

    @Override
    public void onMeetingSubtitlesClose() {
        subtitleHelper.hideSubtitle();
    }

    @Override
    public void onStartQuickRollCall(long callId, String nickName, long autoCloseTime) {
        // A new roll call replaces any open one; each container is recycled when its popup is
        // dismissed.
        if (signInPopup != null) {
            signInPopup.dismissDialog();
        }
        MeetingSignInContainer container = new MeetingSignInContainer(this);
        container.setQuickRollCallParams(callId, nickName, autoCloseTime);
        signInPopup = new PopupWindowBuilder(this).setContentView(container.getView())
                .setAnimationType(PopupWindowBuilder.AnimationType.FADE)
                .setOnDismissListener(container::recycle);
        signInPopup.coverageShow();
    }

    @Override
    public void onStopQuickRollCall(long callId, String nickName) {
        if (signInPopup != null) {
            signInPopup.dismissDialog();
            signInPopup = null;
        }
    }

    // ---- invitations to another meeting ----

    /**
     * Answering leaves this meeting for the invited one; declining stays. With "do not disturb"
     * (the meeting settings' callSetting) the meeting is busy and the invitation is not shown.
     */
    @Override
    public void onInviteIncome(long fromPeer, long callId, InviteData inviteData) {
        // Only one invitation shows at a time; under do-not-disturb the call returns here without
        // rejecting the invitation.
        if (inviteDialog != null || GlobalConfig.getInstance().isNoDisturbing()) {
            return;
        }
        inviteCallId = callId;
        // Falls back to the peer id as text when the invitation carries no inviter.
        String name = inviteData.getInviter() == null ? String.valueOf(fromPeer) : inviteData.getInviter().getUserName();
        inviteDialog = new WaringDialog.Builder().title(getString(R.string.hst_invitation))
                .message(getString(R.string.hst_invitation_call, name))
                .btnLeft(getString(R.string.hst_call_refuse)).btnRight(getString(R.string.hst_call_answer))
                .interactionListener(new WaringDialog.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        dismissInvite();
                        UiEntrance.getInstance().getExternalHolder().rejectInvite(fromPeer, callId, inviteData);
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        // Dismisses the dialog first, then accepts, then leaves this room through
                        // quitRoom.
                        dismissInvite();
                        UiEntrance.getInstance().getExternalHolder().acceptInvite(fromPeer, callId, inviteData);
                        quitRoom();
                    }
                }).build();
        inviteDialog.show(getSupportFragmentManager(), "invite");
    }

    @Override
    public void onInviteCanceled(long fromPeer, long callId, int reason) {
        // Only a cancel for the call on screen closes the dialog; cancels for ignored invitations
        // are dropped.
        if (callId == inviteCallId) {
            dismissInvite();
        }
    }

    private void dismissInvite() {
        if (inviteDialog != null) {
            // The state-loss variant allows dismissing after the activity state was saved, for
            // example when a cancel arrives while the screen is in the background.
            inviteDialog.dismissAllowingStateLoss();
            inviteDialog = null;
        }
    }

    /** After the share area changes, the pen follows the whiteboard view it shows (or none). */
    private final ShareModelListener penBoardListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int changeType, BaseShareBean baseShareBean) {
            // Posted so the search runs after dataLayout has applied the change and the new views
            // are attached.
            dataLayout.post(MobileMeetingActivity.this::followPenBoard);
        }

        @Override
        public void onNoSharing() {
            dataLayout.post(MobileMeetingActivity.this::followPenBoard);
        }
    };

    /**
     * Shares that fail after the share entry started them: a local document whose conversion
     * failed (its placeholder board takes state 5 before it closes), and a screen share the room
     * refused (1, with the room's result) or that could not capture the screen (2, 3).
     */
    private final ShareFailures shareFailures = new ShareFailures();

    private class ShareFailures implements ShareModelListener, ScreenSharingCreateListener {
        @Override
        public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int state) {
            if (state == 5) {
                ToastUtils.shortToast(MobileMeetingActivity.this, R.string.meetingui_open_wb_failed);
            }
        }

        @Override
        public void onShareScreenFailed(int errorCode, Object... msg) {
            if (errorCode != 1) {
                ToastUtils.shortToast(MobileMeetingActivity.this, R.string.hst_system_not_support);
            } else if (msg.length > 0 && Integer.valueOf(4103).equals(msg[0])) {
                ToastUtils.shortToast(MobileMeetingActivity.this, R.string.meetingui_permission_not_permitted_admin);
            } else {
                ToastUtils.shortToast(MobileMeetingActivity.this, R.string.permission_only_one_can_share);
            }
        }

        /**
         * Nothing to show on success.
         */
        @Override
        public void onShareScreenSuccessfully() {
        }
    }

    /** The host's pen callback reads the board view when registered, so it is registered anew. */
    private void followPenBoard() {
        // Posted runs can arrive after release; the flag stops them from registering the pen
        // again.
        if (released) {
            return;
        }
        IExternalHolder holder = UiEntrance.getInstance().getExternalHolder();
        holder.closeRobotPen();
        // Null when no whiteboard is visible, which leaves the pen callback without a board.
        robotPenCallback.setWhiteBoardView(findWhiteBoardView(dataLayout));
        holder.onRobotPenCallback(robotPenCallback);
    }

    /**
     * Depth-first search in child order; the first visible WhiteBoardView wins, and a hidden board
     * returns null without its children being searched.
     */
    private static WhiteBoardView findWhiteBoardView(View view) {
        if (view instanceof WhiteBoardView) {
            return view.isShown() ? (WhiteBoardView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WhiteBoardView found = findWhiteBoardView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- layout and video ----

    @Override
    public void onLayoutChanged(MeetingInfo meetingInfo) {
        // Every layout type except VIDEO_LAYOUT shows the data area.
        boolean showData = meetingInfo.layoutType != LayoutType.VIDEO_LAYOUT;
        findViewById(R.id.data_layout_container).setVisibility(showData ? View.VISIBLE : View.GONE);
        VideoController.getInstance().checkZOrder(meetingInfo);
        layoutVideos();
    }

    @Override
    public void onVideoFullScreen(VideoScreenView screenView, boolean gotoFullScreen) {
        layoutVideos();
    }

    @Override
    public void onVideoScreenAdd(List<VideoScreenView> list, VideoScreenView videoScreenView) {
        videoScreenViews = list;
        // The controller also reports a kept view that now shows a video: it is laid out again.
        if (videoScreenView.getParent() == null) {
            videoLayout.addView(videoScreenView);
        }
        layoutVideos();
    }

    @Override
    public void onVideoScreenRemove(List<VideoScreenView> list, VideoScreenView videoScreenView) {
        videoScreenViews = list;
        videoLayout.removeView(videoScreenView);
        layoutVideos();
    }

    @Override
    public void onVideoPositionChange(List<VideoScreenView> list) {
        videoScreenViews = list;
        layoutVideos();
    }

    /**
     * The views that show a video share the video area in two columns, in the controller's order;
     * a full-screen video (as its VideoInfo says) takes it alone.
     */
    private void layoutVideos() {
        // If several views claim full screen, the first in the list wins.
        VideoScreenView fullScreenView = null;
        for (VideoScreenView view : videoScreenViews) {
            if (view.getVideoInfo() != null && view.getVideoInfo().isFullScreen()) {
                fullScreenView = view;
                break;
            }
        }
        List<VideoScreenView> shown = new ArrayList<>();
        for (VideoScreenView view : videoScreenViews) {
            // Views without a VideoInfo are hidden and take no cell; with a full-screen view,
            // every other view is hidden too.
            boolean show = view.getVideoInfo() != null && (fullScreenView == null || fullScreenView == view);
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                shown.add(view);
            }
        }
        // For example, 3 shown views give 2 columns and (3 + 1) / 2 = 2 rows; on a 1080 by 1920
        // area each cell is 540 by 960, and the third cell sits at left 0, top 960.
        int columns = shown.size() > 1 ? 2 : 1;
        int rows = (shown.size() + columns - 1) / columns;
        // Before the first layout pass the area measures 0, so the display size is used instead.
        int width = videoLayout.getWidth() > 0 ? videoLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = videoLayout.getHeight() > 0 ? videoLayout.getHeight() : getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < shown.size(); i++) {
            // Math.max keeps the divisor at least 1, although with nothing shown the loop does not
            // run anyway.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / columns, height / Math.max(rows, 1));
            // The column comes from i % columns and the row from i / columns, filling rows left to
            // right.
            params.leftMargin = (i % columns) * params.width;
            params.topMargin = (i / columns) * params.height;
            shown.get(i).setLayoutParams(params);
        }
    }

    // ---- network, connection, orientation, settings ----

    @Override
    public void onNetworkStateChanged(int preStateType, boolean isNeedReJoin) {
        // Hands the rejoin flag to the video controller; the previous state type is not used.
        VideoController.getInstance().receiveVideoStateChanged(isNeedReJoin);
    }

    @Override
    public void onSessionStateChanged(SessionState state, long sessionId) {
        UiEntrance.getInstance().updateMediaSessionConnectState(state, sessionId);
    }

    @Override
    public void onSettingsChanged(String key, Object value) {
        // Only the orientation key is handled; its value is an Integer, where -1 means following
        // the sensor.
        if (MeetingSettingsKey.KEY_ORIENTATION.equals(key)) {
            applyOrientation((Integer) value);
        }
    }

    /** Orientation from the sensor, followed while the setting is -1 (rotate with the device). */
    @Override
    public void update(Observable o, Object arg) {
        // Sensor changes are ignored while a fixed orientation is set.
        if (GlobalConfig.getInstance().getOrientation() == -1) {
            setRequestedOrientation((Integer) arg);
        }
    }

    private void applyOrientation(@ScreenOrientation int orientation) {
        // A value of -1 takes the sensor's last reading (portrait before any reading); any other
        // value is passed on as it is.
        setRequestedOrientation(orientation == -1
                ? OrientationObservable.getInstance().getOrientation() : orientation);
    }
}
