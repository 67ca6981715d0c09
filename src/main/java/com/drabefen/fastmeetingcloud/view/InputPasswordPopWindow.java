/*
 * Centered full-screen popup with two modes, switched by setViewInputShow: applying for the
 * manager role with a password, or giving the role up. Confirm reads the meeting's user model from
 * MeetingModule, sends applyToBeManager or abandonTheManager, then reports the mode and the text
 * to OnConfirmListener. In apply mode the window stays open so an error can be shown with
 * setErrorShow. In give-up mode it closes at once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.manager.util.UiHelper;

/**
 * Apply for, or give up, the host (manager) role. With the password input shown, confirming sends
 * the password as a chair-right request; a wrong password comes back through MoreFragment as
 * setErrorShow. Without the input, confirming gives the role up and closes the window.
 */
public class InputPasswordPopWindow extends PopupWindow {

    private final Activity activity;
    private final OnConfirmListener confirmListener;
    private final TextView titleTextView;
    private final EditText passwordEditText;
    private final TextView errorTextView;
    /**
     * Decides what confirm does; setViewInputShow keeps it in step with the input's visibility.
     */
    private boolean inputShow = true;

    public InputPasswordPopWindow(Activity activity, OnConfirmListener confirmListener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.confirmListener = confirmListener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_input_password, null);
        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleTextView = contentView.findViewById(R.id.tv_password_title);
        passwordEditText = contentView.findViewById(R.id.et_manager_password);
        errorTextView = contentView.findViewById(R.id.tv_password_error);
        contentView.findViewById(R.id.btn_password_cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.btn_password_confirm).setOnClickListener(v -> confirm());
    }

    /**
     * true: apply for the role with a password; false: give the role up (no input).
     */
    public void setViewInputShow(boolean show) {
        inputShow = show;
        passwordEditText.setVisibility(show ? View.VISIBLE : View.GONE);
        titleTextView.setText(show ? R.string.hst_more_apply_manager : R.string.hst_more_abandon_manager);
        // Clears any error left over from the other mode.
        setErrorShow(false, 0);
    }

    /**
     * stringId is read only when show is true, so passing 0 is fine for hiding.
     */
    public void setErrorShow(boolean show, int stringId) {
        if (show) {
            errorTextView.setText(stringId);
            errorTextView.setVisibility(View.VISIBLE);
        } else {
            errorTextView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            // Each opening starts with an empty field, so a previously typed password is not shown
            // again.
            passwordEditText.setText("");
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Every close path, cancel and give-up alike, goes through here and hides the soft
        // keyboard first.
        AndroidUiHelper.hideKeyBoard(activity, passwordEditText);
        super.dismiss();
    }

    private void confirm() {
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface(ModuleContext.USER_MODEL);
        String password = passwordEditText.getText().toString();
        if (inputShow) {
            // An empty password stops here with an error and without calling the listener.
            if (TextUtils.isEmpty(password)) {
                setErrorShow(true, R.string.meetingui_manager_not_empty);
                return;
            }
            setErrorShow(false, 0);
            // With no user model the request is skipped, but the listener is still told.
            if (userModel != null) {
                userModel.applyToBeManager(password);
            }
        } else {
            if (userModel != null) {
                userModel.abandonTheManager();
            }
            // Only the give-up path closes the window; the apply path stays open and waits for the
            // result.
            dismiss();
        }
        if (confirmListener != null) {
            confirmListener.onConfirm(inputShow, password);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean apply, String password);
    }
}
