/*
 * Each public method only chooses the message and button texts and hands them to one private
 * builder. The builder fixes the title, attaches the listener, blocks cancelling and shows the
 * dialog. It then returns the dialog, so the caller keeps a handle to it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * Builds and shows the prompts that several screens share. Each one is a DoubleButtonDialog that
 * cannot be cancelled with the back key, so the caller's listener always decides the outcome.
 */
public class DialogHelper {

    /**
     * Only static helpers, so it is never instantiated.
     */
    private DialogHelper() {
    }

    /**
     * The server needs the older app: the right button opens or downloads it.
     */
    public static DoubleButtonDialog showLowVersionApkDialog(Context context, DoubleButtonDialog.IOnClickListener listener) {
        return show(context, R.string.fmc_dialog_low_version_apk, R.string.hst_cancel, R.string.fmc_dialog_low_version_open, listener);
    }

    /**
     * The account was signed in elsewhere: the right button signs in here again.
     */
    public static DoubleButtonDialog showForceLoginDialog(Context context, DoubleButtonDialog.IOnClickListener listener) {
        return show(context, R.string.fmc_dialog_force_login, R.string.hst_cancel, R.string.fmc_dialog_force_login_ok, listener);
    }

    /**
     * The account is in a meeting on another device, so it cannot be taken over here.
     */
    public static DoubleButtonDialog showForceFailByMeeting(Context context, DoubleButtonDialog.IOnClickListener listener) {
        // A plain cancel/OK pair. The message only informs, and the listener decides what each
        // button does.
        return show(context, R.string.fmc_dialog_force_fail_in_meeting, R.string.hst_cancel, R.string.hst_ok, listener);
    }

    private static DoubleButtonDialog show(Context context, int contentId, int leftId, int rightId,
                                           DoubleButtonDialog.IOnClickListener listener) {
        // All three prompts share the login-tip title.
        DoubleButtonDialog dialog = new DoubleButtonDialog(context, R.string.hst_login_tip, contentId, leftId, rightId);
        dialog.setListener(listener);
        // Set before showing, so the back key never closes it; only the buttons, through the
        // listener, can.
        dialog.setCancelable(false);
        // Returned already showing, so callers close it from their listener.
        dialog.initShow();
        return dialog;
    }
}
