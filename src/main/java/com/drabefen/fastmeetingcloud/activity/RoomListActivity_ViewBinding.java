/*
 * Binds RoomListActivity's @BindView fields to their views. The two-argument constructor looks up
 * each id in the source view, checks its type and assigns it to the activity, throwing if a view
 * is missing or has another type. unbind reverses this by setting every field back to null.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RoomListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect a second call.
   */
  private RoomListActivity target;

  public RoomListActivity_ViewBinding(RoomListActivity target) {
    // The decor view contains the whole content view, so every id can be found once setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  public RoomListActivity_ViewBinding(RoomListActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join_meeting, "field 'btnJoin'", Button.class);
    target.btnCreateMeeting = Utils.findRequiredViewAsType(source, R.id.btn_create_room, "field 'btnCreateMeeting'", Button.class);
    target.rlButtonGroup = Utils.findRequiredViewAsType(source, R.id.rl_button_group, "field 'rlButtonGroup'", RelativeLayout.class);
    target.ivCreateGroup = Utils.findRequiredViewAsType(source, R.id.iv_tcreate_group, "field 'ivCreateGroup'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_check, "field 'radioGroup'", RadioGroup.class);
    target.contactsButton = Utils.findRequiredViewAsType(source, R.id.rb_contacts, "field 'contactsButton'", RadioButton.class);
    target.homePageButton = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'homePageButton'", RadioButton.class);
    target.fileShareButton = Utils.findRequiredViewAsType(source, R.id.rb_file_share, "field 'fileShareButton'", RadioButton.class);
  }

  @Override
  public void unbind() {
    RoomListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.btnBack = null;
    target.tvTitle = null;
    target.btnJoin = null;
    target.btnCreateMeeting = null;
    target.rlButtonGroup = null;
    target.ivCreateGroup = null;
    target.rlToolbar = null;
    target.radioGroup = null;
    target.contactsButton = null;
    target.homePageButton = null;
    target.fileShareButton = null;
  }
}
