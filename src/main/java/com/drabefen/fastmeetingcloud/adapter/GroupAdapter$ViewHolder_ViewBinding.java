/*
 * Fills five fields of a GroupAdapter.ViewHolder by id lookups in source, each checked against its
 * expected class: the name and count texts, the row layout, the delete button and the swipe
 * container. unbind clears all of them.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

public class GroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupAdapter.ViewHolder target;

  public GroupAdapter$ViewHolder_ViewBinding(GroupAdapter.ViewHolder target, View source) {
    this.target = target;

    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupNameTextView'", TextView.class);
    target.groupCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'groupCountTextView'", TextView.class);
    target.groupRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'groupRelativeLayout'", RelativeLayout.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'deleteButton'", Button.class);
    // The swipe container is requested as the app's SwipeMenuLayout class, so the view at
    // item_group_swipel must be that type or a subclass.
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.item_group_swipel, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
  }

  @Override
  public void unbind() {
    GroupAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameTextView = null;
    target.groupCountTextView = null;
    target.groupRelativeLayout = null;
    target.deleteButton = null;
    target.swipeMenuLayout = null;
  }
}
