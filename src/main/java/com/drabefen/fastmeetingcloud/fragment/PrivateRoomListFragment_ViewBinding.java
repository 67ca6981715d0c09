/*
 * Connects PrivateRoomListFragment's @BindView fields to the views of its inflated layout and
 * later clears them. The constructor looks up each view by id and type. unbind() nulls the fields
 * and can succeed only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class PrivateRoomListFragment_ViewBinding implements Unbinder {
  private PrivateRoomListFragment target;

  public PrivateRoomListFragment_ViewBinding(PrivateRoomListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its error message.
    target.noMeetingContainer = Utils.findRequiredViewAsType(source, R.id.ll_no_meeting, "field 'noMeetingContainer'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.classicsHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'classicsHeader'", ClassicsHeader.class);
    target.classicsFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'classicsFooter'", ClassicsFooter.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PrivateRoomListFragment target = this.target;
    // target is cleared first, so a second unbind throws. The nulled fields make the fragment's
    // null checks skip UI work after onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noMeetingContainer = null;
    target.swipeRefreshLayout = null;
    target.classicsHeader = null;
    target.classicsFooter = null;
    target.recyclerView = null;
  }
}
