/*
 * Looks up the input method service once in the constructor and uses it to open the keyboard on a
 * view or close it for that view's window. Both calls do nothing when the service or the view is
 * null.
 */
package com.bravodex.meetingui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class SoftKeyboardHelper {

    private final InputMethodManager imm;

    public SoftKeyboardHelper(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showSoftKeyboard(View view) {
        if (imm != null && view != null) {
            // Focus is requested first because the input method shows only for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        if (imm != null && view != null) {
            // The hide is tied to the view's window token rather than to the view itself.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
