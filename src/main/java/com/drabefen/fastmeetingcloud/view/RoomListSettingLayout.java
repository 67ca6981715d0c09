/*
 * Settings panel used on the meeting list screen. It fills SettingLayout's hooks by opening the
 * About and Feedback screens with slide transitions, and by hiding the server, screen-rotation,
 * token-login and my-device rows. The my-device and video-type hooks do nothing here.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;

/**
 * 会议列表设置界面
 */
public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context) {
        this(context,null);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showAboutView() {
        // The context field must be an Activity, because it is cast to one for
        // overridePendingTransition; any other context throws a ClassCastException.
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // Tells AboutActivity to show its update entry.
        bundle.putBoolean("isUpdateVisible", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * These rows are always hidden on this screen.
     */
    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(GONE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(GONE);
    }

    @Override
    protected void setLoginTokenVisibility() {
        String userLevel = GlobalData.getCurrentUserInfo() == null ? "" : GlobalData.getCurrentUserInfo().getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            rlTokenLogin.setVisibility(GONE);
        } else {
            rlTokenLogin.setVisibility(GONE);
        }
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    /**
     * Nothing happens for the my-device action or for video type changes.
     */
    @Override
    protected void showMyDeviceView() {

    }

    @Override
    public void receiveVideoTypeChanged(int type) {

    }
}
