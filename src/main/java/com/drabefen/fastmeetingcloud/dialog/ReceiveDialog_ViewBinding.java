/*
 * Connects ReceiveDialog's back button, radio group and three radio buttons to its layout and
 * clears them on unbind. The single-argument constructor searches from the dialog window's decor
 * view. A missing id or a view of another type raises an exception naming the field.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ReceiveDialog_ViewBinding implements Unbinder {
  private ReceiveDialog target;

  public ReceiveDialog_ViewBinding(ReceiveDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReceiveDialog_ViewBinding(ReceiveDialog target, View source) {
    this.target = target;

    // Lookups run in this order, so the first failing lookup stops binding and leaves the fields
    // after it unset.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.rbReceiveVideoWifiAndData = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi_and_data, "field 'rbReceiveVideoWifiAndData'", RadioButton.class);
    target.rbReceiveVideoWifi = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_wifi, "field 'rbReceiveVideoWifi'", RadioButton.class);
    target.rbReceiveVideoNo = Utils.findRequiredViewAsType(source, R.id.rb_receive_video_no, "field 'rbReceiveVideoNo'", RadioButton.class);
    target.rgReceiveVideo = Utils.findRequiredViewAsType(source, R.id.rg_receive_video, "field 'rgReceiveVideo'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    // After the first unbind the target is null, so a second call throws IllegalStateException
    // instead of clearing the fields again.
    ReceiveDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.rbReceiveVideoWifiAndData = null;
    target.rbReceiveVideoWifi = null;
    target.rbReceiveVideoNo = null;
    target.rgReceiveVideo = null;
  }
}
