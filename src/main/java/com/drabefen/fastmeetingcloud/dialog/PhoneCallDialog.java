/*
 * Drives an outgoing-call screen. The chained setters only store the name, ring, vibration, group
 * flag and callback; buildToShow applies the group icon and shows the dialog. Each start posts a
 * one-minute timeout on the main looper and begins the optional looping ring and vibration. onStop
 * runs on every dismiss and undoes all three. Hanging up, whether by tap or by timeout, calls the
 * callback and then dismisses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Full-screen "calling by phone" screen of the phone meeting, built with chained setters and
 * shown by buildToShow. Hang up, and a call nobody answers within a minute, run the callback
 * (which hangs the call up) and close it; the presenter closes it too when the call state ends.
 */
public class PhoneCallDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 60 * 1000 = 60000 ms.
     */
    private static final long TIMEOUT_MILLIS = 60 * 1000;

    private TextView callNameTextView;
    private TextView cancelTextView;

    private boolean isNeedRing;
    private boolean isOpenVibrator;
    private boolean isManyCall;
    private HangUpCallback callback;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single stored Runnable, so removeCallbacks can find and cancel exactly the posted timeout.
     */
    private final Runnable timeoutTask = this::hangUp;

    public PhoneCallDialog(Context context) {
        super(context, R.style.dialog_call_style);
        setContentView(R.layout.meetingui_dialog_call_phone);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        callNameTextView = findViewById(R.id.tv_call_name);
        cancelTextView = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initValues() {
        // Not cancelable: the back key and outside touches do nothing, so the dialog ends only by
        // hang-up, timeout or a dismiss from outside.
        setCancelable(false);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void initListener() {
        cancelTextView.setOnClickListener(this);
    }

    public PhoneCallDialog setCallName(String name) {
        callNameTextView.setText(name);
        return this;
    }

    public PhoneCallDialog setNeedRing(boolean needRing) {
        isNeedRing = needRing;
        return this;
    }

    public PhoneCallDialog setOpenVibrator(boolean openVibrator) {
        isOpenVibrator = openVibrator;
        return this;
    }

    /**
     * A call to several people shows the group icon above the names.
     */
    public PhoneCallDialog isManyCall(boolean manyCall) {
        isManyCall = manyCall;
        return this;
    }

    public PhoneCallDialog setCallback(HangUpCallback callback) {
        this.callback = callback;
        return this;
    }

    public PhoneCallDialog buildToShow() {
        // The group flag is applied only here, so isManyCall must be called before buildToShow to
        // take effect.
        if (isManyCall) {
            callNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_call_group_user, 0, 0);
        } else {
            callNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        show();
        // Sized to fill the whole screen once the dialog has been shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removes any pending timeout first, so showing again restarts the full minute instead of
        // queuing a second hang-up.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
        if (isNeedRing) {
            // MediaPlayer.create returns null when the sound cannot be prepared; the call then
            // goes on silently.
            mediaPlayer = MediaPlayer.create(context, R.raw.ring);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
        if (isOpenVibrator && vibrator != null && vibrator.hasVibrator()) {
            // The pattern is: wait 800 ms, vibrate 200 ms, wait 800 ms, vibrate 200 ms. Repeat
            // index 0 loops it from the start until cancel().
            vibrator.vibrate(new long[]{800, 200, 800, 200}, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the timeout so that a dialog already closed never hangs up later.
        handler.removeCallbacks(timeoutTask);
        if (mediaPlayer != null) {
            // Released and nulled, so the next onStart creates a fresh player and a second onStop
            // skips this block.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (isOpenVibrator && vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        hangUp();
    }

    /**
     * Runs the callback first, then dismisses; the dismiss leads to onStop, which stops the ring,
     * the vibration and the timeout. The timeout path reaches here from the handler on the main
     * thread.
     */
    private void hangUp() {
        if (callback != null) {
            callback.onHangUp();
        }
        dismiss();
    }

    public interface HangUpCallback {
        void onHangUp();
    }
}
