/*
 * Full-screen popup anchored to the bottom of an activity's decor view, offering view, share and
 * cancel. Every button and the background close the popup first. For view or share the
 * OnButtonClickListener is then called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.UiHelper;

/**
 * Bottom menu for a recorded or shared file: view it, share it, or cancel. The views and clicks
 * are bound by FileShareMenuPopWindow_ViewBinding; a tap on the dimmed background closes it.
 */
public class FileShareMenuPopWindow extends PopupWindow {

    /**
     * Package-private so the generated binding can assign them during ButterKnife.bind.
     */
    Button buttonView;
    Button buttonShare;
    Button buttonCancel;

    private final Activity activity;
    private final OnButtonClickListener listener;

    public FileShareMenuPopWindow(Activity activity, OnButtonClickListener listener) {
        // MATCH_PARENT in both directions makes the popup cover the whole window, so a tap
        // anywhere reaches its background.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_file_share_menu, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * GONE takes the share button out of the layout, so the remaining buttons close the gap
     * instead of leaving a blank slot.
     */
    public void setButtonShareVisible(boolean visible) {
        buttonShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Showing is skipped for an inactive activity and when already shown, so repeated calls
        // open only one popup.
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    void onViewClick(View view) {
        // Dismissing before the callback lets the listener open another window without this one
        // still on top.
        dismiss();
        if (listener != null) {
            listener.onViewClicked();
        }
    }

    void onShareClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onShareClicked();
        }
    }

    void onCancelClick() {
        dismiss();
    }

    void onBackGroundClick() {
        dismiss();
    }

    public interface OnButtonClickListener {
        void onViewClicked();

        void onShareClicked();
    }
}
