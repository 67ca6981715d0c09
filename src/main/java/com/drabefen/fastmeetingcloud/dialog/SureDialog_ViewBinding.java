/*
 * Fills SureDialog's tvMessage, btnCancel and btnSure fields from the views with matching ids and
 * clears them on unbind. The one-argument constructor searches the dialog window's decor view, and
 * each lookup throws when its id is missing or the view has another type. Calling unbind after the
 * fields were cleared throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class SureDialog_ViewBinding implements Unbinder {
  private SureDialog target;

  public SureDialog_ViewBinding(SureDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SureDialog_ViewBinding(SureDialog target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
  }

  @Override
  public void unbind() {
    SureDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnCancel = null;
    target.btnSure = null;
  }
}
