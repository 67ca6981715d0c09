/*
 * Butterknife view binder for RegisterActivity. The two-argument constructor finds each required
 * view in the source view by id, casts it and writes it straight into the activity's
 * package-visible field. unbind nulls those fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // The quoted field name is the text findRequiredViewAsType uses in its error when a view is
    // missing or has another type.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.edtTxtCompanyName = Utils.findRequiredViewAsType(source, R.id.edtTxt_company_name, "field 'edtTxtCompanyName'", EditText.class);
    target.edtTxtNickName = Utils.findRequiredViewAsType(source, R.id.edtTxt_name, "field 'edtTxtNickName'", EditText.class);
    target.edtTxtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edtTxt_phone_number, "field 'edtTxtPhoneNumber'", EditText.class);
    target.btnGetPassword = Utils.findRequiredViewAsType(source, R.id.btn_get_password, "field 'btnGetPassword'", TextView.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password, "field 'edtTxtPassword'", EditText.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", LinearLayout.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.btnPact = Utils.findRequiredViewAsType(source, R.id.btn_register_pact, "field 'btnPact'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The cleared target marks a finished unbind, so a repeat call fails here instead of writing
    // nulls twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.edtTxtCompanyName = null;
    target.edtTxtNickName = null;
    target.edtTxtPhoneNumber = null;
    target.btnGetPassword = null;
    target.edtTxtPassword = null;
    target.tilPassword = null;
    target.btnRegister = null;
    target.btnPact = null;
  }
}
