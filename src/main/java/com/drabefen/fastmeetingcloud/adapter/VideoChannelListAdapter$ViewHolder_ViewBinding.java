/*
 * Wires the camera icon and the title views of a video-channel row into
 * VideoChannelListAdapter.ViewHolder and can release them again. Both lookups require the ids to
 * exist in the row layout with the given widget types. unbind clears both fields and fails if it
 * is called a second time.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VideoChannelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoChannelListAdapter.ViewHolder target;

  public VideoChannelListAdapter$ViewHolder_ViewBinding(VideoChannelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cameraImageView = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'cameraImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoChannelListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraImageView = null;
    target.titleTextView = null;
  }
}
