/*
 * Configures the window once in the constructor (bottom gravity, slide animation, no decor
 * padding, full width) and resizes it for orientation after it is shown. Subclasses supply the
 * content and should open it with show(isPortrait), so the width matches the current orientation.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * A menu that slides in at the bottom of the screen: across the full width in portrait, and in
 * landscape centred at the width of the short screen side. A touch outside closes it.
 */
public abstract class BottomMenuDialog extends BaseDialog {

    public BottomMenuDialog(Context context) {
        super(context, R.style.NormalDialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_dialog);
            // Zeroing the decor view's padding lets the menu content reach the screen edges and
            // bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show(boolean isPortrait) {
        show();
        updateLayoutByOrientation(isPortrait);
    }

    public void updateLayoutByOrientation(boolean isPortrait) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (isPortrait) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The short side is the portrait width, so a 1080 × 2340 screen reporting 2340 × 1080
            // in landscape gets a 1080 px wide menu.
            window.setLayout(Math.min(metrics.widthPixels, metrics.heightPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
