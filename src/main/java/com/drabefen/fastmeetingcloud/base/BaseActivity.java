/*
 * Base class for the app's screens. It registers each activity with ActivityManager, binds
 * ButterKnife views whenever content is set, and handles incoming instant-meeting invitations.
 * Each onResume re-registers the activity as InstantMeetingModel's invite callback. onInviteIncome
 * drops an invite that is for the meeting already open, or that arrives while the app is busy.
 * Otherwise it shows an in-meeting dialog or a full call-in dialog; both mark the model busy while
 * shown and clear the flag on dismiss. Accepting leads to enterRoom, which starts LoadingActivity.
 * A secure-page flag makes onStop show a background toast.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.InviteData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements InstantMeetingModel.OnReciverInviteCallBack {

    private static final String TAG = "BaseActivity";
    private static final String TAG_IM = "Online";
    /**
     * The same weak reference is added in onCreate and removed in onDestroy, so the manager can
     * match it without keeping the activity alive.
     */
    protected WeakReference<Activity> activity;
    protected CallInDialog callInDialog;
    protected DoubleButtonDialog callRecDialog;
    /**
     * The inviter of the last invite that got past the checks; onInviteCanceled compares against
     * it to tell whether a cancel belongs to the shown dialog.
     */
    protected long callUserId;
    /**
     * isSecrectPage drives the onStop toast. isSecrectPageOld remembers setSecurePage, so onResume
     * can restore the flag after onBackPressed cleared it.
     */
    private boolean isSecrectPage = false;
    private boolean isSecrectPageOld = false;

    protected void initViews() {}

    protected void initValues() {}

    protected void initListeners() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = new WeakReference<>(this);
        ActivityManager.getInstance().addActivity(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration runs on every resume, so the activity that resumed last is the one set on
        // the model.
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(() -> {
            InstantMeetingModel.getInstance().setOnReciverInviteCallBack(BaseActivity.this);
        });

        isSecrectPage = isSecrectPageOld;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Binding must follow super.setContentView, because the views exist only after that; each
        // of the three overloads does the same.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(activity);
    }

    /**
     * Clears the account-login flag first, and opens the login screen only if this activity is not
     * already finishing.
     */
    public void exitRoomList(boolean isInitiativeLogout) {
        GlobalData.setIsAccountLogin(false);

        if (!isFinishing()) {
            Intent intent = new Intent(BaseActivity.this, AccountLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 判断当前是否空闲
     *
     * @return 忙返回true; false 返回 可以接收网络邀请
     */
    private boolean isBusy() {
        // && binds tighter than ||. The app is busy when the callSetting preference (default true)
        // is on and MeetingActivity is current, or when the model reports busy. For example, in a
        // meeting with callSetting off and the model idle, the result is false and the invite is
        // shown.
        if (ShareUtil.getBoolean(this, "callSetting", true) && ApplicationInstance.getInstance()
                .isSpecifiedActivity(MeetingActivity.class) || InstantMeetingModel.getInstance().
                isBusy()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 展示会议界面收到的会议邀请
     */
    protected void showMeetingRecvDialog(long callUserId, long inviteId, InviteData data) {

        // Only one in-meeting invite dialog is shown at a time; a new invite that arrives
        // meanwhile is dropped without a reply.
        if (callRecDialog != null && callRecDialog.isShowing()) {
            Logger.verbose(TAG_IM, "callRecDialog is Showing ");
            //如果已经显示则不显示新的邀请
            return;
        }


        callRecDialog = new DoubleButtonDialog(this);
        // Dismissing by any path clears busy, including the two button handlers, which both
        // dismiss.
        callRecDialog.setOnDismissListener((DialogInterface dialog) -> {
            InstantMeetingModel.getInstance().setBusy(false);
        });
        callRecDialog.setTitle(getString(R.string.hst_invitation));
        callRecDialog.setContentData(String.format(getString(R.string.hst_invitation_call),
                data
                        .getInviter()
                        .getUserName()));
        callRecDialog.setLeftButtonText(getString(R.string.hst_call_refuse));
        callRecDialog.setRightButtonText(getString(R.string.hst_call_answer));
        callRecDialog.setListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                InstantMeetingModel.getInstance().acceptInvite(callUserId, inviteId, false);
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                // Busy is set again after dismiss, because the app is leaving the current meeting.
                // The quit event is posted first, and the 600 ms delay lets it be handled before
                // enterRoom opens the invited room.
                dialog.dismiss();
                InstantMeetingModel.getInstance().setBusy(true);
                InstantMeetingModel.getInstance().acceptInvite(callUserId, inviteId, true);
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
                HandlerUtils.postDelayedToMain(() -> {
                    enterRoom(data.getInviteCode(), false);
                }, 600L);
            }
        });
        // The dialog starts with its timer and vibration, then the model is marked busy so isBusy
        // rejects further invites while it shows.
        callRecDialog.openTimer(true).openVibrator(true).initShow();
        InstantMeetingModel.getInstance().setBusy(true);
    }

    protected void dismissMeetingRecvDialog() {
        if (callRecDialog != null && callRecDialog.isShowing()) {
            callRecDialog.dismiss();
        }
    }

    /**
     * 展示某个页面(不是会议页面)收到的会议邀请
     */
    protected void showRoomListRecvDialog(long callUserId, long inviteId, InviteData data) {
        CompanyUserInfo userInfo = new CompanyUserInfo();
        // The inviter id is narrowed from long to int, so ids outside the int range wrap.
        userInfo.setUserId((int) data.getInviter().getUserId());
        userInfo.setDisplayName(data.getInviter().getUserName());

        // The dialog is attached to ActivityManager's top activity, which may not be this one.
        callInDialog = new CallInDialog(ActivityManager.getInstance().getTopActivity(), userInfo);
        callInDialog.setCallName(userInfo.getDisplayName());
        callInDialog.setWayChangeListener(new CallInDialog.CallWayChangeListener() {
            @Override
            public void refuse() {
                LogUtil.i(TAG_IM, "refuse button click");
                InstantMeetingModel.getInstance().acceptInvite(callUserId, inviteId, false);
                callInDialog.dismiss();
            }

            @Override
            public void answer() {
                LogUtil.i(TAG_IM, "accept button click");
                callInDialog.dismiss();
                InstantMeetingModel.getInstance().acceptInvite(callUserId, inviteId, true);
                enterRoom(data.getInviteCode(), false);
            }
        });
        callInDialog.setOnDismissListener((DialogInterface dialog) -> {
            //此处针对CallInDialog也存在结束接收网络会议邀请信令，因此无论是否为某某呼入设置为false.
            InstantMeetingModel.getInstance().setBusy(false);
        });

        callInDialog.show();
        InstantMeetingModel.getInstance().setBusy(true);
    }

    /**
     * The nickname falls back in order: the InstantMeetingOperation local user, then GlobalData's
     * current user info, then GlobalData.getName(). In this class the room id passed in is the
     * invite code.
     */
    public void enterRoom(long roomId, boolean isAnony) {

        Intent roomIntent = new Intent(BaseActivity.this, LoadingActivity.class);
        roomIntent.putExtra("roomId", roomId);
        roomIntent.putExtra("anony", isAnony);
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            roomIntent.putExtra("nickname",
                    InstantMeetingOperation.getInstance().getLocalUser().getName());
        } else {
            CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
            if (userInfo != null) {
                roomIntent.putExtra("nickname", userInfo.getName());
            } else {
                roomIntent.putExtra("nickname", GlobalData.getName());
            }
        }
        roomIntent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivityForResult(roomIntent, 1);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onInviteIncome(long callUserId, long inviteId, InviteData data) {
        Logger.verbose(TAG_IM, "onInviteIncome :" + callUserId);

        // When ScreenDeskUtil.isBackDesk is set, returnApp is called with this class name before
        // any dialog appears.
        if (ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(this, getClass().getName());
        }

        if (ApplicationInstance.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            MeetingInfo meetingInfo = MeetingModel.getInstance().getMeetingInfo();

            // The invite codes are compared as strings, so invite code 123 matches a meeting
            // inviteCode of "123" and the invite is ignored.
            if (meetingInfo.inviteCode != null && meetingInfo.inviteCode.equals(String.valueOf(data.getInviteCode()))) {
                Logger.verbose(TAG_IM, "the inviteCode is null ? ->" + (meetingInfo.inviteCode != null));
                return;
            }
        }

        if (isBusy()) {
            Logger.verbose(TAG_IM, "Quick Call In, But I am busy!");
            return;
        }

        // Stored only once the invite is about to be shown, so cancels for dropped invites do not
        // match it.
        this.callUserId = callUserId;

        if (!ApplicationInstance.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            Logger.verbose(TAG_IM, "Quick Call In, I want to show Call In Dialog!");
            showRoomListRecvDialog(callUserId, inviteId, data);
        } else {
            Logger.verbose(TAG_IM, "Quick Call In, I want to show Meeting Call In Dialog!");
            showMeetingRecvDialog(callUserId, inviteId, data);
        }
    }

    @Override
    public void onInviteCanceled(long userId, long inviteCode, int reason) {
        Logger.verbose(TAG_IM, "onInviteCanceled :" + reason);
        if (ApplicationInstance.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            if (callUserId == userId) {
                if (callRecDialog != null && callRecDialog.isShowing()) {
                    callRecDialog.dismiss();
                    toastByReason(userId, reason);
                }
            }
        } else {
            if (callUserId == userId) {
                if (callInDialog != null && callInDialog
                        .isShowing()) {
                    callInDialog.dismiss();
                    toastByReason(userId, reason);
                }
            }
        }
    }

    /**
     * 根据原因进行Toast
     */
    private void toastByReason(long userId, int reason) {
        // Reason 0 toasts that the call ended. Reason 1 toasts only for a non-zero userId. Reason
        // 2 is logged without a toast, and any other value toasts an unknown error.
        switch (reason) {
            case 0:
                ToastUtils.shortToast(R.string.hst_main_call_user_call_finsh);
                break;
            case 1:
                if (userId != 0) {
                    ToastUtils.shortToast(R.string.hst_global_other_ter_confim);
                }
                break;
            case 2:
                Logger.info(TAG, "NORMAL_LOCAL_TIMEOUT");
                break;
            default:
                ToastUtils.shortToast(R.string.hst_uknowError);
                break;
        }
    }

    @Override
    protected void onStop() {
        // The toast is raised before super.onStop, and only while the page is marked secure.
        if (isSecrectPage) {
            //提示应用已进入后台
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.hst_app_background, getResources().getString(R.string.app_name)),
                    Toast.LENGTH_SHORT).show();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back shows no background toast. isSecrectPageOld stays set, so the next
        // onResume restores the flag.
        updateSecurePage(false);
    }

    public void setSecurePage() {
        // Sets both flags, so the secure state survives a back press followed by a resume.
        isSecrectPage = true;
        isSecrectPageOld = true;
    }

    public void updateSecurePage(boolean isSecrectPage) {
        this.isSecrectPage = isSecrectPage;
    }
}
