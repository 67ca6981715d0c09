/*
 * Blocks the first run with an agree or disagree choice and, on disagree, ends the activity that
 * owns the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * First-run privacy consent, shown by GuideActivity. Agree closes the dialog (GuideActivity asks
 * for the permissions once it is dismissed); disagree closes it and the activity. The back key
 * does not skip it.
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so that disagree can finish it; the dialog is built on this same activity.
     */
    private final Activity activity;

    public PrivacyDialog(Activity activity) {
        super(activity, R.style.inputRoomPasswordDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_privacy);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        // The back key and outside touches are ignored, so a button is the only way out.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_privacy_agree).setOnClickListener(this);
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; only disagree also finishes the activity.
        dismiss();
        if (v.getId() == R.id.btn_privacy_disagree) {
            activity.finish();
        }
    }
}
