/*
 * Fills SelectUserDialog's five annotated view fields from the dialog's view tree and clears them
 * in unbind. Each lookup is required, so a missing id or a view of the wrong type fails at binding
 * time and the error names the field. The fields must be bound before the dialog's initViews and
 * initListener use them. After unbind the target reference is cleared, and the bound fields are
 * set back to null.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SelectUserDialog_ViewBinding implements Unbinder {
  private SelectUserDialog target;

  @UiThread
  public SelectUserDialog_ViewBinding(SelectUserDialog target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserDialog_ViewBinding(SelectUserDialog target, View source) {
    this.target = target;

    target.backImageview = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageview'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.attenderListview = Utils.findRequiredViewAsType(source, R.id.attender_listview, "field 'attenderListview'", ListView.class);
    target.toolbarLinearlayout = Utils.findRequiredViewAsType(source, R.id.toolbar_linearlayout, "field 'toolbarLinearlayout'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserDialog target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageview = null;
    target.titleTextview = null;
    target.attenderListview = null;
    target.toolbarLinearlayout = null;
    target.searchView = null;
  }
}
