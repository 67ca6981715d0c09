/*
 * Fills the standard two-button dialog with the whiteboard save question and its no and yes
 * labels.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * Asks whether to save the whiteboard that is being closed: the left button closes without
 * saving, the right one saves first. The caller's button listener does both and dismisses.
 */
public class SaveWbDialog extends StandardDialog {

    public SaveWbDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        // super.initViews runs first so the message and button views exist before their texts are
        // set.
        super.initViews();
        setMsgText(R.string.fmc_dialog_save_wb_tip);
        setCancelButtonText(R.string.fmc_dialog_save_wb_no);
        setOkButtonText(R.string.fmc_dialog_save_wb_yes);
    }
}
