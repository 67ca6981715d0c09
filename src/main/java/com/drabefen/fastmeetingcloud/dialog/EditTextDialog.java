/*
 * The constructor inflates the layout and routes both buttons to onClick. The owner sets a
 * listener and reads getContent inside a button callback, where it decides whether to close.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Asks for one line of text (the name of a new discussion group). The buttons only call the
 * listener, which checks getContent and dismisses; without a listener they just close.
 */
public class EditTextDialog extends BaseDialog implements View.OnClickListener {

    private EditText contentEditText;
    private Button leftButton;
    private Button rightButton;
    private IOnClickListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_edit_text);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        contentEditText = findViewById(R.id.et_edit_content);
        leftButton = findViewById(R.id.btn_edit_left);
        rightButton = findViewById(R.id.btn_edit_right);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * @return the entered text without leading and trailing blanks
     */
    public String getContent() {
        // Trimmed, so "  team  " gives "team" and input of only spaces gives an empty string.
        return contentEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons just close the dialog.
        if (listener == null) {
            dismiss();
        } else if (v == leftButton) {
            listener.leftButtonClick(this);
        } else {
            // Any clicked view other than the left button is treated as the right one.
            listener.rightButtonClick(this);
        }
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }
}
