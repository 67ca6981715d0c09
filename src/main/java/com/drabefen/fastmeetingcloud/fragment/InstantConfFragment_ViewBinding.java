/*
 * Links InstantConfFragment's annotated view fields to the views found by id in its layout, and
 * clears them on unbind. The refresh layout, list, header and footer are looked up with type
 * checks. The placeholder is looked up as a plain View, since its field has no narrower type.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class InstantConfFragment_ViewBinding implements Unbinder {
  private InstantConfFragment target;

  public InstantConfFragment_ViewBinding(InstantConfFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the affected field.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headView'", ClassicsHeader.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerView'", ClassicsFooter.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_no_meeting, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    InstantConfFragment target = this.target;
    // A repeated unbind throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are set to null so the destroyed view hierarchy is no longer
    // referenced.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.headView = null;
    target.footerView = null;
    target.emptyView = null;
  }
}
