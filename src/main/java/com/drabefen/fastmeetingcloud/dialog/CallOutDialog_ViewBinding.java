/*
 * Looks up thirteen views of a CallOutDialog by resource id, stores them in its package-visible
 * fields, and clears them again on unbind, following ButterKnife's Unbinder contract. Every lookup
 * goes through Utils.findRequiredViewAsType, which throws when an id is absent from the view tree
 * or the view is not of the requested class. So the dialog's layout must contain every listed id
 * with a matching widget type. The binding must be created after the dialog's content view is set,
 * and unbind may be called only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallOutDialog_ViewBinding implements Unbinder {
  private CallOutDialog target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the dialog window,
   * including its content layout, can be found.
   */
  public CallOutDialog_ViewBinding(CallOutDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallOutDialog_ViewBinding(CallOutDialog target, View source) {
    this.target = target;

    target.videoShowLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_video_show, "field 'videoShowLinearLayout'", LinearLayout.class);
    target.callNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'callNameTextView'", TextView.class);
    target.callTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_call_tip, "field 'callTipTextView'", TextView.class);
    target.groupCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_all_name, "field 'groupCallNameTextView'", TextView.class);
    target.callOutCloseTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_out_close, "field 'callOutCloseTextView'", TextView.class);
    target.callOutToAduioTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_out_to_audio, "field 'callOutToAduioTextView'", TextView.class);
    target.videoCallRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_call, "field 'videoCallRelativeLayout'", RelativeLayout.class);
    target.audioCallNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_call_name, "field 'audioCallNameTextView'", TextView.class);
    target.audiocallOutCloseTextView = Utils.findRequiredViewAsType(source, R.id.ib_call_audio_close, "field 'audiocallOutCloseTextView'", TextView.class);
    target.audioOutTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_out_tip, "field 'audioOutTipTextView'", TextView.class);
    // ll_audio_show is requested as a RelativeLayout, so the layout must declare that view with a
    // RelativeLayout type or binding fails.
    target.audioCallLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_show, "field 'audioCallLinearLayout'", RelativeLayout.class);
    target.audioGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_audio_group_all_name, "field 'audioGroupNameTextView'", TextView.class);
    target.meetingGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_meeting_group_all_name, "field 'meetingGroupNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CallOutDialog target = this.target;
    // A second unbind call ends here with an exception rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views; dialog code that reads these
    // fields afterwards gets null.
    target.videoShowLinearLayout = null;
    target.callNameTextView = null;
    target.callTipTextView = null;
    target.groupCallNameTextView = null;
    target.callOutCloseTextView = null;
    target.callOutToAduioTextView = null;
    target.videoCallRelativeLayout = null;
    target.audioCallNameTextView = null;
    target.audiocallOutCloseTextView = null;
    target.audioOutTipTextView = null;
    target.audioCallLinearLayout = null;
    target.audioGroupNameTextView = null;
    target.meetingGroupNameTextView = null;
  }
}
