/*
 * Fills the seven view fields of CamerasMenuDialog from its layout and nulls them on unbind,
 * following ButterKnife's Unbinder contract. ButterKnife.bind(this) in the dialog's constructor
 * uses the single-argument constructor here, which searches the window's decor view. Every lookup
 * is required, so the dialog layout must contain each id with the listed widget type or binding
 * throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CamerasMenuDialog_ViewBinding implements Unbinder {
  private CamerasMenuDialog target;

  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target) {
    // The decor view holds the content set by setContentView, so the dialog must set its layout
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target, View source) {
    this.target = target;

    target.frontTextView = Utils.findRequiredViewAsType(source, R.id.front_camera_textview, "field 'frontTextView'", TextView.class);
    target.backTextView = Utils.findRequiredViewAsType(source, R.id.back_camera_textview, "field 'backTextView'", TextView.class);
    target.backCameraContainer = Utils.findRequiredViewAsType(source, R.id.back_camera_linearlayout, "field 'backCameraContainer'", LinearLayout.class);
    target.closeTextView = Utils.findRequiredViewAsType(source, R.id.close_camera_textview, "field 'closeTextView'", TextView.class);
    target.closeCameraContainer = Utils.findRequiredViewAsType(source, R.id.close_camera_linearlayout, "field 'closeCameraContainer'", LinearLayout.class);
    target.disableVideoTextview = Utils.findRequiredViewAsType(source, R.id.disable_video_textview, "field 'disableVideoTextview'", TextView.class);
    target.disableVideoContainer = Utils.findRequiredViewAsType(source, R.id.disable_video_linearlayout, "field 'disableVideoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CamerasMenuDialog target = this.target;
    // A repeated unbind throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frontTextView = null;
    target.backTextView = null;
    target.backCameraContainer = null;
    target.closeTextView = null;
    target.closeCameraContainer = null;
    target.disableVideoTextview = null;
    target.disableVideoContainer = null;
  }
}
