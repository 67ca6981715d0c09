/*
 * Binds VideoFragment's FrameLayout and its two filler views to their ids in the inflated layout.
 * The fillers are looked up as plain Views without a type cast. unbind sets those three fields
 * back to null.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;

        target.bigVideoLayout = Utils.findRequiredViewAsType(source, R.id.big_video_layout, "field 'bigVideoLayout'", FrameLayout.class);
        target.bottomFillView = Utils.findRequiredView(source, R.id.bottom_fill_view, "field 'bottomFillView'");
        target.endFillView = Utils.findRequiredView(source, R.id.end_fill_view, "field 'endFillView'");
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // target is cleared on the first call, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bigVideoLayout = null;
        target.bottomFillView = null;
        target.endFillView = null;
    }
}
