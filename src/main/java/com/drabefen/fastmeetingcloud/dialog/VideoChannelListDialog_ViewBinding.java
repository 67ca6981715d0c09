/*
 * ButterKnife-style binder that fills two view fields of a VideoChannelListDialog and clears them
 * again on unbind.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Binds the title and the channel list of VideoChannelListDialog from the decor view; both are
 * required.
 */
public class VideoChannelListDialog_ViewBinding implements Unbinder {
  private VideoChannelListDialog target;

  public VideoChannelListDialog_ViewBinding(VideoChannelListDialog target) {
    // Looks the views up under the window's decor view, so the dialog's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoChannelListDialog_ViewBinding(VideoChannelListDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is of another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.videoChannelListView = Utils.findRequiredViewAsType(source, R.id.video_channel_listview, "field 'videoChannelListView'", ListView.class);
  }

  @Override
  public void unbind() {
    VideoChannelListDialog target = this.target;
    // A second unbind throws here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.videoChannelListView = null;
  }
}
