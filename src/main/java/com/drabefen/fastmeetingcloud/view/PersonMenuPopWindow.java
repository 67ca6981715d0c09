/*
 * A full-screen popup with buttons for changing personal information and cancelling the account.
 * The constructor inflates the layout, binds views and click handlers through ButterKnife, then
 * runs the BasePopWindow init hooks. show() centres the popup on the activity's decor view and
 * starts an enter animation. dismiss() starts the reverse animation and waits 100 ms before really
 * closing. The change-info and cancel-registration buttons both open the same web page in
 * WebViewActivity, carrying the access token, before closing; the cancel button and background
 * taps only close.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.webview.WebViewActivity;

/**
 * 个人配置中 修改个人信息、注销账号Popwindow
 */
public class PersonMenuPopWindow extends BasePopWindow implements View.OnTouchListener {


    /**
     * Full-screen background view; a tap on it closes the popup through onBackGroundClick.
     */
    @BindView(R.id.popwindow_background)
    RelativeLayout popBackground;
    @BindView(R.id.button_change_info)
    Button changePersonInfo;
    @BindView(R.id.button_cancel)
    Button personCancel;
    @BindView(R.id.button_cancellation_register)
    Button cancellationRegister;
    /**
     * Anchor for show() and the liveness check made before showing or really dismissing.
     */
    private Activity activity;
    private static final String LOGIN_CHANGE_INFO_URL = "https://ws.meeting.example/index/tokenLogin.json";

    /**
     * ButterKnife.bind needs the inflated view, so the fields and click handlers exist before the
     * init hooks run. Inflating with a null root applies no parent layout params; the window size
     * comes from initWindow instead.
     */
    public PersonMenuPopWindow(Activity activity) {
        this.activity = activity;
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.person_menu_popwindow, null);
        setContentView(contentView);

        // 绑定控件
        ButterKnife.bind(this, contentView);
        // 初始化视图
        initViews();
        // 初始化参数数据
        initValues();
        // 初始化监听事件
        initListeners();
    }

    /**
     * Sizes the window to MATCH_PARENT in both directions, so the background covers the whole
     * screen and can catch outside taps.
     */
    @Override
    protected void initViews(Object... args) {
        // 设置window的样式
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }


    @Override
    protected void initValues(Object... args) {
    }

    @Override
    protected void initListeners(Object... args) {
    }


    /**
     * 重写做背景透明度渐变动画
     */
    @Override
    public void dismiss() {
        // The fade runs for 100 ms, and the real dismiss is posted with the same 100 ms delay, so
        // the window stays until the animation ends.
        startBackgroundTweenAnimation(false, 100);
        // delay 延迟隐藏话题，避免出现跳帧的现象
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is no longer active when the delayed runnable fires,
                // super.dismiss is skipped.
                if (UiHelper.isActivityActive(activity)) {
                    PersonMenuPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    /**
     * 显示PopWindow，并开始背景透明度渐变动画
     */
    public void show() {
        // Skips the call when the activity is inactive or the popup is already showing, so
        // repeated calls neither add the window again nor restart the animation.
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    /**
     * PopWindow背景透明度的渐变动画
     *
     * @param enter    显示还是隐藏，true：显示；false：隐藏
     * @param duration 动画时长
     */
    private void startBackgroundTweenAnimation(boolean enter, int duration) {
        ValueAnimator animator;
        // Entering animates an int from 0 up to 0x99; leaving runs the same range in reverse.
        if (enter) {
            animator = ValueAnimator.ofInt(0, 0x99);
        } else {
            animator = ValueAnimator.ofInt(0x99, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the current animated value on each frame.
                Integer value = (Integer) animation.getAnimatedValue();

            }
        });
        animator.start();
    }


    @OnClick(R.id.button_cancel)
    void onCancelClick(View view) {
        dismiss();
    }


    @OnClick(R.id.button_cancellation_register)
    void onCancelRegisterClick(View view) {
        // The web page is started first, and the popup begins closing afterwards.
        jumpToBossUrl();
        dismiss();
    }

    @OnClick(R.id.button_change_info)
    void onChangeInfoClick(View view) {
        jumpToBossUrl();
        dismiss();
    }

    @OnClick(R.id.popwindow_background)
    void onBackGroundClick() {
        dismiss();
    }

    /**
     * Returning true consumes every touch event delivered to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }


    /**
     * 调转boss网页
     */
    private void jumpToBossUrl() {
        // Builds the page URL from the "WS_ENTRY" server address plus query parameters; for an
        // address A and a token T the result is A?accessToken=T&origin=android.
        String wsEntryAddress = ServerConfig.getAddress("WS_ENTRY");
        String web_ws_url = wsEntryAddress + "?accessToken=" + GlobalData.getAccessToken() + "&origin=android";
        Bundle bundle = new Bundle();
        bundle.putString("url", web_ws_url);
        // The intent is built on the application context, so it can be created even when no
        // activity is available.
        Context context = ApplicationInstance.getInstance().getApplication();
        Intent web_intent = new Intent(context, WebViewActivity.class);
        web_intent.putExtras(bundle);

        Activity application = ApplicationInstance.getInstance().getCurrentActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context. With a current activity, the page is launched from it instead and joins that
        // activity's task.
        if (application == null) {
            web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web_intent);
        } else {
            application.startActivity(web_intent);
        }
    }

}
