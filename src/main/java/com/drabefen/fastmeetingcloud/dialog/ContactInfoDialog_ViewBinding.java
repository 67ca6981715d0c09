/*
 * Binds the ten annotated ContactInfoDialog fields by id and clears them again on unbind. The
 * one-argument constructor looks them up in the dialog window's decor view.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactInfoDialog_ViewBinding implements Unbinder {
  private ContactInfoDialog target;

  public ContactInfoDialog_ViewBinding(ContactInfoDialog target) {
    // Using the decor view means the lookup covers everything set by setContentView, so binding
    // must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public ContactInfoDialog_ViewBinding(ContactInfoDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so the source
    // layout must declare all ten ids with matching types.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backButton'", Button.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'editTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rankTextView'", TextView.class);
    target.inputCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_input_company, "field 'inputCompanyTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
    target.openPhoneMeetingTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_phone_meeting, "field 'openPhoneMeetingTextView'", TextView.class);
    target.savePhoneBookTextView = Utils.findRequiredViewAsType(source, R.id.tv_save_phone_book, "field 'savePhoneBookTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactInfoDialog target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's bound fields are null, so a later initListener or setCallUserInfo
    // call would fail with NullPointerException.
    target.backButton = null;
    target.nameTextView = null;
    target.editTextView = null;
    target.phoneTextView = null;
    target.emailTextView = null;
    target.rankTextView = null;
    target.inputCompanyTextView = null;
    target.addressTextView = null;
    target.openPhoneMeetingTextView = null;
    target.savePhoneBookTextView = null;
  }
}
