/*
 * Butterknife view binder for RegisterCompleteActivity. It finds the three text views and the
 * start button by id, casts each and assigns it to the activity's package-visible field; the
 * one-argument form searches the window's decor view. unbind nulls those fields and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RegisterCompleteActivity_ViewBinding implements Unbinder {
  private RegisterCompleteActivity target;

  public RegisterCompleteActivity_ViewBinding(RegisterCompleteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterCompleteActivity_ViewBinding(RegisterCompleteActivity target, View source) {
    this.target = target;

    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMaxUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvMaxUserCount'", TextView.class);
    // The quoted field name is what the error reports if the view is missing or not a Button.
    target.btnTryout = Utils.findRequiredViewAsType(source, R.id.btn_start_tryout, "field 'btnTryout'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterCompleteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductName = null;
    target.tvTime = null;
    target.tvMaxUserCount = null;
    target.btnTryout = null;
  }
}
