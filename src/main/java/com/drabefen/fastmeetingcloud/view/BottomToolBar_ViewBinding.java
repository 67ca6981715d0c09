/*
 * Connects BottomToolBar's seven @BindView fields to views found by id under a source view, and
 * clears them again on unbind. The one-argument constructor uses the toolbar itself as the search
 * root. ButterKnife.bind(this) in BottomToolBar reaches this class.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BottomToolBar_ViewBinding implements Unbinder {
  private BottomToolBar target;

  public BottomToolBar_ViewBinding(BottomToolBar target) {
    this(target, target);
  }

  public BottomToolBar_ViewBinding(BottomToolBar target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has the wrong view type, and the quoted field name
    // appears in that error.
    target.speechTextView = Utils.findRequiredViewAsType(source, R.id.meeting_speech_textview, "field 'speechTextView'", TextView.class);
    target.videoTextView = Utils.findRequiredViewAsType(source, R.id.meeting_video_textview, "field 'videoTextView'", TextView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'videoContainer'", RelativeLayout.class);
    target.shareTextView = Utils.findRequiredViewAsType(source, R.id.meeting_share_textview, "field 'shareTextView'", TextView.class);
    target.usersTextView = Utils.findRequiredViewAsType(source, R.id.meeting_users_textview, "field 'usersTextView'", TextView.class);
    target.chatTextView = Utils.findRequiredViewAsType(source, R.id.meeting_chat_textview, "field 'chatTextView'", TextView.class);
    target.moreTextView = Utils.findRequiredViewAsType(source, R.id.meeting_more_textview, "field 'moreTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomToolBar target = this.target;
    // unbind works only once: the target is cleared, so a second call throws. After it runs, the
    // toolbar's bound fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speechTextView = null;
    target.videoTextView = null;
    target.videoContainer = null;
    target.shareTextView = null;
    target.usersTextView = null;
    target.chatTextView = null;
    target.moreTextView = null;
  }
}
