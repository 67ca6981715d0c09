/*
 * Binds the six annotated ContactDialog view fields by id and clears them again on unbind. The
 * one-argument constructor searches the dialog window's decor view.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactDialog_ViewBinding implements Unbinder {
  private ContactDialog target;

  public ContactDialog_ViewBinding(ContactDialog target) {
    // The decor view holds the dialog's whole content, so the layout must already be set for the
    // ids to be found.
    this(target, target.getWindow().getDecorView());
  }

  public ContactDialog_ViewBinding(ContactDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or belongs to a different view type, so
    // the layout must contain every one of these ids with matching types.
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'searchBtn'", Button.class);
    target.contactBackBtn = Utils.findRequiredViewAsType(source, R.id.btn_contact_back, "field 'contactBackBtn'", Button.class);
    target.departmentName = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'departmentName'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_subdepartment_member, "field 'recyclerView'", RecyclerView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btn_contact_cancel, "field 'cancelButton'", Button.class);
  }

  @Override
  public void unbind() {
    ContactDialog target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBtn = null;
    target.contactBackBtn = null;
    target.departmentName = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.cancelButton = null;
  }
}
