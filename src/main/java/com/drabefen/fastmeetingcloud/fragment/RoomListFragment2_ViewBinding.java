/*
 * Binds RoomListFragment2's search view: the constructor looks up the required sv_room_search view
 * as a SearchView and assigns it, and unbind clears that field.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class RoomListFragment2_ViewBinding implements Unbinder {
  private RoomListFragment2 target;

  public RoomListFragment2_ViewBinding(RoomListFragment2 target, View source) {
    this.target = target;

    target.roomSearchView = Utils.findRequiredViewAsType(source, R.id.sv_room_search, "field 'roomSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    RoomListFragment2 target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomSearchView = null;
  }
}
