/*
 * Binds the account-login screen's views to AccountLoginActivity's fields by id. It also attaches
 * a debounced click handler to the verify-code text that calls the activity's
 * onGetVerifyCodeClick. The constructor fills each field from the given root, or from the window's
 * decor view. unbind reverses this: it nulls each field, detaches the click listener and drops the
 * stored view. Because unbind clears the target first, a second call fails with
 * IllegalStateException and touches no views.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AccountLoginActivity_ViewBinding implements Unbinder {
  private AccountLoginActivity target;

  /**
   * The verify-code view is kept here only so unbind can remove the listener it attached; the
   * activity's own field is nulled separately.
   */
  private View tvGetVerifyCodeView;

  public AccountLoginActivity_ViewBinding(AccountLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public AccountLoginActivity_ViewBinding(final AccountLoginActivity target, View source) {
    this.target = target;

    View view;
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.edtTxtUsername = Utils.findRequiredViewAsType(source, R.id.edtTxt_account, "field 'edtTxtUsername'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password, "field 'edtTxtPassword'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnForgetPwdAccount = Utils.findRequiredViewAsType(source, R.id.btn_forget_password_account, "field 'btnForgetPwdAccount'", Button.class);
    target.ibQQLogin = Utils.findRequiredViewAsType(source, R.id.ib_qq_login, "field 'ibQQLogin'", ImageButton.class);
    target.ibWXLogin = Utils.findRequiredViewAsType(source, R.id.ib_wx_login, "field 'ibWXLogin'", ImageButton.class);
    target.btnApplyAccount = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnApplyAccount'", Button.class);
    target.otherWayLoginContainer = Utils.findRequiredViewAsType(source, R.id.other_login_container, "field 'otherWayLoginContainer'", LinearLayout.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_title_setting, "field 'ivSetting'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'ivLogo'", ImageView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.linearAccount = Utils.findRequiredViewAsType(source, R.id.linearAccount, "field 'linearAccount'", LinearLayout.class);
    target.linearPhone = Utils.findRequiredViewAsType(source, R.id.linearPhone, "field 'linearPhone'", LinearLayout.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edtPhoneNumber, "field 'edtPhoneNumber'", EditText.class);
    // The view is looked up as a plain View first so the same reference can take the listener and
    // then be cast into the TextView field.
    view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onGetVerifyCodeClick'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    tvGetVerifyCodeView = view;
    // DebouncingOnClickListener ignores further clicks until its pending reset has run on the main
    // thread, so a rapid double tap reaches onGetVerifyCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGetVerifyCodeClick(clickedView);
      }
    });
    target.edtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edtVerifyCode, "field 'edtVerifyCode'", EditText.class);
    target.rbAccountLogin = Utils.findRequiredViewAsType(source, R.id.rbAccountLogin, "field 'rbAccountLogin'", RadioButton.class);
    target.rbVerifyCodeLogin = Utils.findRequiredViewAsType(source, R.id.rbVerifyCodeLogin, "field 'rbVerifyCodeLogin'", RadioButton.class);
  }

  @Override
  public void unbind() {
    AccountLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind throws at the check above
    // instead of running again.
    this.target = null;

    target.btnBack = null;
    target.edtTxtUsername = null;
    target.edtTxtPassword = null;
    target.btnLogin = null;
    target.btnForgetPwdAccount = null;
    target.ibQQLogin = null;
    target.ibWXLogin = null;
    target.btnApplyAccount = null;
    target.otherWayLoginContainer = null;
    target.ivSetting = null;
    target.ivLogo = null;
    target.radioGroup = null;
    target.linearAccount = null;
    target.linearPhone = null;
    target.edtPhoneNumber = null;
    target.tvGetVerifyCode = null;
    target.edtVerifyCode = null;
    target.rbAccountLogin = null;
    target.rbVerifyCodeLogin = null;

    // Removing the listener drops the anonymous class's hold on the activity, which the view would
    // otherwise keep.
    tvGetVerifyCodeView.setOnClickListener(null);
    tvGetVerifyCodeView = null;
  }
}
