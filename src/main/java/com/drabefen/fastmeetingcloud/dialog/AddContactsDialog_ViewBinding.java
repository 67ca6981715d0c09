/*
 * Finds each of the add-contact dialog's widgets by id under a root view and stores them in the
 * dialog's fields. unbind sets them all back to null. The one-argument constructor uses the dialog
 * window's decor view as the root, so the content view must already be set when it runs.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AddContactsDialog_ViewBinding implements Unbinder {
    private AddContactsDialog target;

    public AddContactsDialog_ViewBinding(AddContactsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if the id is missing under source or the view has a different
     * type. The quoted field name is used in that error message.
     */
    public AddContactsDialog_ViewBinding(AddContactsDialog target, View source) {
        this.target = target;

        target.cancelTextView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTextView'", TextView.class);
        target.completeTextView = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'completeTextView'", TextView.class);
        target.phoneBookImageView = Utils.findRequiredViewAsType(source, R.id.iv_phone_book, "field 'phoneBookImageView'", ImageView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameEditText'", EditText.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", EditText.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", EditText.class);
        target.rankEditText = Utils.findRequiredViewAsType(source, R.id.et_rank, "field 'rankEditText'", EditText.class);
        target.companyEditText = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'companyEditText'", EditText.class);
        target.addressEditText = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addressEditText'", EditText.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
        target.deleteContactButton = Utils.findRequiredViewAsType(source, R.id.btn_delete_contact, "field 'deleteContactButton'", Button.class);
    }

    @Override
    public void unbind() {
        AddContactsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelTextView = null;
        target.completeTextView = null;
        target.phoneBookImageView = null;
        target.nameEditText = null;
        target.phoneEditText = null;
        target.emailEditText = null;
        target.rankEditText = null;
        target.companyEditText = null;
        target.addressEditText = null;
        target.titleTextView = null;
        target.deleteContactButton = null;
    }
}
