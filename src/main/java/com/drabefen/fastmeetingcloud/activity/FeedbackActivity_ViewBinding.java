/*
 * Fills and clears FeedbackActivity's feedbackLayout field by view id. The one-argument
 * constructor searches the activity's decor view, and the two-argument one searches any given
 * root, failing if the id is absent or not a FeedbackLayout. unbind clears both the field and the
 * stored target, so a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackLayout'", FeedbackLayout.class);
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackLayout = null;
    }
}
