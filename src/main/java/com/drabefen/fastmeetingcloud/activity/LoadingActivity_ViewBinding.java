/*
 * Fills LoadingActivity's loading image, progress text and cancel text fields from the decor view
 * or a given root, and throws if any of the three views is absent or of the wrong type. unbind
 * nulls those fields and may be called only once; a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class LoadingActivity_ViewBinding implements Unbinder {
    private LoadingActivity target;

    public LoadingActivity_ViewBinding(LoadingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoadingActivity_ViewBinding(LoadingActivity target, View source) {
        this.target = target;

        target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingImageView'", ImageView.class);
        target.progressTextView = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'progressTextView'", TextView.class);
        target.cancelTextView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LoadingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingImageView = null;
        target.progressTextView = null;
        target.cancelTextView = null;
    }
}
