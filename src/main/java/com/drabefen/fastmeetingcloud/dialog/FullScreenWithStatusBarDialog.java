/*
 * Two constructors: the theme one makes the window fill the screen. The orientation one uses the
 * fixed status-bar theme and then adds the fullscreen flag for landscape.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * A dialog that fills the screen like a page. In portrait the status bar stays visible (in the
 * accent colour of its style); in landscape the window hides it.
 */
public abstract class FullScreenWithStatusBarDialog extends BaseDialog {

    public FullScreenWithStatusBarDialog(Context context, boolean isPortrait) {
        // Chains to the theme constructor first, so the window is already full size when the
        // landscape flag is added.
        this(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        if (!isPortrait) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public FullScreenWithStatusBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
