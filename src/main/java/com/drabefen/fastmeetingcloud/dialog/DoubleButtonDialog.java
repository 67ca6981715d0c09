/*
 * One instance is configured by the chaining setters after construction and then shown. The
 * five-argument constructor fills the title, message and button texts from resource ids. Timer and
 * vibration are flags read in onStart and undone in onStop, so they follow the window's visibility
 * rather than calls to show or dismiss. The check state is held both in a field and in the
 * CheckBox, and setCheckState is the only place that sets both together.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Prompt with a title, a message and two buttons, built by chained setters. The buttons only call
 * the listener; the listener dismisses the dialog. An optional "don't remind me again" row is
 * driven by setCheckListener/setCheckState. openTimer closes an unanswered dialog after a minute,
 * openVibrator vibrates while it shows (both used for meeting invitations).
 */
public class DoubleButtonDialog extends BaseDialog implements View.OnClickListener {

    /**
     * One minute before a dialog with openTimer closes itself.
     */
    private static final long TIMEOUT_MILLIS = 60 * 1000;

    private TextView titleTextView;
    private TextView contentTextView;
    private Button leftButton;
    private Button rightButton;
    private View buttonDivider;
    private LinearLayout checkLayout;
    private CheckBox checkBox;

    private IOnClickListener listener;
    private boolean isCheck;
    private boolean isOpenTimer;
    private boolean isOpenVibrator;
    private Vibrator vibrator;
    /**
     * Main-looper handler, so the timeout dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the pending timeout.
     */
    private final Runnable timeoutTask = this::dismiss;

    public DoubleButtonDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_double_button);
        initViews();
        initValues();
        initListener();
    }

    /**
     * Each id goes through context.getString, so all four must be valid string resources.
     */
    public DoubleButtonDialog(Context context, int titleId, int contentId, int leftTextId, int rightTextId) {
        this(context);
        setTitle(context.getString(titleId));
        setContentData(context.getString(contentId));
        setLeftButtonText(context.getString(leftTextId));
        setRightButtonText(context.getString(rightTextId));
    }

    /**
     * Same as the one-argument constructor; used to start a setter chain.
     */
    public static DoubleButtonDialog initInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    @Override
    protected void initViews() {
        titleTextView = findViewById(R.id.tv_double_title);
        contentTextView = findViewById(R.id.tv_double_content);
        leftButton = findViewById(R.id.btn_double_left);
        rightButton = findViewById(R.id.btn_double_right);
        buttonDivider = findViewById(R.id.view_double_divider);
        checkLayout = findViewById(R.id.ll_double_check);
        checkBox = findViewById(R.id.cb_double_check);
    }

    @Override
    protected void initValues() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentTextView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * @param color a colour value (not a resource id)
     */
    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * The divider goes too, leaving the right button on its own.
     */
    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        return this;
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same as setListener, but it returns nothing, so it cannot be chained.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public DoubleButtonDialog setCancelViewVisibility(int visibility) {
        checkLayout.setVisibility(visibility);
        return this;
    }

    public boolean getCancelViewVisibility() {
        return checkLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * isCheck changes only through setCheckState, so the caller's row listener has to call it to
     * flip the state.
     */
    public DoubleButtonDialog setCheckListener(View.OnClickListener checkListener) {
        checkLayout.setOnClickListener(checkListener);
        return this;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheckState(boolean check) {
        isCheck = check;
        checkBox.setChecked(check);
    }

    /**
     * Read only in onStart, so it must be set before the dialog is shown.
     */
    public DoubleButtonDialog openTimer(boolean open) {
        isOpenTimer = open;
        return this;
    }

    public DoubleButtonDialog openVibrator(boolean open) {
        isOpenVibrator = open;
        return this;
    }

    /**
     * Same as show().
     */
    public void initShow() {
        show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isOpenTimer) {
            // Removing the old timeout first means a dialog shown again gets a fresh full minute
            // rather than two pending timeouts.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        }
        // hasVibrator guards against devices that report the service but have no motor.
        if (isOpenVibrator && vibrator != null && vibrator.hasVibrator()) {
            // Repeats 200 ms on, 800 ms off until the dialog stops.
            vibrator.vibrate(new long[]{800, 200, 800, 200}, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Always cleared on stop, whether or not the timer was opened, so a closed dialog cannot
        // fire the timeout later.
        handler.removeCallbacks(timeoutTask);
        if (isOpenVibrator && vibrator != null) {
            // Stops the repeating pattern started in onStart.
            vibrator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button just closes the dialog. With a listener, the dialog
        // stays open until the listener dismisses it.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == leftButton) {
            listener.leftButtonClick(this);
        } else if (v == rightButton) {
            listener.rightButtonClick(this);
        }
    }

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
