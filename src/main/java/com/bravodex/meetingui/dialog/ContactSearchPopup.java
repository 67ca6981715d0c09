/*
 * Full-screen dialog where the user types a keyword, sees the contacts whose display name or user
 * name contains it, and ticks them into a shared ContactSelectHelper. searchAction loads every
 * contact into sourceList and passes the keyword to the Filter, which builds the matches off the
 * UI thread and then refills the result list in publishResults. The helper calls back
 * onSelectedItemAdded, onSelectedItemRemoved and onSelectedItemClear to keep the horizontal
 * selected strip and its count in step. Those callbacks and online-state updates are registered in
 * onStart and removed in onStop, so the dialog only reacts while started. Confirm hands the
 * helper's selection to InvitationPopup.inviteUsers.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.utils.SoftKeyboardHelper;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人搜索的弹框
 */
public class ContactSearchPopup extends BaseFullScreenDialog implements
        View.OnClickListener,
        OnItemClickListener,
        ContactsAdapter.ItemSelectedListener,
        OnlineUserStateChangeListener,
        SearchView.SearchCallBack,
        SearchView.ClearCallBack,
        ContactSelectHelper.SelectHelperCallback {
    private SearchView searchView;
    private TextView cancelTv;
    private RecyclerView recyclerView;
    private TextView emptyTv;
    private View selectView;
    private TextView selectNumberView;
    private TextView selectConfirmView;
    private RecyclerView selectedRecyclerView;
    private ContactSelectedAdapter selectedAdapter;
    private ContactsAdapter contactAdapter;
    private LinearLayoutManager layoutManager;
    private ContactSelectHelper selectHelper;
    /**
     * Snapshot of all contacts, replaced on each non-empty search and read by the filter's
     * background pass; null until the first search.
     */
    private List<CompanyUserInfo> sourceList;
    /**
     * Passed through to InvitationPopup on confirm; stays null unless setHandlerCallback is called
     * first.
     */
    private Handler.Callback handlerCallback;

    private final Filter filter = new Filter() {
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            if (sourceList == null || sourceList.isEmpty()) {
                // A null result makes publishResults return early, so the previous matches stay on
                // screen.
                return null;
            }
            // Both sides are lowercased so the match ignores case, e.g. keyword "Li" matches
            // display name "Lily" or user name "li01".
            String str = constraint.toString().toLowerCase(Locale.getDefault());
            ArrayList<CompanyUserInfo> filterList = new ArrayList<>();
            ArrayList<CompanyUserInfo> onlineStateList = new ArrayList<>();
            for (CompanyUserInfo info : sourceList) {
                String name = info.getDisplayName();
                boolean isNameContain = !TextUtils.isEmpty(name) && name.toLowerCase().contains(str);
                name = info.getUserName();
                boolean isCodeContain = !TextUtils.isEmpty(name) && name.toLowerCase().contains(str);
                if (isNameContain || isCodeContain) {
                    filterList.add(info);
                    // onStateList receives exactly the same matches and is passed to the external
                    // holder's updateOnlineState, separately from the list that is displayed.
                    onlineStateList.add(info);
                }
            }
            UiEntrance.getInstance().getExternalHolder().updateOnlineState(onlineStateList);
            FilterResults results = new FilterResults();
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults result) {
            // A null sourceList means no search has loaded contacts yet, so there is nothing to
            // show.
            if (sourceList == null) {
                return;
            }
            if (result == null || result.values == null) {
                return;
            }
            contactAdapter.clear();
            contactAdapter.addAll((ArrayList<CompanyUserInfo>) result.values);
            contactAdapter.notifyDataSetChanged();
            // The empty-result text is shown only when this keyword matched nobody and is hidden
            // again as soon as any row is listed.
            if (contactAdapter.getItemCount() == 0) {
                //没有内容时才显示 无结果
                Utils.updateVisibility(emptyTv, View.VISIBLE);
            } else {
                Utils.updateVisibility(emptyTv, View.INVISIBLE);
            }
        }
    };

    /**
     * The helper is shared with the caller and also given to the result adapter, so selections
     * made here persist after the dialog closes.
     */
    public ContactSearchPopup(Context context, ContactSelectHelper helper) {
        super(context);
        selectHelper = helper;
        setContentView(R.layout.meetingui_contact_search_popup);
        searchView = findViewById(R.id.search_view);
        cancelTv = findViewById(R.id.cancel_tv);
        recyclerView = findViewById(R.id.contacts_list_rv);
        emptyTv = findViewById(R.id.tv_empty);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfirmView = findViewById(R.id.tv_confirm);
        selectedRecyclerView = findViewById(R.id.selected_recycle_view);

        contactAdapter = new ContactsAdapter(false);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setSelectedListener(this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        contactAdapter.setSelectHelper(helper);
        recyclerView.setAdapter(contactAdapter);
        initSelectedRecyclerView(context);

        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        cancelTv.setOnClickListener(this);
        selectConfirmView.setOnClickListener(this);
    }

    public void setHandlerCallback(Handler.Callback callback) {
        this.handlerCallback = callback;
    }

    private void initSelectedRecyclerView(Context context) {
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(context);
        selectedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);
        selectedAdapter = new ContactSelectedAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the dialog starts it begins with an empty search box.
        searchView.clearInput();
        UiEntrance.getInstance().getExternalHolder().addOnlineUserStateChangeListener(this);
        // The selected strip is rebuilt from the helper because changes made while this dialog was
        // stopped did not reach its callbacks.
        selectedAdapter.clear();
        selectedAdapter.addAll(selectHelper.getSelectedList());
        selectedAdapter.notifyDataSetChanged();
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));

        // Registered only after the strip is synced, so later events apply to an up-to-date list.
        selectHelper.addCallback(this);
    }

    @Override
    protected void onStop() {
        // Undoes both registrations from onStart so a stopped dialog no longer receives events.
        super.onStop();
        UiEntrance.getInstance().getExternalHolder().removeOnlineUserStateChangeListener(this);

        selectHelper.removeCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTv) {
            dismiss();
        } else if (v == selectConfirmView) {
            InvitationPopup.inviteUsers(getContext(), selectHelper.getSelectedList(), handlerCallback);
        }
    }

    @Override
    public void show() {
        super.show();
        // Focuses the search field and raises the keyboard so the user can type immediately.
        searchView.etSearch.requestFocus();
        new SoftKeyboardHelper(getContext()).showSoftKeyboard(searchView.etSearch);
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfos) {
        // Passes the changed user to the result adapter's updateItem.
        contactAdapter.updateItem(userInfos);
    }

    @Override
    public <T> void onItemSelected(RecyclerViewAdapter<T> adapter, int position, boolean isSelected) {
        IOrgNode iOrgNode = (IOrgNode) adapter.getItem(position);
        if (iOrgNode instanceof CompanyUserInfo) {
            CompanyUserInfo info = (CompanyUserInfo) iOrgNode;
            // add fails for a duplicate ID or once 100 are chosen, and remove fails if the ID was
            // not chosen, so the row is redrawn only when the selection actually changed.
            boolean ret = isSelected ? selectHelper.add(info) : selectHelper.remove(info);
            if (ret) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public <T> void onItemClick(RecyclerViewAdapter<T> adapter, int position, View view) {
        IOrgNode iOrgNode = (IOrgNode) adapter.getItem(position);
        if (iOrgNode instanceof CompanyUserInfo) {
            CompanyUserInfo info = (CompanyUserInfo) iOrgNode;
            if (selectHelper.isSelected(info)) {
                selectHelper.remove(info);
            } else {
                selectHelper.add(info);
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void searchAction(String keyword) {
        // An empty keyword hides the clear icon and empties the results without touching the
        // empty-result text.
        if (keyword.isEmpty()) {
            searchView.setIvClearVisibility(View.INVISIBLE);
            contactAdapter.clear();
            contactAdapter.notifyDataSetChanged();
            return;
        }
        searchView.setIvClearVisibility(View.VISIBLE);
        // Contacts are fetched again on every search; if there are none, the method returns and
        // the previous results stay.
        sourceList = UiEntrance.getInstance().getExternalHolder().getAllContacts();
        if (sourceList == null || sourceList.isEmpty()) {
            return;
        }
        filter.filter(keyword);
    }

    @Override
    public void clearAction() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); //隐藏键盘
        }
        Utils.updateVisibility(emptyTv, View.INVISIBLE);
        searchView.clearFocus();
        contactAdapter.clear();
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedItemAdded(CompanyUserInfo info) {
        selectedAdapter.addItem(info);
        // The count shown is the strip's size after the change.
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemRemoved(CompanyUserInfo info) {
        selectedAdapter.removeItem(info);
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clear();
        selectedAdapter.notifyDataSetChanged();
        // Clearing sets the count straight to 0 rather than reading the adapter.
        selectNumberView.setText(String.valueOf(0));
    }
}
