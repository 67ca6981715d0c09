/*
 * Drives the meeting's top bar, which shows a title, an elapsed-time chronometer and buttons for
 * audio, camera, meeting info and leaving. The base menu bar calls initView, initData and
 * initEvent. initView inflates the layout and returns rootView, initData starts the chronometer,
 * and initEvent routes the four buttons to onClick. The bar hides and shows either by sliding
 * content_view with a constraint transition or by toggling its visibility, and it tells the
 * listener which way it moved through the slide flag. Accepted clicks restart the base timer
 * before being forwarded.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.utils.Utils;

public class MeetingTopTitleView extends BaseMeetingMenuBar {

    private final static String TAG = "MeetingTopTitleView_Debug";

    public interface MeetingTopTitleListener {

        void onClickChangeCameraItemListener(View view);

        void onClickCloseAudioListener();

        void onClickOpenAudioListener();

        void onClickQuitListener(View view);

        void onClickInfoListener(View view);

        /**
         * slide is true when the change comes from slideShow or slideHide, and false when it comes
         * from fadeShow or fadeHide.
         */
        void onTopTitleShowListener(boolean slide);

        void onTopTitleHideListener(boolean slide);

    }

    private ImageView volumeSwitch;

    private ImageView changeCamera;

    private TextView titleTextView;

    private Chronometer chronometer;

    private ConstraintLayout contentView;

    private TextView outTextView;

    private ImageView ivInfo;

    private long lastClickTime;

    /**
     * Tracks the audio toggle; false means the next click closes audio and activates the icon, and
     * true means it reopens audio.
     */
    private boolean mutesWitch;

    private MeetingTopTitleListener meetingTopTitleListener;

    public MeetingTopTitleView(Context context) {
        super(context);
    }

    public MeetingTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ConstraintLayout initView() {
        LayoutInflater.from(context).inflate(R.layout.meeting_top_title_bar, this);
        rootView = findViewById(R.id.root_view);
        contentView = findViewById(R.id.content_view);
        volumeSwitch = findViewById(R.id.im_audio);
        changeCamera = findViewById(R.id.im_camera);
        titleTextView = findViewById(R.id.tv_title_content);
        chronometer = (Chronometer) findViewById(R.id.meeting_time);
        outTextView = findViewById(R.id.tv_out);
        ivInfo = findViewById(R.id.im_tip);
        // Initial title, replaced by setTitleText.
        titleTextView.setText("示例会议");
        return rootView;
    }

    @Override
    protected void initData() {
        initChronometer();
    }

    /**
     * 初始化计时器
     */
    private void initChronometer() {
        //以当前时间为计时起点
        chronometer.setBase(SystemClock.elapsedRealtime());
        //开始计时
        chronometer.start();
    }

    @Override
    protected void initEvent() {
        volumeSwitch.setOnClickListener(this);
        changeCamera.setOnClickListener(this);
        outTextView.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
    }

    public void setCameraIconState(boolean cameraOpen) {
        changeCamera.setVisibility(cameraOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * 离开窗口时停止计时
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        chronometer.stop();
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setMeetingInfoIsShow(boolean isShow) {
        // The icon appears only if the caller asks for it and UiEntrance agrees; UiEntrance is not
        // consulted when isShow is false.
        isShow = isShow ? UiEntrance.getInstance().notifyIsShowMeetingInfoWebView() : false;
        ivInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void slideHide() {
        if (meetingTopTitleListener != null) {
            meetingTopTitleListener.onTopTitleHideListener(true);
        }
        Utils.logD("隐藏顶部标题栏");
        cancelTimer();
        // Must come before applyTo, so that the constraint change animates instead of jumping.
        TransitionManager.beginDelayedTransition(rootView, autoTransition);
        // Using the root's measured height as the bottom margin pushes content_view out of view by
        // the bar's full height.
        int measuredHeight = rootView.getMeasuredHeight();
        applyConstraintSet.setMargin(R.id.content_view, ConstraintSet.BOTTOM, measuredHeight);
        applyConstraintSet.applyTo(rootView);
    }

    @Override
    public void slideShow() {
        if (meetingTopTitleListener != null) {
            meetingTopTitleListener.onTopTitleShowListener(true);
        }
        Utils.logD("显示顶部标题栏");
        TransitionManager.beginDelayedTransition(rootView, autoTransition);
        // Restores the constraints held in resetConstraintSet, undoing the margin that slideHide
        // set.
        resetConstraintSet.applyTo(rootView);
        restartTime();
    }

    public void fadeHide() {
        if (meetingTopTitleListener != null) {
            meetingTopTitleListener.onTopTitleHideListener(false);
        }
        contentView.setVisibility(GONE);
    }

    public void fadeShow() {
        if (meetingTopTitleListener != null) {
            meetingTopTitleListener.onTopTitleShowListener(false);
        }
        contentView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        //防止快速重复点击
        long nowTime = System.currentTimeMillis();
        // Drops clicks less than 300 ms after the last accepted one. A click at 1000 ms is taken
        // and one at 1200 ms is ignored. Ignored clicks leave lastClickTime unchanged, so a click
        // at 1350 ms is taken.
        if ((nowTime - lastClickTime) < 300) {
            return;
        }
        lastClickTime = nowTime;
        // Runs even with no listener, so any accepted click restarts the timer.
        restartTime();
        if (meetingTopTitleListener != null) {
            int id = v.getId();
            if (id == R.id.im_camera) {
                meetingTopTitleListener.onClickChangeCameraItemListener(v);
            } else if (id == R.id.im_audio) {
                if (mutesWitch) {
                    volumeSwitch.setActivated(false);
                    meetingTopTitleListener.onClickOpenAudioListener();
                } else {
                    volumeSwitch.setActivated(true);
                    meetingTopTitleListener.onClickCloseAudioListener();
                    Utils.logD("close audio");
                }
                // Flipped after the callback, so the next click takes the other branch.
                mutesWitch = !mutesWitch;
            } else if (id == R.id.tv_out) {
                meetingTopTitleListener.onClickQuitListener(v);
            } else if (id == R.id.im_tip) {
                meetingTopTitleListener.onClickInfoListener(v);
            }
        }
    }

    /**
     * isClose true clears the activated state and sets mutesWitch to false, so the following click
     * goes to the close-audio branch; isClose false does the opposite.
     */
    public void setVolumeSwitchState(boolean isClose) {
        if (isClose) {
            volumeSwitch.setActivated(false);
            mutesWitch = false;
        } else {
            volumeSwitch.setActivated(true);
            mutesWitch = true;
        }
    }

    public void addMeetingTopTitleListener(MeetingTopTitleListener meetingTopTitleListener) {
        this.meetingTopTitleListener = meetingTopTitleListener;
    }

    @Override
    public void recycle() {
        super.recycle();
        // The chronometer is stopped here as well as in onDetachedFromWindow, so it stops on
        // whichever happens first.
        chronometer.stop();
    }

}
