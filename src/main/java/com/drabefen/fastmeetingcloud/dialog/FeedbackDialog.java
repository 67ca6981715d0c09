/*
 * Hosts FeedbackLayout in a full-screen dialog and registers itself as the layout's listener, so
 * the layout's back action becomes dismiss().
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

/**
 * The feedback page shown over the meeting, in the layout of FeedbackActivity; its back action
 * closes the dialog.
 */
public class FeedbackDialog extends FullScreenWithStatusBarDialog implements FeedbackLayout.FeedbackListener {

    private FeedbackLayout feedbackLayout;

    public FeedbackDialog(Context context, boolean isPortrait) {
        // isPortrait decides in the superclass whether the status bar is hidden.
        super(context, isPortrait);
        setContentView(R.layout.activity_feedback);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        feedbackLayout = findViewById(R.id.feedback_content);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        // Without this, the layout's back action would have nothing to close.
        feedbackLayout.setFeedbackListener(this);
    }

    @Override
    public void onBack() {
        dismiss();
    }
}
