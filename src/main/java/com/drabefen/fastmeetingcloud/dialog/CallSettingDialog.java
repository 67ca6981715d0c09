/*
 * Full-screen settings dialog with a single checkbox that stores a "callSetting" boolean through
 * ShareUtil and slides its content panel in from the right and back out. The constructor sets the
 * layout and reads display metrics, then runs view setup, listener registration and animator
 * creation in that order; the animators depend on the metrics and on callSeetingRoot. show()
 * resizes the window and starts the slide-in. dismiss() only starts the slide-out, and the real
 * dismissal happens in the slide-out's end callback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ShareUtil;

/**
 * 呼叫管理设置
 */
public class CallSettingDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.call_setting_switch)
    CheckBox callSettingSwitch;
    @BindView(R.id.ll_call_setting)
    LinearLayout callSeetingRoot;

    private DisplayMetrics metrics;
    private ObjectAnimator showAnim;
    private ObjectAnimator hideAnim;
    /**
     * Duration in milliseconds shared by both slide animations.
     */
    private final int animDuration = 250;

    public CallSettingDialog(Context context) {
        super(context,true);
        // Stores the context in the inherited field before initViews reads the preference through
        // it.
        this.context = context;
        setContentView(R.layout.dialog_call_setting);
        metrics = context.getResources().getDisplayMetrics();
        initViews();
        initValues();
        initListener();
        initAnim();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(R.string.hst_call_setting);
        // A missing preference counts as enabled. The checkbox is set here, before initListener
        // attaches the change listener, so this initial state is not written back to the
        // preference.
        if (ShareUtil.getBoolean(context,"callSetting",true)){
            callSettingSwitch.setChecked(true);
        }else {
            callSettingSwitch.setChecked(false);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
        callSettingSwitch.setOnCheckedChangeListener(this);
    }

    private void initAnim() {
        // Starts the panel shifted right by 80% of the screen width and slides it to its normal
        // place; on a 1080 px wide screen it moves from 864 px to 0.
        showAnim = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", (int)( metrics.widthPixels * 0.8),0);
        showAnim.setDuration(animDuration);
        showAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnim = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", 0, (int)( metrics.widthPixels * 0.8));
        hideAnim.setDuration(animDuration);
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the superclass dismiss directly because this class's dismiss() only starts
                // this animation; calling it here would restart the slide-out instead of closing.
                CallSettingDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so any click here closes the dialog.
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
                ShareUtil.setShare(context, "callSetting", true);
        }else {
                ShareUtil.setShare(context, "callSetting", false);
        }
    }

    @Override
    public void show() {
        super.show();
        // The back key can close the dialog, and because Dialog.cancel goes through dismiss() it
        // also plays the slide-out; touches outside the panel are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Removing the decor view's padding lets the content fill the whole window, which is sized
        // to MATCH_PARENT above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
        showAnim.start();
    }

    @Override
    public void dismiss() {
            // Starts the slide-out instead of closing at once; the window closes when hideAnim
            // ends.
            hideAnim.start();
    }
}
