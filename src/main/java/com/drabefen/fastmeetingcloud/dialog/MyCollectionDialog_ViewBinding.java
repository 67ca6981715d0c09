/*
 * Finds the back and cancel buttons, the empty-state layout and the member RecyclerView of a
 * MyCollectionDialog by id and writes them into the dialog's fields; unbind sets the same four
 * fields back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MyCollectionDialog_ViewBinding implements Unbinder {
  private MyCollectionDialog target;

  @UiThread
  public MyCollectionDialog_ViewBinding(MyCollectionDialog target) {
    // The one-argument form searches the dialog window's decor view, so it works only once the
    // dialog's layout has been set there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCollectionDialog_ViewBinding(MyCollectionDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout change
    // shows up as a failure here rather than later.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btn_collection_back, "field 'backBtn'", Button.class);
    target.contactCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_contact_cancel, "field 'contactCancelBtn'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
    target.collectionMemberView = Utils.findRequiredViewAsType(source, R.id.recy_collection_member, "field 'collectionMemberView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectionDialog target = this.target;
    // The stored target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.contactCancelBtn = null;
    target.emptyView = null;
    target.collectionMemberView = null;
  }
}
