/*
 * Fills ContactFragment's view fields from the inflated layout and clears them again. The
 * constructor looks up each id in the source view and assigns it with the expected type. unbind
 * may run only once; afterwards every field it touched is null.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; null afterwards marks the binding as used up.
   */
  private ContactFragment target;

  /**
   * Each lookup throws if the id is missing from the layout or the view has a different class, so
   * a layout change surfaces here at bind time rather than later.
   */
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_list_rv, "field 'recyclerView'", RecyclerView.class);
    target.groupView = Utils.findRequiredViewAsType(source, R.id.my_group_ll, "field 'groupView'", LinearLayout.class);
    target.collectionView = Utils.findRequiredViewAsType(source, R.id.my_collection_ll, "field 'collectionView'", LinearLayout.class);
    target.baseContentView = Utils.findRequiredViewAsType(source, R.id.ll_base_content, "field 'baseContentView'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyView'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyTextView'", TextView.class);
    target.userDataView = Utils.findRequiredViewAsType(source, R.id.ll_user_data, "field 'userDataView'", LinearLayout.class);
    target.contactsListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'contactsListRefreshLayout'", SmartRefreshLayout.class);
    target.classicsHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'classicsHeader'", ClassicsHeader.class);
    target.classicsFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'classicsFooter'", ClassicsFooter.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind call fails loudly here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding drops its reference to the fragment.
    this.target = null;

    // Nulling every view lets the fragment outlive its view hierarchy without holding it; code
    // that runs afterwards must check for null.
    target.btnBack = null;
    target.tvTitle = null;
    target.searchView = null;
    target.recyclerView = null;
    target.groupView = null;
    target.collectionView = null;
    target.baseContentView = null;
    target.emptyView = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.userDataView = null;
    target.contactsListRefreshLayout = null;
    target.classicsHeader = null;
    target.classicsFooter = null;
  }
}
