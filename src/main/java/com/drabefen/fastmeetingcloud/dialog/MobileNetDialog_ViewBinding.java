/*
 * Looks up the check box and the two text views of a MobileNetDialog by id in a root view and
 * stores them in the dialog's fields; unbind later sets those fields back to null and may run only
 * once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MobileNetDialog_ViewBinding implements Unbinder {
  private MobileNetDialog target;

  @UiThread
  public MobileNetDialog_ViewBinding(MobileNetDialog target) {
    // Without an explicit root the lookups search the dialog window's decor view, so the dialog's
    // layout must already be in place there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileNetDialog_ViewBinding(MobileNetDialog target, View source) {
    this.target = target;

    target.noTipCheckBox = Utils.findRequiredViewAsType(source, R.id.no_tip_radiobutton, "field 'noTipCheckBox'", CheckBox.class);
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.continue_textview, "field 'continueTextView'", TextView.class);
    target.exitTextView = Utils.findRequiredViewAsType(source, R.id.exit_textview, "field 'exitTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileNetDialog target = this.target;
    // The stored target is cleared before the fields, so a second unbind throws instead of passing
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTipCheckBox = null;
    target.continueTextView = null;
    target.exitTextView = null;
  }
}
