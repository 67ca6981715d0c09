/*
 * initValues creates the adapter and fills it. From then on refreshUsers reloads the members from
 * UserModel, applies the current keyword and pushes the result into the adapter. It runs on
 * member-count changes (through a listener added in initListeners and removed in onDestroyView),
 * when the fragment is shown again, and on every search or clear. The keyword is the only filter
 * state and is kept lowercased.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Attendee list of the old meeting UI: the visible members (local user first) with their role,
 * filtered by the search box on the nickname, and refreshed when the member count changes.
 */
public class UserFragment extends BaseFragment implements SearchCallBack, ClearCallBack, View.OnClickListener {

    ListView userListView;
    ImageView backImageView;
    SearchView searchView;
    TextView titleTextView;
    Toolbar userToolbar;

    private UserListAdapter adapter;
    /**
     * Stored trimmed and lowercased in the default locale; an empty value means no filter.
     */
    private String keyword = "";
    /**
     * The count callback may come from any thread, so the refresh is handed to
     * HandlerUtils.postToMain. The same final instance is passed to add and remove, so removal
     * finds it.
     */
    private final UserHelper.UserCountChangedListener countChangedListener =
            userCount -> HandlerUtils.postToMain(this::refreshUsers);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, null);
    }

    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.hst_top_title_attendee);
    }

    @Override
    protected void initValues() {
        adapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(adapter);
        refreshUsers();
    }

    @Override
    protected void initListeners() {
        backImageView.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        UserModel.getInstance().addUserCountChangedListener(countChangedListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUsers();
        }
    }

    @Override
    public void onDestroyView() {
        UserModel.getInstance().removeUserCountChangedListener(countChangedListener);
        super.onDestroyView();
    }

    private void refreshUsers() {
        // Refreshes that arrive before initValues has created the adapter are skipped.
        if (adapter == null) {
            return;
        }
        // A fresh list is taken on each call and filtered on a copy. For example, the keyword "an"
        // keeps "Anna" because its lowercased form "anna" contains "an".
        List<BaseUser> users = UserModel.getInstance().getVisibleUsersByLocal();
        if (!keyword.isEmpty()) {
            List<BaseUser> matched = new ArrayList<>();
            for (BaseUser user : users) {
                String name = user.getNickName();
                // Users without a nickname never match a non-empty keyword.
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(keyword)) {
                    matched.add(user);
                }
            }
            users = matched;
        }
        adapter.updateDataAndNotifyDataChanged(users);
    }

    @Override
    public void searchAciton(String key) {
        // A null key clears the filter. " Bob " becomes "bob".
        keyword = key == null ? "" : key.trim().toLowerCase(Locale.getDefault());
        // The clear icon is shown only while a keyword is active.
        searchView.setIvClearVisiable(keyword.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        refreshUsers();
    }

    @Override
    public void clearAciton() {
        keyword = "";
        searchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getContext(), searchView);
        refreshUsers();
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            searchView.clearInput();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
