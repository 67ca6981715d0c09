/*
 * Binds the four views that CallSettingDialog uses into its fields and nulls them on unbind, in
 * ButterKnife's Unbinder form: the back image, the title text, the settings checkbox and the
 * sliding root layout. Each lookup throws if its id is absent or has a different widget type, so
 * the dialog layout must supply all four.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CallSettingDialog_ViewBinding implements Unbinder {
  private CallSettingDialog target;

  public CallSettingDialog_ViewBinding(CallSettingDialog target) {
    // Searches from the decor view, so the dialog's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public CallSettingDialog_ViewBinding(CallSettingDialog target, View source) {
    this.target = target;

    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.callSettingSwitch = Utils.findRequiredViewAsType(source, R.id.call_setting_switch, "field 'callSettingSwitch'", CheckBox.class);
    target.callSeetingRoot = Utils.findRequiredViewAsType(source, R.id.ll_call_setting, "field 'callSeetingRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CallSettingDialog target = this.target;
    // Unbinding twice throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.titleTextView = null;
    target.callSettingSwitch = null;
    target.callSeetingRoot = null;
  }
}
