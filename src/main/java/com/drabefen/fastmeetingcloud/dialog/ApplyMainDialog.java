/*
 * A StandardDialog with a wrap-height layout and one OK button. The overrides add the message, the
 * button text and a dismissing click handler on top of the parent's setup.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * One-button notice that an action needs the main speaker role; by default it asks the user to
 * apply for it first, setMsgText replaces the message. OK only closes it.
 */
public class ApplyMainDialog extends StandardDialog {

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT, true);
    }

    @Override
    protected void initViews() {
        // super runs first, so the parent's views are set up before the texts are put on them.
        super.initViews();
        setMsgText(R.string.fmc_dialog_apply_main_first);
        setOkButtonText(R.string.hst_ok);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                dismiss();
            }
        });
    }
}
