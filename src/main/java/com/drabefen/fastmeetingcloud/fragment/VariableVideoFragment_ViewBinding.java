/*
 * Links VariableVideoFragment's one VariableLayout field to the view with the matching id in its
 * layout, and unbind clears that field. A second unbind throws, because the target is dropped on
 * the first call.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.VariableLayout;

public class VariableVideoFragment_ViewBinding implements Unbinder {
    private VariableVideoFragment target;

    public VariableVideoFragment_ViewBinding(VariableVideoFragment target, View source) {
        this.target = target;

        target.meetingVideoLayout = Utils.findRequiredViewAsType(source, R.id.fragment_variable_video_layout, "field 'meetingVideoLayout'", VariableLayout.class);
    }

    @Override
    public void unbind() {
        VariableVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.meetingVideoLayout = null;
    }
}
