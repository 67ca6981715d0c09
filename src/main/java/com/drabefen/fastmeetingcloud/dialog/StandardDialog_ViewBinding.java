/*
 * Assigns StandardDialog's message view and two buttons from its layout when ButterKnife binds the
 * dialog, and nulls them on unbind. The one-argument constructor searches the window's decor view,
 * so the content view has to be set first. A missing id or wrong view type throws, and a second
 * unbind throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class StandardDialog_ViewBinding implements Unbinder {
  private StandardDialog target;

  public StandardDialog_ViewBinding(StandardDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public StandardDialog_ViewBinding(StandardDialog target, View source) {
    this.target = target;

    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg_textview, "field 'msgTextView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", Button.class);
  }

  @Override
  public void unbind() {
    StandardDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTextView = null;
    target.leftButton = null;
    target.rightButton = null;
  }
}
