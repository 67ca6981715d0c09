/*
 * Binds the language list view and the OK button of VenueLanguageSelectDialog by id with
 * ButterKnife; unbind clears both fields and may run once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectView;

public class VenueLanguageSelectDialog_ViewBinding implements Unbinder {
  private VenueLanguageSelectDialog target;

  public VenueLanguageSelectDialog_ViewBinding(VenueLanguageSelectDialog target) {
    // Looks up views in the decor view, which needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public VenueLanguageSelectDialog_ViewBinding(VenueLanguageSelectDialog target, View source) {
    this.target = target;

    target.selectView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'selectView'", VenueLanguageSelectView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
  }

  @Override
  public void unbind() {
    VenueLanguageSelectDialog target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectView = null;
    target.btnOk = null;
  }
}
