/*
 * Both exits close the window first and then notify the optional callback set with
 * addButtonCallback. OK does so after a non-empty check, and Cancel goes through the overridden
 * cancel(), which the back key also reaches. Without a callback, either exit just closes the
 * dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Asks for the room password while entering a meeting. OK with a password closes the dialog and
 * hands the password on; OK with an empty field only shows an error. Cancel, and the back key
 * (cancel()), close it and cancel the entry.
 */
public class InputPasswordDialog extends BaseDialog implements View.OnClickListener {

    private EditText passwordEditText;
    private TextView errorTextView;
    private Button okButton;
    private Button cancelButton;
    private ButtonCallback buttonCallback;

    public InputPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_input_password);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        passwordEditText = findViewById(R.id.et_room_password);
        errorTextView = findViewById(R.id.tv_password_error);
        okButton = findViewById(R.id.btn_password_ok);
        cancelButton = findViewById(R.id.btn_password_cancel);
    }

    @Override
    protected void initValues() {
        // Touches outside do nothing, so the only exits are the two buttons and back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void addButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }

    public void setError(String error) {
        errorTextView.setText(error);
        // A null or empty error hides the line, so setError(null) clears an error already shown.
        errorTextView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // Not trimmed: a password of only spaces counts as entered and is passed on as typed.
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                setError(context.getString(R.string.fmc_dialog_input_room_password));
                return;
            }
            // The window closes before okOnClick runs, the same order cancel() uses.
            dismiss();
            if (buttonCallback != null) {
                buttonCallback.okOnClick(password);
            }
        } else {
            // Any view other than OK is the cancel button and is handled as a cancel.
            cancel();
        }
    }

    @Override
    public void cancel() {
        // Calls dismiss() rather than the framework cancel, so the owner learns of the cancel only
        // through cancelOnClick.
        dismiss();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }

    public interface ButtonCallback {
        void okOnClick(String password);

        void cancelOnClick();
    }
}
