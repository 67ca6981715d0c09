/*
 * A full-screen popup that lets the user choose one of eight colours. Clicking a colour resolves
 * its colour resource to an int, passes it to the optional OnColorChangeListener and closes the
 * popup; the close area only closes it. show() centres the popup on the activity's decor view, and
 * show(View) centres it on a given view. Both start an enter animation. dismiss() starts the
 * reverse animation and waits 100 ms before really closing.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

/**
 * 会议内颜色选择弹窗
 */
public class PopWindowColorSelect extends BasePopWindow {
    /**
     * Supplies resources for resolving colours and is checked for liveness before showing or
     * really dismissing.
     */
    private Activity activity;

    /**
     * Resource id of the last colour picked; it keeps its value between clicks.
     */
    private int colorId;
    private OnColorChangeListener colorChangeListener;

    /**
     * Layout and bindings must be set up before the init hooks run, so the ButterKnife click
     * handlers exist when initialisation finishes.
     */
    public PopWindowColorSelect(Activity activity) {
        // 渲染View，并绑定
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_meeting_char_select_color, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // 初始化视图
        initViews();

        // 初始化参数数据
        initValues();

        // 初始化监听事件
        initListeners();
    }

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
        // The 100 ms fade and the 100 ms posted dismiss match, so the window stays until the fade
        // ends. The real close is skipped if the activity is no longer active by then.
        startBackgroundTweenAnimation(false, 100);
        // delay 延迟隐藏话题，避免出现跳帧的现象
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    PopWindowColorSelect.super.dismiss();
                }
            }
        }, 100);
    }

    /**
     * 显示PopWindow，并开始背景透明度渐变动画
     */
    public void show() {
        // Does nothing when the activity is inactive or the popup is already showing.
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    /**
     * Same as show() but centred on the given view, whose window is used for placement.
     */
    public void show(View viewParent) {
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(viewParent, Gravity.CENTER, 0, 0);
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
        // Entering animates an int from 0 up to 0x99; leaving runs the range in reverse.
        if (enter) {
            animator = ValueAnimator.ofInt(0, 0x99);
        } else {
            animator = ValueAnimator.ofInt(0x99, 0);
        }
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    /**
     * 设置颜色改变监听器
     */
    public void setColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    @OnClick(R.id.layout_close)
    void onCloseClick(View view) {
        dismiss();
    }


    /**
     * Only the eight listed ids are routed here by the binding, so one case always matches.
     */
    @OnClick({R.id.rb_black, R.id.rb_gray, R.id.rb_blue, R.id.rb_blue2, R.id.rb_green, R.id.rb_yellow, R.id.rb_orange, R.id.rb_red})
    void onColorClick(View view) {
        switch (view.getId()) {
            case R.id.rb_black:
                colorId = R.color.whiteBoardBlack;
                break;
            case R.id.rb_gray:
                colorId = R.color.whiteBoardGray;
                break;
            case R.id.rb_blue:
                colorId = R.color.whiteBoardBlue;
                break;
            case R.id.rb_blue2:
                colorId = R.color.whiteBoardBlue2;
                break;
            case R.id.rb_green:
                colorId = R.color.whiteBoardGreen;
                break;
            case R.id.rb_yellow:
                colorId = R.color.whiteBoardYellow;
                break;
            case R.id.rb_orange:
                colorId = R.color.whiteBoardOrange;
                break;
            case R.id.rb_red:
                colorId = R.color.whiteBoardRed;
                break;
        }
        // Converts the resource id to a colour int; for example, rb_red gives the int resolved
        // from R.color.whiteBoardRed.
        int currentColor = activity.getResources().getColor(colorId);
        // Without a listener the choice is not reported and the popup just closes.
        if (colorChangeListener != null) {
            colorChangeListener.meetingCharColorChange(currentColor);
        }
        dismiss();
    }

    /**
     * Receives the resolved colour int, not the resource id.
     */
    public interface OnColorChangeListener {
        void meetingCharColorChange(int color);
    }

}
