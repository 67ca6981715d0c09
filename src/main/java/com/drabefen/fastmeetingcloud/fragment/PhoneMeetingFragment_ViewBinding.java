/*
 * Binds PhoneMeetingFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each view by id and assigns it straight into the fragment's
 * fields, which is why those fields are not private. unbind nulls them and can succeed only once
 * per binding.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class PhoneMeetingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind so a second unbind can be detected.
   */
  private PhoneMeetingFragment target;

  public PhoneMeetingFragment_ViewBinding(PhoneMeetingFragment target, View source) {
    this.target = target;

    // Each lookup is required. The quoted field name goes into the exception thrown when the id is
    // missing from the layout or the view has another type.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backButton'", Button.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'addButton'", Button.class);
    target.contactsSearchView = Utils.findRequiredViewAsType(source, R.id.sv_contacts_search, "field 'contactsSearchView'", SearchView.class);
    target.syncView = Utils.findRequiredViewAsType(source, R.id.tv_sync, "field 'syncView'", TextView.class);
    target.memberListView = Utils.findRequiredViewAsType(source, R.id.lv_local_member, "field 'memberListView'", RecyclerView.class);
    target.memberDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_member_data, "field 'memberDataLayout'", LinearLayout.class);
    target.searchMemberListView = Utils.findRequiredViewAsType(source, R.id.lv_search_member, "field 'searchMemberListView'", ListView.class);
    target.searchDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_data, "field 'searchDataLayout'", LinearLayout.class);
    target.memberInfoRefreshView = Utils.findRequiredViewAsType(source, R.id.srl_member_info, "field 'memberInfoRefreshView'", SwipeRefreshLayout.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelView'", TextView.class);
    target.manyCallView = Utils.findRequiredViewAsType(source, R.id.tv_many_call, "field 'manyCallView'", TextView.class);
    target.adLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'adLinearLayout'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneMeetingFragment target = this.target;
    // A second call fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding destroyed views; code that may run after
    // this, such as refreshUserList, checks them for null.
    target.backButton = null;
    target.addButton = null;
    target.contactsSearchView = null;
    target.syncView = null;
    target.memberListView = null;
    target.memberDataLayout = null;
    target.searchMemberListView = null;
    target.searchDataLayout = null;
    target.memberInfoRefreshView = null;
    target.cancelView = null;
    target.manyCallView = null;
    target.adLinearLayout = null;
    target.titleView = null;
  }
}
