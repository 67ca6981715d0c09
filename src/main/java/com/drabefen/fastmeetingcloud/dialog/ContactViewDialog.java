/*
 * Acts as the view side of a presenter pair. show() switches the shared InstantMeetingOperation
 * into select mode and asks the presenter for data. The presenter answers through
 * refreshContactsData, and users are sorted by CompanyUserSoftImpl before refreshUserList fills
 * the adapter with the departments and then the users. Selection state lives in that shared
 * singleton, so showSelectView and confirm read it there rather than from fields here. Department
 * taps go back to the presenter, which opens the next level through showContactDialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Top level of the contact picker (invite into the meeting, or create a group): the company's
 * root departments and users in select mode. The presenter loads the data; a department opens a
 * ContactDialog one level down. Confirm posts the selection as event 242 (or asks for the group
 * name); unlike the lower levels this dialog stays open on 242 until the presenter closes it with
 * dismissSelf.
 */
public class ContactViewDialog extends BaseContactDialog implements ISelectUserContract.ISelectUserView {

    private Button searchBtn;
    private Button backBtn;
    private Button cancelButton;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;

    /**
     * Must be set before show(). Without it, no data is ever requested and department taps do
     * nothing.
     */
    private ISelectUserContract.ISelectUserPresent presenter;
    /**
     * Kept from the last refresh because the sorted users arrive separately, and refreshUserList
     * needs both to fill the adapter.
     */
    private ArrayList<DepartmentResultDto.SubDepartments> rootDepartments;

    public ContactViewDialog(Activity activity, boolean isCreateGroup) {
        super(activity, isCreateGroup);
        // Starts empty so the user list is non-null before any data arrives.
        companyUserInfos = new ArrayList<>();
        setContentView(R.layout.dialog_contact_list);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        searchBtn = findViewById(R.id.btn_search);
        backBtn = findViewById(R.id.btn_contact_back);
        cancelButton = findViewById(R.id.btn_contact_cancel);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.recy_subdepartment_member);
        ((TextView) findViewById(R.id.tv_department_name)).setText(R.string.hst_contacts);
        // Stays hidden until a refresh finds neither departments nor users.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        contactAdapter = new ContactAdapter(context, new ArrayList<>(), new ArrayList<>());
        recyclerView.setAdapter(contactAdapter);
        // Sorted results come back through the list listener registered in initListener.
        softUtils = new CompanyUserSoftImpl(activity);
    }

    @Override
    protected void initListener() {
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        cancelButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void setPresenter(ISelectUserContract.ISelectUserPresent presenter) {
        this.presenter = presenter;
    }

    /**
     * Every show starts the picker in select mode and asks the presenter for fresh data.
     */
    @Override
    public void show() {
        super.show();
        // Select mode is set before initData, so the showSelectView call made at the end of each
        // refresh shows the selection bar.
        InstantMeetingOperation.getInstance().setSelectState(true);
        if (presenter != null) {
            presenter.initData();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_contact_back) {
            // Back closes the picker without posting any selection.
            dismiss();
        } else if (id == R.id.btn_search) {
            showSearchDialog();
        } else if (id == R.id.btn_contact_cancel) {
            showReallyCancelDialog();
        } else if (id == R.id.tv_confim) {
            // The network is checked first, so offline nothing is posted and no group-name prompt
            // appears.
            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.shortToast(R.string.hst_network_fail);
            } else if (isCreateGroup) {
                showCreateGroupDialog();
            } else {
                // The payload is the singleton's selection as it stands at the moment of the
                // click.
                EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL,
                        InstantMeetingOperation.getInstance().getSelectUserData()));
            }
        }
    }

    @Override
    public void onItemClick(Object data, int type) {
        // 48 marks a user item, anything else a department
        if (type == ContactAdapter.TYPE_USER) {
            // In select mode a user tap does nothing here, because picking goes through the check
            // listener; outside select mode it opens that user's menu.
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                showMenuDialog((CompanyUserInfo) data);
            }
        } else if (presenter != null) {
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments) data);
        }
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> users) {
        new ContactDialog(activity, users, subDepartments, isCreateGroup).show();
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments,
                                    List<CompanyUserInfo> users, boolean isGet) {
        rootDepartments = subDepartments;
        // A null list is replaced by an empty one, so the isEmpty check and refreshUserList never
        // see null.
        companyUserInfos = users == null ? new ArrayList<>() : users;
        // With no users there is nothing to sort, so the list is shown at once. Otherwise the
        // sorter runs and its listener callback fills the list.
        if (companyUserInfos.isEmpty()) {
            refreshUserList(companyUserInfos, isGet);
        } else {
            softUtils.setSortList(companyUserInfos);
            softUtils.soft();
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> sortUserInfos, boolean firstShow) {
        boolean noDepartments = rootDepartments == null || rootDepartments.isEmpty();
        // The empty page appears only when both lists are empty. For example, zero users with two
        // root departments still shows the two departments.
        if (sortUserInfos.isEmpty() && noDepartments) {
            showEmptyView(false);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            contactAdapter.updateData(rootDepartments, sortUserInfos, sortUserInfos.size());
        }
        // Runs after every refresh so the bar and the adapter's mode match the shared select
        // state.
        showSelectView();
    }

    @Override
    public void showSelectView() {
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // Keeps the last rows clear of the selection bar.
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            recyclerView.setLayoutParams(layoutParams);
            // The adapter's own overload; its flag tells it whether select mode is on.
            contactAdapter.notifyDataSetChanged(true);
            // Updates the selected count and names before the bar becomes visible.
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            contactAdapter.notifyDataSetChanged(false);
        }
    }

    @Override
    protected void hideSelectView() {
        // Takes the adapter out of select mode and hides the bar and the cancel button.
        contactAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(boolean needRefresh) {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNoPermissDialog() {
        // A missing permission shows as a toast over the empty page.
        ToastUtils.shortToast(R.string.hst_contact_no_premiss);
        showEmptyView(false);
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made on each call, so the presenter reaches the activity without
        // holding it strongly.
        return new WeakReference<>(activity);
    }

    @Override
    public void dismissSelf() {
        // Lets the presenter close the picker through the view contract.
        dismiss();
    }
}
