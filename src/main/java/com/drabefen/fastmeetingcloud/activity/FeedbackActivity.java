/*
 * Hosts the feedback screen. onCreate sets the layout through ScreenUtils, registers this activity
 * as the FeedbackLayout's listener and records a "feedback_load" event. The layout's onBack
 * callback and the system back key both lead to onBack, which finishes the activity with a custom
 * exit animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 意见反馈界面
 */

public class FeedbackActivity extends BaseActivity implements FeedbackLayout.FeedbackListener {

    @BindView(R.id.feedback_content)
    FeedbackLayout feedbackLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_feedback);
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        feedbackLayout.setFeedbackListener(this);
        UmsAgent.onEvent("feedback_load");
    }

    @Override
    public void onBack() {
        finish();
        // The exit animation pair is applied right after finish() so it replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
