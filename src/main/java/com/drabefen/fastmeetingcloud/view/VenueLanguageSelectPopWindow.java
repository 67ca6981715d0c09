/*
 * Full-screen popup that shows a VenueLanguageSelectView list and reports the chosen
 * TranslateLanguage. The constructor inflates the layout, finds the views and wires the close and
 * OK buttons. setData fills the list, and show displays the popup centred on the activity's decor
 * view. A click on either button dismisses it; OK also shows a toast and passes the selection to
 * the callback in Message.obj.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 语言选择弹窗
 */
public class VenueLanguageSelectPopWindow extends BasePopWindow implements View.OnClickListener {

    View rootView;
    ImageView ivClose;
    VenueLanguageSelectView selectView;
    Button btnOk;
    private Activity activity;
    private Handler.Callback callback;

    public VenueLanguageSelectPopWindow(Activity activity) {
        this.activity = activity;

        rootView = LayoutInflater.from(activity).inflate(R.layout.popwindow_venue_language_select, null);
        setContentView(rootView);

        initViews();

        initValues();

        initListeners();
    }

    @Override
    protected void initViews(Object... objs) {
        // Window fills the screen in both dimensions.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        ivClose = rootView.findViewById(R.id.layout_close);
        selectView = rootView.findViewById(R.id.recyclerView);
        btnOk = rootView.findViewById(R.id.btn_ok);
    }

    @Override
    protected void initValues(Object... objs) {

    }

    @Override
    protected void initListeners(Object... objs) {
        ivClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first for both buttons, so the popup closes even when nothing is selected.
        dismiss();
        if (v.getId() == R.id.btn_ok) {
            TranslateLanguage mSelected = selectView.getSelectedItem();
            // getSelectedItem gives null for a missing list or an out-of-range position; then
            // there is no toast and no callback.
            if (mSelected == null) {
                return;
            }

            ToastUtils.shortToast(activity.getString(R.string.selected_format_for_str, mSelected.languageDesc));
            if (callback != null) {
                // The message is taken from the shared pool and handed straight to the callback on
                // this thread, not posted through a Handler.
                Message msg = Message.obtain();
                msg.obj = mSelected;
                callback.handleMessage(msg);
            }
        }
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * A null array reaches the view as a null list, which shows zero rows; a row whose language
     * code matches oldSelectedCode is preselected.
     */
    public void setData(TranslateLanguage[] data, String oldSelectedCode){
        List<TranslateLanguage> languageList = null;
        if (data != null){
            languageList = Arrays.asList(data);
        }
        selectView.setData(languageList, oldSelectedCode);
    }

    @Override
    public void dismiss() {
        // The fade runs 100 ms and the real dismissal is posted after the same delay; it is
        // skipped if UiHelper reports the activity inactive.
        startBackgroundTweenAnimation(false, 100);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    // The qualified call reaches BasePopWindow's dismiss; a plain dismiss() would
                    // re-enter this override.
                    VenueLanguageSelectPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // No-op when the popup is already showing or the activity is not active.
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            startBackgroundTweenAnimation(true, 350);
        }
    }

    private void startBackgroundTweenAnimation(boolean isShowing, int time) {
        ValueAnimator animator;
        if (isShowing) {
            // Animates an int from 0 to 153 when showing and back when hiding, over the given
            // duration; the listener reads the value each frame.
            animator = ValueAnimator.ofInt(0, 153);
        } else {
            animator = ValueAnimator.ofInt(153, 0);
        }
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
            }
        });
        animator.start();
    }
}
