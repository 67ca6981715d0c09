/*
 * Fills BindingSuccessActivity's tip text and button fields with views found by id, either under a
 * given root or under the window's decor view. unbind nulls both again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BindingSuccessActivity_ViewBinding implements Unbinder {
  private BindingSuccessActivity target;

  public BindingSuccessActivity_ViewBinding(BindingSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindingSuccessActivity_ViewBinding(BindingSuccessActivity target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.btnIKnow = Utils.findRequiredViewAsType(source, R.id.btn_i_know, "field 'btnIKnow'", Button.class);
  }

  @Override
  public void unbind() {
    BindingSuccessActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.btnIKnow = null;
  }
}
