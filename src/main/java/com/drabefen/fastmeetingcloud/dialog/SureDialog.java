/*
 * A confirmation made of a message and two buttons, whose sure button hands the dialog itself to a
 * ClickListener.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Asks the user to confirm an action, e.g. calling the service number. Cancel only closes it;
 * sure closes it and runs the click listener.
 */
public class SureDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;

    private ClickListener clickListener;

    /**
     * The caller chooses the theme; the layout is always dialog_sure.
     */
    public SureDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_sure);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    public void setMessage(String message) {
        // Each call replaces the whole message text.
        tvMessage.setText(message);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first. Only the sure button, matched by identity with btnSure,
        // reaches the listener.
        dismiss();
        if (v == btnSure && clickListener != null) {
            // The dialog is passed so the listener can refer to it, though it is already dismissed
            // by this point.
            clickListener.onSureClick(this);
        }
    }

    public interface ClickListener {
        void onSureClick(Dialog dialog);
    }
}
