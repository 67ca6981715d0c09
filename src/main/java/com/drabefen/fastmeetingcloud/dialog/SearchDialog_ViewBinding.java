/*
 * Fills SearchDialog's four annotated view fields from the dialog's view tree and clears them
 * again in unbind. Each lookup is required, so a missing id or a view of the wrong type fails at
 * binding time, naming the field in the error message.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SearchDialog_ViewBinding implements Unbinder {
  private SearchDialog target;

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target) {
    // The decor view is used as the lookup root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDialog_ViewBinding(SearchDialog target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.noSearchView = Utils.findRequiredViewAsType(source, R.id.tv_no_search, "field 'noSearchView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.searchView = null;
    target.rvSearchResult = null;
    target.noSearchView = null;
  }
}
