/*
 * A full-screen attendee picker. On each show the locally visible users fill the ListView adapter
 * and the sort helper, and any list the helper reports through softListListener replaces the
 * adapter's data. Tapping a row passes that user to the chat presenter, if one was given, and
 * closes the dialog. The back button also closes it, and clearing the search restores the full
 * visible-user list.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;

public class SelectUserDialog extends FullScreenWithStatusBarDialog implements ClearCallBack, SearchCallBack, View.OnClickListener{
    @BindView(R.id.back_imageview)
    ImageView backImageview;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.attender_listview)
    ListView attenderListview;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.toolbar_linearlayout)
    LinearLayout toolbarLinearlayout;
    private BaseSoftUtils<BaseUser> searchPresenter;

    private UserListAdapter adapter;
    private IChatFragmentContract.IChatPresenter presenter;
    private Activity activity;
    /**
     * Each list the helper reports goes straight to the adapter, and the isRefresh flag is
     * ignored. The lambda reads adapter only when it runs, so it works even though the adapter is
     * created later in initViews.
     */
    private BaseSoftUtils.SoftListListener<BaseUser> softListListener=(list, isRefresh) -> adapter.updateDataAndNotifyDataChanged(list);

    public SelectUserDialog(Activity activity, boolean listener, IChatFragmentContract.IChatPresenter presenter) {
        super(activity, listener);
        this.presenter = presenter;
        this.activity = activity;
        setContentView(R.layout.dialog_chat_user);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The adapter starts with an empty list and is filled in show().
        adapter = new UserListAdapter(getContext(), new ArrayList<>(), true);
        attenderListview.setAdapter(adapter);
        titleTextview.setText(R.string.hst_top_title_attendee);
        // The toolbar height is adjusted only on phones, and it is chosen once at creation from
        // the orientation at that moment.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }
    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = toolbarLinearlayout.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            toolbarLinearlayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = toolbarLinearlayout.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            toolbarLinearlayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initValues() {
        searchPresenter = new BaseUserSoftImpl(activity);
    }

    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        backImageview.setOnClickListener(this);
        attenderListview.setOnItemClickListener((parent, view, position, id) -> {
            // A null presenter skips saving the user, but the dialog still dismisses.
            if (presenter != null) {
                presenter.saveUserId(adapter.getItem(position));
            }
            dismiss();
        });
        // This must come after initValues, which creates searchPresenter.
        searchPresenter.setListListener(softListListener);
    }

    @Override
    public void show() {
        super.show();
        // The visible users appear immediately in their local order; searchPresenter.soft() then
        // runs on the same data, and any list it reports replaces them through softListListener.
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        searchPresenter.setSortList(UserModel.getInstance().getVisibleUsersByLocal());
        searchPresenter.soft();
    }

    @Override
    public void clearAciton() {
        searchView.clearFocus();
        // Clearing bypasses the helper and hands the unfiltered visible users directly to the
        // adapter; the keyboard is hidden using the application context.
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        AndroidUiHelper.hideKeyBoard(ApplicationInstance.getInstance().getApplicationContext(),searchView);
    }

    @Override
    public void searchAciton(String str) {
        // Every keyword, including an empty one, goes to the helper against the list loaded in
        // show(); the source list is not reloaded here.
        searchPresenter.searchAndSortKeywordUsers(str,0l, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                dismiss();
                break;

            default:
                break;
        }
    }
}
