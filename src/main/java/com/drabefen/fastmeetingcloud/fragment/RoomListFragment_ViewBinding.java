/*
 * Binds a RoomListFragment's search view, tab layout and view pager from an inflated view by id,
 * and clears them again later. The constructor fills the three fields as soon as it runs. unbind
 * nulls them and can succeed only once per binding.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class RoomListFragment_ViewBinding implements Unbinder {
    private RoomListFragment target;

    public RoomListFragment_ViewBinding(RoomListFragment target, View source) {
        this.target = target;

        target.roomSearchView = Utils.findRequiredViewAsType(source, R.id.sv_room_search, "field 'roomSearchView'", SearchView.class);
        target.tlRoomTitle = Utils.findRequiredViewAsType(source, R.id.tl_room_title, "field 'tlRoomTitle'", TabLayout.class);
        target.vpRoomList = Utils.findRequiredViewAsType(source, R.id.vp_room_list, "field 'vpRoomList'", CustomViewPager.class);
    }

    @Override
    public void unbind() {
        RoomListFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again, so the owner must call it at most once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.roomSearchView = null;
        target.tlRoomTitle = null;
        target.vpRoomList = null;
    }
}
