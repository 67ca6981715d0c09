/*
 * Finds the cancel and check-network buttons of a NoNetDialog by id in a root view and stores them
 * in its fields; unbind sets both back to null and throws if called twice.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class NoNetDialog_ViewBinding implements Unbinder {
  private NoNetDialog target;

  @UiThread
  public NoNetDialog_ViewBinding(NoNetDialog target) {
    // Uses the window's decor view as the root, so it needs the content view already set, which
    // NoNetDialog does only in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoNetDialog_ViewBinding(NoNetDialog target, View source) {
    this.target = target;

    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnCheckNet = Utils.findRequiredViewAsType(source, R.id.btn_check_net, "field 'btnCheckNet'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoNetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnCheckNet = null;
  }
}
