/*
 * Binds the five views of the user search layout into UserSearchDialog fields with ButterKnife:
 * the back and search icons, the keyword box, the result list and the toolbar. Unbind nulls them
 * again and may run once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class UserSearchDialog_ViewBinding implements Unbinder {
  private UserSearchDialog target;

  public UserSearchDialog_ViewBinding(UserSearchDialog target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserSearchDialog_ViewBinding(UserSearchDialog target, View source) {
    this.target = target;

    // Throws IllegalStateException if any id is missing or its view has another type.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.searchKeywordEditText = Utils.findRequiredViewAsType(source, R.id.search_keyword_edittext, "field 'searchKeywordEditText'", EditText.class);
    target.searchImageView = Utils.findRequiredViewAsType(source, R.id.right_one_imageview, "field 'searchImageView'", ImageView.class);
    target.userListView = Utils.findRequiredViewAsType(source, R.id.attend_listview, "field 'userListView'", ListView.class);
    target.navToolbar = Utils.findRequiredViewAsType(source, R.id.nav_toolbar, "field 'navToolbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserSearchDialog target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.searchKeywordEditText = null;
    target.searchImageView = null;
    target.userListView = null;
    target.navToolbar = null;
  }
}
