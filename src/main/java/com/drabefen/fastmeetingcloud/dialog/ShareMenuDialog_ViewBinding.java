/*
 * Connects ShareMenuDialog's five menu TextView fields to the views of its layout and clears them
 * again. ButterKnife.bind(dialog) uses the one-argument constructor, which searches the dialog
 * window's decor view, so the content view must already be set. unbind() nulls the fields and may
 * run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ShareMenuDialog_ViewBinding implements Unbinder {
  private ShareMenuDialog target;

  public ShareMenuDialog_ViewBinding(ShareMenuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareMenuDialog_ViewBinding(ShareMenuDialog target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the layout or the view is not a TextView, so
    // the layout must contain all five items.
    target.newWhiteBoardTextView = Utils.findRequiredViewAsType(source, R.id.new_white_board_textview, "field 'newWhiteBoardTextView'", TextView.class);
    target.docTextView = Utils.findRequiredViewAsType(source, R.id.doc_textview, "field 'docTextView'", TextView.class);
    target.pictureTextView = Utils.findRequiredViewAsType(source, R.id.picture_textview, "field 'pictureTextView'", TextView.class);
    target.takePhotoTextView = Utils.findRequiredViewAsType(source, R.id.take_photo_textview, "field 'takePhotoTextView'", TextView.class);
    target.sendVncTextView = Utils.findRequiredViewAsType(source, R.id.send_vnc_textview, "field 'sendVncTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareMenuDialog target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newWhiteBoardTextView = null;
    target.docTextView = null;
    target.pictureTextView = null;
    target.takePhotoTextView = null;
    target.sendVncTextView = null;
  }
}
