/*
 * Shows a full-screen outgoing-call screen for one contact or a list of contacts, with a looping
 * ring and a 65-second timeout. setCallParam must be called before show(), because show() reads
 * the list to choose the one-contact or group audio layout. While the dialog is open the instant
 * meeting model is marked busy. Hanging up reports an analytics event, then hands the callee list
 * to the presenter or posts a hang-up event, and closes the dialog. Every close goes through
 * dismiss(), which stops the ring, cancels the timer and clears the busy flag.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 【类功能描述】：点击呼叫时弹出的对话框
 */
public class CallOutDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Tag for the Logger call in stopRingPlay.
     */
    private static final String TAG = "CallOutDialog";
    @BindView(R.id.tv_call_name)
    TextView callNameTextView;
    @BindView(R.id.tv_call_tip)
    TextView callTipTextView;
    @BindView(R.id.tv_call_out_close)
    TextView callOutCloseTextView;
    @BindView(R.id.ll_video_close)
    RelativeLayout videoCallRelativeLayout;
    @BindView(R.id.tv_call_video)
    TextView callOutToAduioTextView;
    @BindView(R.id.rl_audio_show)
    RelativeLayout audioCallLinearLayout;

    @BindView(R.id.tv_audio_call_name)
    TextView audioCallNameTextView;
    @BindView(R.id.tv_call_audio_close)
    TextView audiocallOutCloseTextView;
    @BindView(R.id.tv_audio_call_tip)
    TextView audioOutTipTextView;
    @BindView(R.id.ll_video_show)
    LinearLayout videoShowLinearLayout;
    @BindView(R.id.tv_group_call_name)
    TextView groupCallNameTextView;
    @BindView(R.id.tv_ids)
    TextView meetingGroupNameTextView;
    @BindView(R.id.tv_audio_group_name)
    TextView audioGroupNameTextView;

    /**
     * Name shown for a one-contact call; the presenter constructor takes it from
     * present.getUserName().
     */
    private String userName;


    private MediaPlayer mediaPlayer; // 播放回铃音乐
    private List<CompanyUserInfo> roomUserInfoList; // 房间用户列表

    private boolean isCallOne; // 是否呼叫一个联系人

    /**
     * Null when built with the String constructor; the hang-up then goes out as an EventBus event
     * instead.
     */
    private IContactContract.IContactPresent contactPresent;

    /**
     * setContentView must run before the init methods, because initValues writes the name into the
     * name views.
     */
    public CallOutDialog(Activity activity, IContactContract.IContactPresent present) {
        super(activity, R.style.dialog_call_style);
        userName = present.getUserName();
        this.contactPresent = present;
        setContentView(R.layout.dialog_call_out);
        initViews();
        initValues();
        initListener();
    }

    public CallOutDialog(Activity activity, String userName) {
        super(activity, R.style.dialog_call_style);
        this.userName = userName;
        setContentView(R.layout.dialog_call_out);
        initViews();
        initValues();
        initListener();
    }


    /**
     * 初始化相应的监听事件
     */
    @Override
    protected void initListener() {

        callOutCloseTextView.setOnClickListener(this);
        callOutToAduioTextView.setOnClickListener(this);
        audiocallOutCloseTextView.setOnClickListener(this);
    }


    /**
     * 初始化相应的视图
     */
    @Override
    protected void initViews() {
    }

    /**
     * 设置相应的值
     */
    @Override
    protected void initValues() {
        // The video and audio name views get the same text, so whichever layout is shown has the
        // name.
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    /**
     * 设置呼叫的dialog的相关属性
     *
     * @param roomUserInfoList 呼叫的联系人列表
     */
    public void setCallParam(List<CompanyUserInfo> roomUserInfoList) {
        // An empty or null list marks a one-contact call, shown under userName.
        this.roomUserInfoList = roomUserInfoList;
        if (roomUserInfoList == null || roomUserInfoList.isEmpty()) {
            isCallOne = true;
        } else {
            isCallOne = false;
        }
    }

    /**
     * 获取相应的名称list
     */
    private String getGroupAllName() {
        // Joins the callee names with a full-width comma and none after the last, so A, B and C
        // become "A，B，C" and one callee gives just its name.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < roomUserInfoList.size(); i++) {
            sb.append(roomUserInfoList.get(i).getDisplayName());
            if (i != roomUserInfoList.size() - 1) {
                sb.append("，");
            }
        }
        return sb.toString();
    }

    /**
     * Changes the name after construction, updating both name views the same way initValues does.
     */
    public void setCallName(String name) {
        userName = name;
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ApplicationInstance.getInstance().getApplicationContext();
        if ((id == R.id.ib_call_audio_close) || (id == R.id.ib_call_out_close)) {
            // 挂断
            if (isCallOne || roomUserInfoList.size() == 1) {
                UmsAgent.onEvent("contact_ending");
            } else {
                UmsAgent.onEvent("contact_group_call_myending");
            }
            if (contactPresent != null) {
                // When a presenter is present it handles hang-up; otherwise the hang-up event is
                // posted for other listeners.
                contactPresent.onHangUp((ArrayList) roomUserInfoList);
            } else {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUICK_CALL_HANG_UP));
            }
            // dismiss() also stops the ring and timer and clears the busy flag.
            dismiss();
        }

    }

    /**
     * 语音呼叫时相应的布局变化
     */
    private void dealAudioView() {
        // The tip is shown in both layouts.
        audioOutTipTextView.setVisibility(View.VISIBLE);
        // A one-contact call or exactly one callee gets the single-contact layout; any other size
        // gets the group layout.
        if (isCallOne || roomUserInfoList.size() == 1) {
            dealOneAudioCallView();
        } else {
            dealAudioCallView();
        }
    }


    /**
     * 单个语音呼叫的布局
     */
    private void dealOneAudioCallView() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setVisibility(View.VISIBLE);
        // For a one-contact call the list may be null or empty, so the name comes from userName;
        // otherwise the only entry's display name is used.
        audioCallNameTextView.setText(isCallOne ? userName : roomUserInfoList.get(0).getDisplayName());
        videoCallRelativeLayout.setVisibility(View.GONE);
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setVisibility(View.GONE);
    }

    /**
     * 多人语音呼叫的布局
     */
    private void dealAudioCallView() {
        // The joined callee names fill both group name views, and the name view gets the group
        // icon above it.
        audioGroupNameTextView.setVisibility(View.VISIBLE);
        meetingGroupNameTextView.setText(getGroupAllName());
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setText(getGroupAllName());
        Drawable drawable = context.getResources().getDrawable(R.drawable.hst_call_group_user);
        setTextViewState(drawable, audioCallNameTextView);
        videoCallRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the video container with the group name hidden and hides the audio container.
     */
    private void dealOneVideoCallView() {
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        audioCallLinearLayout.setVisibility(View.GONE);
        groupCallNameTextView.setVisibility(View.GONE);
    }

    /**
     * Like the one-contact video layout, but with the close button and group name shown.
     */
    private void dealVideoCallView() {
        audioCallLinearLayout.setVisibility(View.GONE);
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        callOutCloseTextView.setVisibility(View.VISIBLE);
        groupCallNameTextView.setVisibility(View.VISIBLE);
    }


    /**
     * 开始播放呼叫
     */
    private void startRingPlay() {
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        // create() returns null when the ring cannot be opened; the call goes on without it.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        // Restarting on completion loops the ring until stopRingPlay releases the player.
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.start());
    }

    /**
     * 停止播放模式
     */
    private void stopRingPlay() {
        Logger.error(TAG, "mediaPlayer is NULL ?" + (mediaPlayer == null));
        // The null check and the reset to null let dismiss run again without touching a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void show() {
        // The window is shown first and then made non-cancelable, so the back key cannot close it;
        // only a hang-up or the timeout does. The busy flag set here is cleared in dismiss().
        super.show();
        setCancelable(false);
        InstantMeetingModel.getInstance().setBusy(true);

        // Expands the window to fill the screen in both directions; the decor padding is zeroed so
        // no inset remains.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

        // The layout is chosen before the ring starts, and the timeout starts last.
        dealAudioView();
        startRingPlay();
        countDownTimer.start();
    }

    /**
     * Counts 65000 ms in 1000 ms ticks; onTick does nothing, so the only effect is a timeout toast
     * and a dismiss 65 seconds after show().
     */
    CountDownTimer countDownTimer = new CountDownTimer(65000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ToastUtils.shortToast(R.string.hst_quick_call_timeout);
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // The timer is cancelled here so onFinish cannot fire and toast a timeout after the dialog
        // has already closed.
        stopRingPlay();
        countDownTimer.cancel();
        InstantMeetingModel.getInstance().setBusy(false);
        super.dismiss();
    }

    /**
     * 设置相应的状态
     *
     * @param drawable 对应的图片
     * @param textView 对应的textview
     */
    private void setTextViewState(Drawable drawable, TextView textView) {
        // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used to
        // draw it at its natural size above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
