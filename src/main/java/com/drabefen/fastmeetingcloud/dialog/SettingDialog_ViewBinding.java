/*
 * Binds SettingDialog's toolbar and settings layout fields from its view tree and nulls them in
 * unbind. Both lookups are required, so a missing id or a wrong view type fails at binding time.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog_ViewBinding implements Unbinder {
  private SettingDialog target;

  @UiThread
  public SettingDialog_ViewBinding(SettingDialog target) {
    // The decor view is used as the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDialog_ViewBinding(SettingDialog target, View source) {
    this.target = target;

    target.settingToolbar = Utils.findRequiredViewAsType(source, R.id.dialog_setting_toolbar, "field 'settingToolbar'", BackToolBar.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.dialog_setting_layout, "field 'settingLayout'", MeetingSettingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDialog target = this.target;
    // A repeated unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingToolbar = null;
    target.settingLayout = null;
  }
}
