/*
 * Dialog base that guards show and dismiss. When built with an Activity context, each call goes
 * through only while Utils.isActivityActive reports the activity as active; otherwise it is logged
 * and skipped. Any exception from either call is caught and logged as a warning instead of being
 * thrown.
 */
package com.bravodex.meetingui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.utils.Utils;

public class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    /**
     * Kept so show and dismiss can check whether the owning context is an Activity.
     */
    protected Context ctx;

    public BaseDialog(Context context) {
        super(context);
        this.ctx = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.ctx = context;
    }

    @Override
    public void show() {
        try {
            if (ctx instanceof Activity) {
                if (Utils.isActivityActive((Activity) ctx)) {
                    super.show();
                } else {
                    Log.i(TAG, "the activity is finishing return, do not call show");
                }
            } else {
                super.show();
            }
        }catch (Exception e) {
            Log.w(TAG, "show dialog exception:" + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            if (ctx instanceof Activity) {
                if (Utils.isActivityActive((Activity) ctx)) {
                    super.dismiss();
                } else {
                    Log.i(TAG, "the activity is finishing return, do not call dismiss");
                }
            } else {
                super.dismiss();
            }
        }catch (Exception e) {
            Log.w(TAG, "dismiss dialog exception:" + e.getMessage());
        }
    }
}
