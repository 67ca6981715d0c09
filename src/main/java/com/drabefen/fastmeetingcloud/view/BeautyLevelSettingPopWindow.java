/*
 * A full-screen popup that picks a beauty level from 1 to 5 with a seek bar. On close or OK it
 * applies the level to CameraDeviceController and saves it under "BEAUTY_LEVEL" with ShareUtil.
 * Seek bar progress 0 to 4 maps to level progress + 1, which is held in curProgress. Showing the
 * popup re-syncs the bar from the controller. Opening and closing each run a ValueAnimator, and
 * the real dismiss waits 100 ms and is skipped if the activity is no longer active.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;

import java.util.Locale;

public class BeautyLevelSettingPopWindow extends BasePopWindow implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{

    View rootView;
    ImageView ivClose;
    SeekBar seekBar;
    TextView tvProgress;
    Button buttonOk;

    private CameraDeviceController cameraDeviceController;
    private Activity activity;
    /**
     * The chosen level, from 1 to 5. Every progress change updates it, and it is written out when
     * the popup closes.
     */
    private int curProgress;

    public BeautyLevelSettingPopWindow(Activity activity) {
        super();
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.popwindow_beauty_level_setting, null);
        setContentView(rootView);

        // Order matters: initViews finds the views that initValues fills and initListeners
        // attaches to.
        initViews();
        initValues();
        initListeners();
    }


    @Override
    protected void initViews(Object... objs) {
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        ivClose = rootView.findViewById(R.id.layout_close);
        seekBar = rootView.findViewById(R.id.seekBar);
        tvProgress = rootView.findViewById(R.id.tv_progress);
        buttonOk = rootView.findViewById(R.id.buttonOk);
    }

    @Override
    protected void initValues(Object... objs) {
        cameraDeviceController = CameraDeviceController.getInstance();
        seekBar.setMax(4);
        // Controller level L maps to progress L-1, floored at 0. Level 3 gives progress 2, and
        // level 0 or 1 gives 0. Values above max are clamped to 4 by setProgress.
        int beautyLevel = Math.max(cameraDeviceController.getBeautyLevel() - 1, 0);
        seekBar.setProgress(beautyLevel);
        // The change listener is not attached yet, so this is called directly to set curProgress
        // and the label.
        onProgressChanged(seekBar, beautyLevel, false);
    }

    @Override
    protected void initListeners(Object... objs) {
        ivClose.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the close icon and OK save the current choice; closing does not revert the level.
        // The fade starts first, then the level is applied and stored.
        if (id == R.id.layout_close || id == R.id.buttonOk) {
            dismiss();
            cameraDeviceController.setBeautyLevel(curProgress);
            ShareUtil.setShare(activity, "BEAUTY_LEVEL", curProgress);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Beauty levels start at 1, seek bar progress at 0
        curProgress = progress + 1;
        // Formats curProgress into the resource string with a fixed locale, so the digits do not
        // depend on the device locale.
        tvProgress.setText(String.format(Locale.CHINA, activity.getString(R.string.hst_beauty_level_value), curProgress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void dismiss() {
        // The fade lasts 100 ms and the real dismiss is posted after the same 100 ms, so the
        // window closes as the fade ends.
        startBackgroundTweenAnimation(false, 100);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the real dismiss unless UiHelper reports the activity as active.
                if (UiHelper.isActivityActive(activity)) {
                    BeautyLevelSettingPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }
        if (!isShowing()) {
            // Re-syncs the bar with the controller's current level. The listener is attached by
            // now, so this also refreshes curProgress and the label.
            seekBar.setProgress(Math.max(cameraDeviceController.getBeautyLevel() - 1, 0));
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }

    private void startBackgroundTweenAnimation(boolean open, int delayTime) {
        ValueAnimator startAnimator = null;
        if (open) {
            startAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            startAnimator = ValueAnimator.ofInt(153, 0);
        }
        startAnimator.setDuration(delayTime);
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
            }
        });
        startAnimator.start();
    }

}
