/*
 * Inflates the shared prompt layout into itself, sets its message to the manager-password request
 * and makes the password field visible. Both buttons route through this view's onClick by id.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravodex.meetingui.R;

/**
 * Popup content asking for the host (manager) password; confirm hands the text to the listener,
 * cancel goes back to the previous content.
 */
public class ManagerPasswordView extends BasePopupWindowContentView implements View.OnClickListener {

    public interface ManagerPasswordViewListener {

        void onClickConfirmManagerPasswordListener(String password);

        void onClickCancelManagerPasswordListener();
    }

    private final EditText passwordView;
    /**
     * Set after construction; with none set, confirm does nothing and cancel still steps back.
     */
    private ManagerPasswordViewListener managerPasswordViewListener;

    public ManagerPasswordView(Context context) {
        super(context);
        View.inflate(context, R.layout.meetingui_prompt_view, this);
        ((TextView) findViewById(R.id.tv_prompt_message)).setText(R.string.meetingui_input_manager_password);
        passwordView = findViewById(R.id.et_prompt_password);
        passwordView.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_prompt_cancel).setOnClickListener(this);
        findViewById(R.id.btn_prompt_confirm).setOnClickListener(this);
    }

    public void setManagerPasswordViewListener(ManagerPasswordViewListener listener) {
        this.managerPasswordViewListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_prompt_confirm) {
            if (managerPasswordViewListener != null) {
                // The password is trimmed, so surrounding spaces never reach the listener. The
                // popup stays open, leaving closing to the listener.
                managerPasswordViewListener.onClickConfirmManagerPasswordListener(passwordView.getText().toString().trim());
            }
        } else if (v.getId() == R.id.btn_prompt_cancel) {
            if (managerPasswordViewListener != null) {
                managerPasswordViewListener.onClickCancelManagerPasswordListener();
            }
            // The listener is told before the step back, while this view is still the top content.
            popupWindowBack();
        }
    }

    @Override
    public void recycle() {
        // Only drops the listener; the builder has already cleared the popup handle before calling
        // this.
        managerPasswordViewListener = null;
    }
}
