/*
 * Builds a dialog on the translucent no-title theme. Once the dialog is created, its window gets a
 * transparent background and is stretched to match the parent both ways.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that covers the whole window, without title and with a transparent background: the
 * content layout draws its own.
 */
public class BaseFullScreenDialog extends BaseDialog {

    public BaseFullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A dialog can have no window; then the theme's own background and size stay as they are.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The size is set after super.onCreate, on the window that call has set up.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
