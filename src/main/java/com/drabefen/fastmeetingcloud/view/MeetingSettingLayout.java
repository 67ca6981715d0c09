/*
 * Subclass of SettingLayout that fills its visibility hooks for use inside a meeting: rotation and
 * my device are shown, server and token login are hidden. About, feedback and my device open as
 * dialogs. Each dialog is created once on first use and reused, and is shown only if it is not
 * already showing.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.dialog.FeedbackDialog;
import com.drabefen.fastmeetingcloud.dialog.RobotPenDialog;
import com.drabefen.manager.util.ScreenUtils;

/**
 * The settings list inside a meeting (SettingDialog): the server cannot be changed here, screen
 * rotation and "my device" (robot pen) are offered, and about / feedback / my device open as
 * dialogs over the meeting instead of new screens.
 */
public class MeetingSettingLayout extends SettingLayout {

    /**
     * Each is created with the orientation current when it is first opened; later rotation reaches
     * only this one, through changeChildDialogLayout.
     */
    private RobotPenDialog robotPenDialog;
    private AboutDialog aboutDialog;
    private FeedbackDialog feedbackDialog;

    public MeetingSettingLayout(Context context) {
        this(context, null);
    }

    public MeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-applies the orientation-dependent toolbar height of the child dialog that has one.
     */
    public void changeChildDialogLayout() {
        // Does nothing until the device dialog has been opened once.
        if (robotPenDialog != null) {
            robotPenDialog.setToolBarHeight();
        }
    }

    @Override
    public void receiveVideoTypeChanged(int type) {
        // Here a change of the receive-video type only updates the displayed value.
        displayReceiveVideoType(type);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(VISIBLE);
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(VISIBLE);
    }

    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(GONE);
    }

    @Override
    protected void showMyDeviceView() {
        if (robotPenDialog == null) {
            robotPenDialog = new RobotPenDialog(context, ScreenUtils.isPortrait(context));
        }
        // The guard keeps repeated taps from showing the same dialog twice.
        if (!robotPenDialog.isShowing()) {
            robotPenDialog.show();
        }
    }

    @Override
    protected void showAboutView() {
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(context, ScreenUtils.isPortrait(context));
        }
        if (!aboutDialog.isShowing()) {
            aboutDialog.show();
        }
    }

    @Override
    protected void showFeedBackView() {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(context, ScreenUtils.isPortrait(context));
        }
        if (!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }
}
