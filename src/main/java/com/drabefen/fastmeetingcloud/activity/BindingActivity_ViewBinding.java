/*
 * Fills BindingActivity's back, account, password, bind and forgot-password fields with views
 * found by id under the given root, or under the window's decor view. unbind nulls each field
 * again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  public BindingActivity_ViewBinding(BindingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindingActivity_ViewBinding(BindingActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the message
    // names the field.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtTxt_account, "field 'edtUsername'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password, "field 'edtPassword'", EditText.class);
    target.btnBinding = Utils.findRequiredViewAsType(source, R.id.btn_binding, "field 'btnBinding'", Button.class);
    target.btnForget = Utils.findRequiredViewAsType(source, R.id.btn_forget_password_account, "field 'btnForget'", Button.class);
  }

  @Override
  public void unbind() {
    BindingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so calling unbind twice throws IllegalStateException instead of
    // nulling fields again.
    this.target = null;

    target.btnBack = null;
    target.edtUsername = null;
    target.edtPassword = null;
    target.btnBinding = null;
    target.btnForget = null;
  }
}
