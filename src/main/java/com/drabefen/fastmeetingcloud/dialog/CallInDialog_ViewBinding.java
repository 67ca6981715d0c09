/*
 * Binds the eleven views of a CallInDialog by id from a root view into the dialog's
 * package-visible fields, and sets all of them back to null when unbind is called.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallInDialog_ViewBinding implements Unbinder {
    private CallInDialog target;

    /**
     * Uses the dialog window's decor view as the root, so the dialog's content view must already
     * be set, or the lookups below find nothing.
     */
    public CallInDialog_ViewBinding(CallInDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws when an id is missing from the root or the view is not of the
     * given class, so a layout change that drops or retypes any of these ids fails here; the
     * quoted field name is used in that error message.
     */
    public CallInDialog_ViewBinding(CallInDialog target, View source) {
        this.target = target;

        target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_show, "field 'videoShowLinearLayout'", LinearLayout.class);
        target.callNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'callNameTextView'", TextView.class);
        target.callTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'callTipTextView'", TextView.class);
        target.callInAudioRecvTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_recv, "field 'callInAudioRecvTextView'", TextView.class);
        target.callInCloseTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_in_close, "field 'callInCloseTextView'", TextView.class);
        target.callInVideoRecvTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_video_recv, "field 'callInVideoRecvTextView'", TextView.class);
        target.videoRecRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_in_show, "field 'videoRecRelativeLayout'", RelativeLayout.class);
        target.audioCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_call_name, "field 'audioCallNameTextView'", TextView.class);
        target.audioRefuseTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_close, "field 'audioRefuseTextView'", TextView.class);
        target.audioAnswerTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_audio_in_recv, "field 'audioAnswerTextView'", TextView.class);
        target.audioRecLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_in_show, "field 'audioRecLinearLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CallInDialog target = this.target;
        // The target is cleared at the end of unbind, so a second call lands here and throws
        // instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoShowLinearLayout = null;
        target.callNameTextView = null;
        target.callTipTextView = null;
        target.callInAudioRecvTextView = null;
        target.callInCloseTextView = null;
        target.callInVideoRecvTextView = null;
        target.videoRecRelativeLayout = null;
        target.audioCallNameTextView = null;
        target.audioRefuseTextView = null;
        target.audioAnswerTextView = null;
        target.audioRecLinearLayout = null;

        // Dropping the reference makes this binder single-use and stops it from keeping the dialog
        // alive.
        this.target = null;
    }
}
