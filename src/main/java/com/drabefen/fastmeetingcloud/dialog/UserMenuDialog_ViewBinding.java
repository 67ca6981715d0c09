/*
 * Connects a UserMenuDialog to the views of its layout with ButterKnife: the constructor looks up
 * thirteen views by resource id and stores each one in a field of the dialog, and unbind later
 * sets all of those fields back to null. The views cover the user name, the main-speaker and video
 * menu items with their labels and icons, and the rename panel with its edit box and OK and cancel
 * buttons. Construction must come after the dialog's content view is set, and each binding may be
 * unbound only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class UserMenuDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled; it becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private UserMenuDialog target;

  /**
   * Searches the window's decor view, so the dialog's layout must already be set or every lookup
   * below fails.
   */
  public UserMenuDialog_ViewBinding(UserMenuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserMenuDialog_ViewBinding(UserMenuDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from the quoted text, if the id
    // is absent or the view has another type, so a layout mismatch shows up at bind time.
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTextView'", TextView.class);
    target.mainTextView = Utils.findRequiredViewAsType(source, R.id.main_speaker_text_view, "field 'mainTextView'", TextView.class);
    target.renameTextView = Utils.findRequiredViewAsType(source, R.id.rename_user_text_view, "field 'renameTextView'", TextView.class);
    target.mainSpeakerImageView = Utils.findRequiredViewAsType(source, R.id.main_speaker_Image_view, "field 'mainSpeakerImageView'", ImageView.class);
    target.layoutRename = Utils.findRequiredViewAsType(source, R.id.layout_user_rename, "field 'layoutRename'", RelativeLayout.class);
    target.layoutUserMenu = Utils.findRequiredViewAsType(source, R.id.layout_user_menu, "field 'layoutUserMenu'", LinearLayout.class);
    target.layoutMenuSpeaker = Utils.findRequiredViewAsType(source, R.id.layout_menu_item_speaker, "field 'layoutMenuSpeaker'", LinearLayout.class);
    target.layoutMenuRename = Utils.findRequiredViewAsType(source, R.id.layout_menu_item_rename, "field 'layoutMenuRename'", LinearLayout.class);
    target.renameEditText = Utils.findRequiredViewAsType(source, R.id.rename_edit, "field 'renameEditText'", EditText.class);
    target.renameOkButton = Utils.findRequiredViewAsType(source, R.id.rename_ok, "field 'renameOkButton'", TextView.class);
    target.renameCancelButton = Utils.findRequiredViewAsType(source, R.id.rename_cancel, "field 'renameCancelButton'", TextView.class);
    target.videoTextView = Utils.findRequiredViewAsType(source, R.id.video_text_view, "field 'videoTextView'", TextView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.video_Image_view, "field 'videoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserMenuDialog target = this.target;
    // Clearing the target before the fields makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog object no longer holds references to its views.
    target.userNameTextView = null;
    target.mainTextView = null;
    target.renameTextView = null;
    target.mainSpeakerImageView = null;
    target.layoutRename = null;
    target.layoutUserMenu = null;
    target.layoutMenuSpeaker = null;
    target.layoutMenuRename = null;
    target.renameEditText = null;
    target.renameOkButton = null;
    target.renameCancelButton = null;
    target.videoTextView = null;
    target.videoImageView = null;
  }
}
