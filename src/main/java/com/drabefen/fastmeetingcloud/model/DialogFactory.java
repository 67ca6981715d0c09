/*
 * Builds single-button dialogs in the MIDDLE_134_HEIGHT layout: one overload takes a string
 * resource id and the other a ready string.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;

/**
 * Ready-made dialogs: a message in the 134-high middle layout with a single OK button.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * Only builds the dialog and fills in the message; show is never called here, so showing it is
     * left to the caller.
     */
    public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, int msgResId) {
        SingleButtonDialog dialog = new SingleButtonDialog(context, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        dialog.setMsgText(msgResId);
        return dialog;
    }

    public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, String msg) {
        SingleButtonDialog dialog = new SingleButtonDialog(context, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        dialog.setMsgString(msg);
        return dialog;
    }
}
