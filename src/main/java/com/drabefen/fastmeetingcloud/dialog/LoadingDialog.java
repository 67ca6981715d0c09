/*
 * Inflates the loading layout in the constructor and stops outside touches from closing it.
 * Subclasses reuse its layout and views.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * A spinner with a "loading" line, shown while work runs in the background.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_loading);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        // A stray tap cannot hide the spinner while the work is still running.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
    }
}
