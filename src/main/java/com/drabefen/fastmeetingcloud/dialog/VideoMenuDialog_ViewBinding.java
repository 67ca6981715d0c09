/*
 * Fills VideoMenuDialog's six bound view fields by looking up required views by id and checking
 * their types. The one-argument constructor searches the dialog window's decor view. unbind nulls
 * the same six fields and clears the target, so a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VideoMenuDialog_ViewBinding implements Unbinder {
  private VideoMenuDialog target;

  public VideoMenuDialog_ViewBinding(VideoMenuDialog target) {
    // The dialog must already have a window and content, because the lookups run against its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoMenuDialog_ViewBinding(VideoMenuDialog target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws, and the field name string appears in that
    // error.
    target.localVideoTextView = Utils.findRequiredViewAsType(source, R.id.local_video_textview, "field 'localVideoTextView'", TextView.class);
    target.mainSpeakerTextview = Utils.findRequiredViewAsType(source, R.id.main_speaker_textview, "field 'mainSpeakerTextview'", TextView.class);
    target.disableVideoTextview = Utils.findRequiredViewAsType(source, R.id.disable_video_textview, "field 'disableVideoTextview'", TextView.class);
    target.mainSpeakerContainer = Utils.findRequiredViewAsType(source, R.id.main_speaker_linearlayout, "field 'mainSpeakerContainer'", LinearLayout.class);
    target.localVideoContainer = Utils.findRequiredViewAsType(source, R.id.local_video_linearlayout, "field 'localVideoContainer'", LinearLayout.class);
    target.disableVideoContainer = Utils.findRequiredViewAsType(source, R.id.disable_video_linearlayout, "field 'disableVideoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoMenuDialog target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind fails fast instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.localVideoTextView = null;
    target.mainSpeakerTextview = null;
    target.disableVideoTextview = null;
    target.mainSpeakerContainer = null;
    target.localVideoContainer = null;
    target.disableVideoContainer = null;
  }
}
