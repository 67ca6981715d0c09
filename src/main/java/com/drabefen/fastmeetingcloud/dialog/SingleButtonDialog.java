/*
 * Preconfigures StandardDialog with an OK label and a default listener that dismisses on the right
 * button.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * A message with a single OK button that closes it, unless the caller sets its own button
 * listener.
 */
public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context) {
        // Defaults to the WRAP_HEIGHT layout.
        this(context, DialogLayout.WRAP_HEIGHT);
    }

    public SingleButtonDialog(Context context, DialogLayout layout) {
        super(context, layout, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setOkButtonText(R.string.hst_ok);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Installed during construction, so a listener the caller sets later takes its place. Only
        // onRightButtonClick is overridden here.
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                dismiss();
            }
        });
    }
}
