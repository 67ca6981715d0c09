/*
 * Drives the in-meeting "more" panel. It decides whether the share and main-speaker entries are
 * shown, mirrors the local user's main-speaker state, and handles share, meeting info, back and
 * quick-call-out actions. onMoreViewVisible(true) registers the presenter on EventBus and adds a
 * user-state listener; onMoreViewVisible(false) removes both, so the two calls are expected to
 * alternate. Permissions come from the local user in UserModel, the role permission helper and the
 * room info in GlobalData. EventBus events also keep a VNC on/off flag.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.CountDownTimer;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorePresenterImpl implements IMoreContract.IMorePresenter {

    private final static String TAG = "MorePresenterImpl";

    private IMoreContract.IMoreView moreView;
    private UserModel userModel;
    /**
     * Built once so that the same instance added on show is the one removed on hide.
     */
    private MainSpeakerStateListener listener;
    /**
     * Makes sure the hide-popup event is posted only once per visible period. It is reset each
     * time the view becomes visible.
     */
    private boolean backCalled = false;
    /**
     * Set only by EventBus events while the presenter is registered, and read through isVncState.
     */
    private boolean vncState = false;

    public MorePresenterImpl(IMoreContract.IMoreView moreView) {
        this.moreView = moreView;
        this.moreView.setPresenter(this);

        userModel = UserModel.getInstance();
        listener = new MainSpeakerStateListener();
    }

    @Override
    public void start() {
        setMainSpeakerLayoutVisibility();
    }

    @Override
    public void onResume() {
        // Only ever turns sharing back on, which undoes the disable done in onShare. Nothing here
        // turns it off.
        if (checkShareMeetingPermission()){
            moreView.setShareLayoutEnable(true);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean isVncState() {
        return vncState;
    }

    @Override
    public void onMoreViewVisible(boolean moreViewVisible) {
        Logger.info(TAG, "moreView visible = " + moreViewVisible);
        if (moreViewVisible) {
            EventBus.getDefault().register(this);

            UmsAgent.onEvent("more_load");
            // The local user's state may have changed while the panel was hidden. So the back
            // guard is reset, and the share and main-speaker layouts are recomputed.
            backCalled = false;
            userModel.addUserStateUpdateListener(listener);
            setShareLayoutVisibility();
            refreshMainSpeakerStateChanged();
        } else {
            EventBus.getDefault().unregister(this);

            userModel.removeUserStateUpdateListener(listener);
            // A phone-permission dialog left open is dismissed when the panel hides.
            moreView.dismissPhonePremissionDialog();
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordStop(boolean isSave) {
    }

    /**
     * When running, it lasts one hour (3,600,000 ms) and ticks every 5 s, about 720 times. Each
     * tick checks free storage and either logs the free space or asks the view to show the
     * low-space dialog.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 60 * 1000, 5 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (FileUtils.checkFreeSpace()) {
                Logger.info(TAG, "The phone has " + FileUtils.getSDFreeSpace() + " Space");
            } else {
                moreView.showMissSpaceDialog();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onMainSpeaker() {
        UmsUserFactory.createUmsUser().moreMainSpeakerEvent();
        // The same handler is used whatever the current state. It acts on the local user.
        userModel.dealMainSpeaker(userModel.getLocalUser());
    }

    @Override
    public void onShare() {
        // Room info is checked first, because getAttendUrl reads it without a null check. The
        // share entry is disabled while the share UI is open.
        if (isPreRoomInfoNotNull()){
            moreView.setShareLayoutEnable(false);
            moreView.showShare(getAttendUrl());
        }
    }

    @Override
    public void onMeetingInfo() {
        UmsUserFactory.createUmsUser().moreMeetingInfoEvent();
        moreView.showMeetingInfo();
    }

    @Override
    public void onBack() {
        if (!backCalled) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    @Override
    public boolean checkPMPermissions() {
        // Only a callRight value of exactly 1 grants permission.
        return (UserModel.getInstance().getLocalUser().getCallRight() == 1);
    }

    @Override
    public boolean checkBuyServers() {
        // An odd value means true: 3 gives true and 2 gives false. A negative odd value gives -1
        // from %, so it gives false.
        return (UserModel.getInstance().getLocalUser().getBuyServer()%2) == 1;
    }

    private class MainSpeakerStateListener extends UserHelper.UserStateUpdateListener{

        private MainSpeakerStateListener() {
            // Listens for online-invitation and main-speaker updates, combined as bit flags, and
            // has them delivered on the main thread.
            super(UserModelListenerImpl.ONLINE_INVITATION_STATE | UserModelListenerImpl.MAIN_SPEAKER,
                    UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int updateState, BaseUser user, BaseUser[] onUsers) {
            // Only main-speaker updates for the local user refresh the layout. Others are
            // ignored.
            if (user.isLocalUser() && updateState == UserModelListenerImpl.MAIN_SPEAKER) {
                refreshMainSpeakerStateChanged();
            }
        }
    }

    private void refreshMainSpeakerStateChanged(){
        // The states are checked in order: none, then wait. Any other state counts as done.
        if (userModel.getLocalUser().isMainSpeakerNone()) {
            moreView.setMainSpeakerLayoutNone();
        } else if (userModel.getLocalUser().isMainSpeakerWait()) {
            moreView.setMainSpeakerLayoutWait();
        } else {
            moreView.setMainSpeakerLayoutDone();
        }
    }

    private void setShareLayoutVisibility(){
        boolean visible = checkShareMeetingPermission();
        moreView.setShareLayoutVisibility(visible);
    }

    /**
     * 是否允许分享入会
     */
    private boolean checkShareMeetingPermission(){
        // Sharing is allowed only when room info is present and the local user is the chair.
        if (isPreRoomInfoNotNull()){
            BaseUser baseUser = userModel.getLocalUser();
            return baseUser.isChair();
        }
        return false;
    }

    private void setMainSpeakerLayoutVisibility(){
        moreView.setMainSpeakerLayoutVisibility(mainSpeakerVisible());
    }

    private boolean mainSpeakerVisible(){
        // The main-speaker entry is shown only if the role permission helper allows the compere
        // feature.
        return RolePermissionUtil.getInstance().presenter_CompereFeature();
    }

    private boolean isPreRoomInfoNotNull(){
        MeetingRoomInfo meetingRoomInfo = GlobalData.getRoomInfo();
        return meetingRoomInfo != null;
    }

    private String getAttendUrl(){
        MeetingRoomInfo meetingRoomInfo = GlobalData.getRoomInfo();
        // Verify mode 3 uses the non-registered attendee URL. Every other mode uses the registered
        // one.
        if (meetingRoomInfo.getVerifyMode() == 3){
            return meetingRoomInfo.getNonRegUserAttendURL();
        }
        return meetingRoomInfo.getRegUserAttendURL();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        // Runs on the main thread, and only between the register and unregister calls in
        // onMoreViewVisible.
        switch (baseDto.getType()){
            case BaseDto.MEETINGACTIVITY_QUICK_CALL_OUT:
                InviteData inviteData = new InviteData();
                // The current meeting's invite code string must parse as a long. The company id
                // comes from GlobalData, and the inviter is built from the local user.
                inviteData.setInviteCode(Long.parseLong(MeetingModel.getInstance().getMeetingInfo().inviteCode));
                inviteData.setRoomCompanyId(GlobalData.getCompanyId());
                inviteData.setForce(false);
                Inviter inviter = new Inviter();
                inviter.setUserName(UserModel.getInstance().getLocalUser().getNickName());
                inviter.setUserId(UserModel.getInstance().getLocalUser().getUserID());
                inviter.setTerminal("23");
                inviteData.setInviter(inviter);
                // The event's list value is cast to an ArrayList of company users and passed on as
                // the invitees.
                InstantMeetingModel.getInstance().inviteUsers((ArrayList<com.bravodex.clientcommon.beans.CompanyUserInfo>) baseDto.getListValue(), inviteData);
                ToastUtils.shortToast("已向用户发起邀请");
                break;
            case BaseDto.MEETINGACTIVITY_SEND_VNC_STATE_CLOSE:
                // CLOSE clears the VNC state and OPEN sets it. Other event types are ignored.
                vncState = false;
                break;
            case BaseDto.MEETINGACTIVITY_SEND_VNC_STATE_OPEN:
                vncState = true;
                break;
        }
    }
}
