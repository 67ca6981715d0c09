/*
 * Adds a settable message and a guarded back key to the loading spinner. The owner registers a
 * back callback and calls setCanceling(true) while the check is being cancelled, so further back
 * presses are dropped. show() clears that flag for the next use.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Spinner with a message while the app checks for an update. The back key does not close it: it
 * runs the back-pressed callback (which cancels the check) once, and is ignored while the check is
 * being cancelled.
 */
public class CheckUpdateProgressDialog extends LoadingDialog {

    private TextView messageTextView;
    private OnBackPressedCallback backPressedCallback;
    private boolean isCanceling;

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        // Reuses the loading layout's text view, which the LoadingDialog constructor has already
        // set as content.
        messageTextView = findViewById(R.id.tv_loading);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
    }

    public void setCanceling(boolean canceling) {
        isCanceling = canceling;
    }

    public void setOnBackPressedCallback(OnBackPressedCallback callback) {
        this.backPressedCallback = callback;
    }

    @Override
    public void show() {
        // Reset so a dialog shown again after an earlier cancel reacts to back again.
        isCanceling = false;
        super.show();
    }

    @Override
    public void onBackPressed() {
        if (isCanceling) {
            return;
        }
        if (backPressedCallback != null) {
            backPressedCallback.onBackPressed();
        } else {
            // Without a callback, back behaves as it does for any dialog.
            super.onBackPressed();
        }
    }

    public interface OnBackPressedCallback {
        void onBackPressed();
    }
}
