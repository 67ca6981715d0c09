/*
 * Shows the company contact list, with departments and ungrouped users in a RecyclerView inside a
 * pull-to-refresh layout, and with group, collection and search entries that open dialogs.
 * onCreateView binds the views, then builds list state and the adapter, then attaches listeners,
 * and starts the presenter only if setPresenter was already called. The presenter loads data and
 * calls back into view methods such as refreshContactsData, showEmptyView and showForceDialog. The
 * InstantMeetingOperation singleton supplies department, user and selection state, and its
 * observer patches single rows; onDestroyView removes that observer, releases the presenter and
 * clears the bindings.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.util.ClassicsHeaderFooterCompat;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class ContactFragment extends Fragment
        implements IContactContract.IContactView, ContactAdapter.OnItemClickListener, View.OnClickListener, OnRefreshListener {

    private static final String TAG = ContactFragment.class.getSimpleName();
    @BindView(R.id.contacts_list_rv)
    RecyclerView recyclerView;
    @BindView(R.id.my_group_ll)
    LinearLayout groupView;
    @BindView(R.id.my_collection_ll)
    LinearLayout collectionView;
    @BindView(R.id.ll_base_content)
    LinearLayout baseContentView;
    @BindView(R.id.ll_empty)
    LinearLayout emptyView;
    @BindView(R.id.iv_empty)
    ImageView emptyImageView;
    @BindView(R.id.tv_empty)
    TextView emptyTextView;
    @BindView(R.id.ll_user_data)
    LinearLayout userDataView;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout contactsListRefreshLayout;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.header)
    ClassicsHeader classicsHeader;
    @BindView(R.id.footer)
    ClassicsFooter classicsFooter;

    private ContactAdapter contactAdapter;
    /**
     * Empty lists created in initValues and handed to ContactAdapter; the fragment never fills
     * them itself, so rows reach the adapter through updateData.
     */
    private List<CompanyUserInfo> notGroupedCompanyUserInfos;
    private List<DepartmentResultDto.SubDepartments> subDepartments;
    private Unbinder unbinder;
    private IContactContract.IContactPresent presenter;
    private Activity activity;
    /**
     * Becomes true on the first refreshContactsData call and is never reset here; while it is
     * false, showing the fragment again restores the content views and starts an auto refresh.
     */
    private boolean dataHasAcquired;

    /**
     * Reacts only to CompanyUserInfo payloads and ignores any other object; the row update is
     * posted to the main thread because adapter changes must happen on the UI thread.
     */
    private Observer userStateObserver = new Observer() {

        @Override
        public void update(Observable observable, final Object o) {
            if (o instanceof CompanyUserInfo) {
                HandlerUtils.postToMain(() -> contactAdapter.updateItem((CompanyUserInfo)o));
            }
        }
    };

    public ContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = loadLayout(inflater);
        Logger.info(TAG, "onCreateView");
        // Binding must come before the init methods because they all touch bound views; the
        // Unbinder is kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);

        // Order matters: initValues creates contactAdapter, and initListeners calls
        // setOnItemClickListener on it, so swapping the two would hit a null adapter.
        initViews();
        initValues();
        initListeners();

        // If no presenter has been set yet, nothing is started here; data then arrives only
        // through a later refresh.
        if (presenter != null) {
            presenter.start();
        }
        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws; the stored reference is used to build
        // the adapter and every dialog.
        activity = (Activity)context;
        Logger.info(TAG, "onAttach");
    }

    /**
     * 加载布局
     *
     * @param inflater
     * @return
     */
    protected View loadLayout(LayoutInflater inflater) {
        Logger.info(TAG, "loadLayout");
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        return inflater.inflate(R.layout.fragment_contact, null);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        Logger.info(TAG, "initViews");
        tvTitle.setText(R.string.hst_contacts);
        searchView.setSearchEditClickAble();
    }

    /**
     * 初始化需要的变量
     */
    protected void initValues() {
        Logger.info(TAG, "initValues");
        notGroupedCompanyUserInfos = new ArrayList<>();
        subDepartments = new ArrayList<>();
        contactAdapter = new ContactAdapter(activity, notGroupedCompanyUserInfos, subDepartments);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(contactAdapter);
        ClassicsHeaderFooterCompat.resetRefreshLogoRightMargin(classicsHeader, classicsFooter);
    }

    /**
     * 添加事件响应
     */
    protected void initListeners() {
        Logger.info(TAG, "initListeners");
        contactAdapter.setOnItemClickListener(this);
        collectionView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        contactsListRefreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used, so onRefresh is the only refresh callback that can fire.
        contactsListRefreshLayout.setEnableLoadMore(false);
        searchView.setOnClickListener(this);
        // Paired with deleteObserver in onDestroyView; without that removal the singleton would
        // keep calling into a fragment whose views are gone.
        InstantMeetingOperation.getInstance().addObserver(userStateObserver);
    }

    private void showSearchDialog() {
        SearchDialog searchDialog = new SearchDialog(activity, false);
        searchDialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, "onHiddenChanged" + hidden);
        // The presenter's instant listener is active only while the fragment is visible.
        if (hidden) {
            presenter.unRegisterInstantListener();
        } else {
            presenter.registerInstantListener();
            // Until the first data arrives, the content views are made visible again in case
            // showEmptyView hid them. autoRefresh then triggers onRefresh, which requests online
            // user data.
            if (!dataHasAcquired) {
                baseContentView.setVisibility(View.VISIBLE);
                groupView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                contactsListRefreshLayout.autoRefresh();
            }
        }

    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> companyUserInfos) {
        dataHasAcquired = true;
        // unbind sets the bound fields to null, so this check lets a late callback through without
        // touching a cleared view.
        if (contactsListRefreshLayout != null) {
            contactsListRefreshLayout.finishRefresh();
        }
        showContactsView();
        // The third argument is the total number of company users held by the singleton, not the
        // size of the list passed in.
        contactAdapter.updateData(subDepartments, companyUserInfos, InstantMeetingOperation.getInstance().getCompanyUserData().size());
        recyclerView.requestLayout();
    }


    @Override
    public void showGroupDialog() {
        MyGroupDialog myGroupDialog = new MyGroupDialog(activity);
        myGroupDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_ll:
                turnToMyCollection();
                break;
            case R.id.my_group_ll:
                showGroupDialog();
                break;
            case R.id.search_view:
                showSearchDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 每个联系人item的点击回调
     *
     * @param item
     * @param type
     */
    @Override
    public void onItemClick(Object item, int type) {
        // A user row opens the menu only when the singleton is not in selection state; in
        // selection state the click does nothing here.
        if (type == ContactAdapter.TYPE_USER) {//选择用户
            if (!InstantMeetingOperation.getInstance().getSelectState()) {//非选择用户状态 弹出用户功能列表
                showMenuDialog((CompanyUserInfo)item);
            }
        } else {//选择部门
            // Any type other than TYPE_USER is treated as a department and cast to SubDepartments,
            // which is passed to the presenter to load the next level.
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments)item);
        }
    }

    /**
     * 展示联系人对应的菜单dialog
     * @param companyUserInfo
     */
    @Override
    public void showMenuDialog(CompanyUserInfo companyUserInfo) {
        if (activity != null) {
            CallMenuDialog callMenuDialog = new CallMenuDialog(activity, companyUserInfo);
            callMenuDialog.show();
            // After the menu closes, the list is redrawn so that changes made from the menu show
            // up.
            callMenuDialog.setOnDismissListener(dialogInterface -> contactAdapter.notifyDataSetChanged(false));
        }
    }

    /**
     * Kept so that dismissInviteDialog can close it later; each showInviteDialog call replaces it
     * with a new dialog.
     */
    private CallOutDialog callOutDialog;

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> companyUserInfos) {
        callOutDialog = new CallOutDialog(activity, presenter);
        callOutDialog.setCallParam(companyUserInfos);
        callOutDialog.show();
    }


    /**
     * 展示部门联系人dialog
     */
    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments departmentInfo,
                                           List<CompanyUserInfo> companyUserInfos) {
        // The department's member count is refreshed from the singleton by depId just before the
        // dialog reads it.
        departmentInfo.setCurrentDepartmentNumber(
                InstantMeetingOperation.getInstance().getDepUserNumberByID(departmentInfo.getDepId()));
        ContactDialog contactDialog = new ContactDialog(getActivity(), companyUserInfos, departmentInfo, false);
        contactDialog.show();
    }

    /**
     * 联系人空白页,param 返回码
     */
    @Override
    public void showEmptyView(int param) {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        // Stops the refresh spinner, because this is one of the two outcomes of a refresh along
        // with refreshContactsData.
        contactsListRefreshLayout.finishRefresh();
        baseContentView.setVisibility(View.GONE);
        // Both codes use the same image: 20901 shows the empty-contacts text and 20822 shows the
        // no-permission text. Any other code leaves the image and text as they were last set.
        switch (param) {
            case 20901:
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.hst_contact_empty));
                emptyTextView.setText(getString(R.string.hst_empty_contacts));
                break;
            case 20822:
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.hst_contact_empty));
                emptyTextView.setText(getString(R.string.hst_contact_no_premiss));
                break;
            default:
                break;
        }
    }


    /**
     * 添加强制登录dialog
     *
     */
    @Override
    public void showForceDialog() {
        DialogHelper.showForceLoginDialog(activity, new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                ToastUtils.shortToast(R.string.hst_loading_relogin);
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_EXIT_TO_ACCOUNT));
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                presenter.forceLoginPaas();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void dismissInviteDialog() {
        // Covers both cases: no invite dialog was ever shown, or it is already closed.
        if (callOutDialog != null && callOutDialog.isShowing()) {
            callOutDialog.dismiss();
        }
    }

    /**
     * 联系人正常显示
     */
    @Override
    public void showContactsView() {
        groupView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.VISIBLE);
        // Re-enables refresh and re-attaches this fragment as the refresh listener.
        contactsListRefreshLayout.setEnabled(true);
        contactsListRefreshLayout.setOnRefreshListener(this);
        // The title is the singleton's department name when department data exists, otherwise the
        // default contacts title.
        if (InstantMeetingOperation.getInstance().getDepartmentData() != null) {
            tvTitle.setText(InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            tvTitle.setText(getResources().getString(R.string.hst_contacts));
        }
        contactAdapter.notifyDataSetChanged(false);
    }


    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made on each call; getActivity returns null once the fragment is
        // detached, so the reference can hold null.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void setPresenter(IContactContract.IContactPresent presenter) {
        Logger.info(TAG, "setPresenter");
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    private void turnToMyCollection() {
        // The collection dialog closes with a plain notifyDataSetChanged, unlike the menu dialog,
        // which passes false.
        List<CompanyUserInfo> collectionUsers = InstantMeetingOperation.getInstance().getCollectionUserData(true);
        MyCollectionDialog collectionDialog = new MyCollectionDialog(activity, collectionUsers, false);
        collectionDialog.setOnDismissListener(dialogInterface -> contactAdapter.notifyDataSetChanged());
        collectionDialog.show();
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        super.onDestroyView();
        // The observer is removed and the presenter released before unbind nulls every bound view.
        InstantMeetingOperation.getInstance().deleteObserver(userStateObserver);
        if (presenter != null) {
            presenter.releaseAll();
        }
        unbinder.unbind();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without a network, a toast is shown and the spinner is stopped at once. Otherwise the
        // spinner stays until refreshContactsData or showEmptyView calls finishRefresh.
        if(NetUtils.isNetworkAvailable()){
            presenter.requestUserOnlineData();
        }else{
            ToastUtils.shortToast(R.string.hst_network_fail);
            contactsListRefreshLayout.finishRefresh();
        }
    }
}
