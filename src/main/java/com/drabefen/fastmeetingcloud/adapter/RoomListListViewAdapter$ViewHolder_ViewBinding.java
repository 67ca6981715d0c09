/*
 * Wires the five views of a room-list row into a RoomListListViewAdapter.ViewHolder and can later
 * detach them again. The constructor looks up each id under the given source view and casts it to
 * the expected widget type. unbind clears the same fields and may run only once per binding.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RoomListListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomListListViewAdapter.ViewHolder target;

  public RoomListListViewAdapter$ViewHolder_ViewBinding(RoomListListViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the inflated row layout or has
    // another widget type, so the row layout must keep all five ids with these types.
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tvRoomName'", TextView.class);
    target.tvOnlineNumber = Utils.findRequiredViewAsType(source, R.id.tv_online_number, "field 'tvOnlineNumber'", TextView.class);
    target.tvMeetingNumber = Utils.findRequiredViewAsType(source, R.id.tv_meeting_number, "field 'tvMeetingNumber'", TextView.class);
    target.tvMyRole = Utils.findRequiredViewAsType(source, R.id.tv_my_role, "field 'tvMyRole'", TextView.class);
    target.ibRoomInfo = Utils.findRequiredViewAsType(source, R.id.ib_room_info, "field 'ibRoomInfo'", Button.class);
  }

  @Override
  public void unbind() {
    RoomListListViewAdapter.ViewHolder target = this.target;
    // The first unbind nulls the target reference, so a second call fails here instead of touching
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoomName = null;
    target.tvOnlineNumber = null;
    target.tvMeetingNumber = null;
    target.tvMyRole = null;
    target.ibRoomInfo = null;
  }
}
