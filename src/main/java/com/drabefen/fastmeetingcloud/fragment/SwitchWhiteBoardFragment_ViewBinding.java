/*
 * Binds the four @BindView fields of SwitchWhiteBoardFragment from a view tree, and clears them
 * again on unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class SwitchWhiteBoardFragment_ViewBinding implements Unbinder {
  private SwitchWhiteBoardFragment target;

  public SwitchWhiteBoardFragment_ViewBinding(SwitchWhiteBoardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when an id is missing
    // from the tree.
    target.whiteBoardGridView = Utils.findRequiredViewAsType(source, R.id.gv_list, "field 'whiteBoardGridView'", GridView.class);
    target.completeButton = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'completeButton'", Button.class);
    target.switchToolBar = Utils.findRequiredViewAsType(source, R.id.switch_tool_bar, "field 'switchToolBar'", Toolbar.class);
    target.noShareDataLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_share_data, "field 'noShareDataLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SwitchWhiteBoardFragment target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whiteBoardGridView = null;
    target.completeButton = null;
    target.switchToolBar = null;
    target.noShareDataLinearLayout = null;
  }
}
