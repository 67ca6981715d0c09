/*
 * Null-tolerant checks and helpers that UI code calls before touching activities, dialogs, views
 * and text fields. On null input each one returns false or null, or does nothing, rather than
 * throwing.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Small UI checks and helpers.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityActive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17; below that, a non-finishing activity counts as
        // active.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isUiThread() {
        // A thread without a looper gets null here, so it is never taken for the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void removeViewFromParent(View view) {
        // Only a ViewGroup parent can remove a child; a view with no parent, or with another kind
        // of parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The activity behind a context, unwrapping ContextWrappers; null if there is none. */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is neither an Activity nor a wrapper, such as the base context at the
            // bottom of a chain, has no activity behind it.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper that returns itself as its base would loop forever, so the scan stops
            // there; a null base ends the while loop.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** Puts the cursor after the last character. */
    public static void setEditTextSelectionToEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }
}
