/*
 * Reuses the generic tip layout, with a single OK button, to show server text handed in through
 * setContent.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Shows the product-expiry reminder exactly as the server words it (ProductInfo.remindInfo); OK
 * closes it. It is a reminder: it blocks nothing and is shown again whenever the server reports
 * one.
 */
public class ProductExpireDialog extends BaseDialog {

    private TextView contentTextView;
    private Button okButton;

    public ProductExpireDialog(Activity activity) {
        super(activity, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_tip);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        contentTextView = findViewById(R.id.tv_tip);
        okButton = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initValues() {
        // The button label is set in code, so the shared layout's own label is never shown.
        okButton.setText(R.string.hst_ok);
    }

    @Override
    protected void initListener() {
        // OK only dismisses; nothing is reported back to the caller.
        okButton.setOnClickListener(v -> dismiss());
    }

    public void setContent(String content) {
        // The text is shown exactly as given; it can be set before or after the dialog is shown.
        contentTextView.setText(content);
    }
}
