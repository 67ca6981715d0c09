/*
 * Binds the six views of a MyGroupDialog (the back and create buttons, the title, the create icon,
 * the empty-state layout and the group ListView) from a root view into the dialog's fields, and
 * unbind clears all of them once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MyGroupDialog_ViewBinding implements Unbinder {
  private MyGroupDialog target;

  @UiThread
  public MyGroupDialog_ViewBinding(MyGroupDialog target) {
    // The one-argument form searches the dialog window's decor view, so the dialog's layout must
    // already be set there.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupDialog_ViewBinding(MyGroupDialog target, View source) {
    this.target = target;

    // Each lookup throws when an id is absent or has another view type; groupList must be a
    // ListView here, while the collection dialog expects a RecyclerView.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_contact_back, "field 'backButton'", Button.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_my_group, "field 'titleTextView'", TextView.class);
    target.createImageView = Utils.findRequiredViewAsType(source, R.id.iv_create_group, "field 'createImageView'", ImageView.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.btn_create_group, "field 'createButton'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_group, "field 'emptyView'", LinearLayout.class);
    target.groupList = Utils.findRequiredViewAsType(source, R.id.recy_groups_list, "field 'groupList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupDialog target = this.target;
    // The stored target is cleared before the fields, so a second call throws rather than touching
    // a released dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.titleTextView = null;
    target.createImageView = null;
    target.createButton = null;
    target.emptyView = null;
    target.groupList = null;
  }
}
