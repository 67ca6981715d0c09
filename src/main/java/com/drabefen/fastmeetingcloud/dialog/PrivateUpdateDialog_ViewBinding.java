/*
 * Connects PrivateUpdateDialog's four view fields to the views in its layout and clears them
 * again. The single-argument constructor searches from the dialog window's decor view. Each lookup
 * throws an exception naming the field when the id is absent or the view has another type. unbind
 * may run once; a second call throws because the target is already null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PrivateUpdateDialog_ViewBinding implements Unbinder {
  private PrivateUpdateDialog target;

  public PrivateUpdateDialog_ViewBinding(PrivateUpdateDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateUpdateDialog_ViewBinding(PrivateUpdateDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.btnUpdateLater = Utils.findRequiredViewAsType(source, R.id.btn_update_later, "field 'btnUpdateLater'", Button.class);
    target.btnUpdateNow = Utils.findRequiredViewAsType(source, R.id.btn_update_now, "field 'btnUpdateNow'", Button.class);
  }

  @Override
  public void unbind() {
    PrivateUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnUpdateLater = null;
    target.btnUpdateNow = null;
  }
}
