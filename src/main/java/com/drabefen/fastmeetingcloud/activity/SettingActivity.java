/*
 * Hosts a SettingLayout subclass inside a container; its overridden hooks choose which rows appear
 * and what a tapped row opens. The activity itself only refreshes the rows on resume and handles
 * leaving.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.manager.util.ScreenUtils;

/**
 * Settings before login (from the login and join screens): the server setting row leads to
 * ServerSettingActivity; about and feedback open their screens. The rows are re-read on every
 * resume, since the server screen may have changed them.
 */
public class SettingActivity extends BaseActivity implements BackToolBar.BackListener {

    private SettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_setting);
        BackToolBar toolBar = findViewById(R.id.setting_toolbar);
        toolBar.setTitleTextView(getString(R.string.hst_setting));
        toolBar.setBackListener(this);
        // The layout is built in code and added to the container rather than inflated from XML.
        settingLayout = new LoginSettingLayout(this);
        FrameLayout container = findViewById(R.id.setting_container);
        container.addView(settingLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show as well as on return from the server screen.
        settingLayout.updateSettingState();
    }

    @Override
    public void onBack() {
        // Back finishes with the closing animation used by the other entry screens.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The settings offered before login.
     */
    private static class LoginSettingLayout extends SettingLayout {

        LoginSettingLayout(Context context) {
            super(context);
        }

        /**
         * Before login a change only updates the displayed value.
         */
        @Override
        public void receiveVideoTypeChanged(int type) {
            displayReceiveVideoType(type);
        }

        @Override
        protected void setRotateVisibility() {
            // Rotation, device and token rows are hidden before login; only the server row is
            // forced visible.
            rlScreenRotate.setVisibility(GONE);
        }

        @Override
        protected void setServerVisibility() {
            rlSetServer.setVisibility(VISIBLE);
        }

        @Override
        protected void setMyDeviceVisibility() {
            rlMyDevice.setVisibility(GONE);
        }

        @Override
        protected void setLoginTokenVisibility() {
            rlTokenLogin.setVisibility(GONE);
        }

        /**
         * Left empty because the device row is hidden here.
         */
        @Override
        protected void showMyDeviceView() {
        }

        @Override
        protected void showAboutView() {
            Intent intent = new Intent(context, AboutActivity.class);
            // The about screen is asked to show its update entry.
            intent.putExtra("isUpdateVisible", true);
            context.startActivity(intent);
        }

        @Override
        protected void showFeedBackView() {
            context.startActivity(new Intent(context, FeedbackActivity.class));
        }
    }
}
