/*
 * A full-screen popup for choosing between a scrolling style and a fixed style. Each choice button
 * reports its flag to the optional OnStyleSelectListener, records it in isScroll and closes the
 * popup; the close area only closes it. show() and show(View) centre the popup and start an enter
 * animation. dismiss() fades out and waits 100 ms before really closing, and only closes if the
 * activity is still active.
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

public class PopWindowScrollStyle extends BasePopWindow {
    private Activity activity;

    /**
     * Last style chosen in this popup; false until a button is clicked.
     */
    private boolean isScroll;

    /**
     * Receives true for the scrolling style and false for the fixed style.
     */
    public interface OnStyleSelectListener {
        void styleChange(boolean isScroll);
    }
    private OnStyleSelectListener selectListener;

    /**
     * Binding happens before the init hooks, so the click handlers are in place once construction
     * ends.
     */
    public PopWindowScrollStyle(Activity activity) {
        // 渲染View，并绑定
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_meeting_char_style, null);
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
        // The fade and the posted dismiss both last 100 ms, so the window stays until the
        // animation ends.
        startBackgroundTweenAnimation(false, 100);
        // delay 延迟隐藏话题，避免出现跳帧的现象
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    PopWindowScrollStyle.super.dismiss();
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
     * Same checks as show(), but centred on the given view.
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
        if (enter) {
            animator = ValueAnimator.ofInt( 0, 0x99);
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

    public void setSelectListener(OnStyleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Reports the last recorded choice, which survives dismissal.
     */
    public boolean isScroll() {
        return isScroll;
    }

    /**
     * The listener is called before isScroll is updated. If the flag was false and scroll is
     * clicked, styleChange(true) runs while isScroll() still returns false; only afterwards does
     * it become true.
     */
    @OnClick(R.id.button_scroll)
    void onScrollClick(View view) {
        if (selectListener != null) {
            selectListener.styleChange(true);
        }
        isScroll = true;
        dismiss();
    }

    @OnClick(R.id.button_fix)
    void onFixClick(View view) {
        if (selectListener != null) {
            selectListener.styleChange(false);
        }
        isScroll = false;
        dismiss();
    }

    /**
     * Closing leaves isScroll unchanged.
     */
    @OnClick(R.id.layout_close)
    void onCloseClick(View view) {
        dismiss();
    }
}
