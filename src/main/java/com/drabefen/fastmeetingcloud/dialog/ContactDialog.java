/*
 * Shows one department level of a company contact list as a dialog. The users passed in and the
 * department's subdepartments fill a RecyclerView through ContactAdapter, and a non-empty user
 * list is first handed to softUtils. Tapping a subdepartment opens another ContactDialog stacked
 * on top for that department. Tapping a user opens a menu unless a selection is in progress.
 * Selection state lives in the InstantMeetingOperation singleton, so every stacked level reads the
 * same selection, and showSelectView and hideSelectView toggle the selection bar from it.
 * Confirming either opens the create-group dialog or posts the selected users on EventBus,
 * depending on isCreateGroup.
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

import butterknife.BindView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactDialog extends BaseContactDialog {

    @BindView(R.id.btn_search)
    Button searchBtn;
    @BindView(R.id.btn_contact_back)
    Button contactBackBtn;
    @BindView(R.id.tv_department_name)
    TextView departmentName;
    @BindView(R.id.ll_empty)
    LinearLayout emptyView;
    @BindView(R.id.recy_subdepartment_member)
    RecyclerView recyclerView;
    @BindView(R.id.btn_contact_cancel)
    Button cancelButton;
    /**
     * Remembers whether the search button may appear. hideSelectView restores the button only
     * while this is true, and only show(boolean) with false clears it.
     */
    private boolean isShowSearch = true;

    public ContactDialog(Activity activity, List<CompanyUserInfo> companyUserInfos,
                         DepartmentResultDto.SubDepartments departments, boolean isCreateGroup) {
        super(activity, isCreateGroup);

        // Both values are stored before setContentView and initViews because initViews reads
        // subDepartments for the title, and show() later reads companyUserInfos.
        this.companyUserInfos = companyUserInfos;
        this.subDepartments = departments;
        setContentView(R.layout.dialog_contact_list);
        initViews();
        initValues();
        initListener();
        // Runs after initValues, which creates softUtils; calling it earlier would hit a null
        // field.
        softUtils.soft();
    }

    @Override
    protected void initViews() {
        // These selection-bar views are looked up by id rather than bound by annotation. The
        // @BindView fields must already be bound before departmentName is read below.
        selectView = (LinearLayout) findViewById(R.id.ll_select_view);
        selectNumberView = (TextView) findViewById(R.id.tv_user_number);
        selectConfimView = (TextView) findViewById(R.id.tv_confim);
        selectNameView = (TextView) findViewById(R.id.tv_user_name);

        departmentName.setText(subDepartments.getDepName());
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        contactAdapter = new ContactAdapter(context, new ArrayList<>(), new ArrayList<>());
        recyclerView.setAdapter(contactAdapter);
        // softUtils is created here, after the adapter, and initListener then registers this
        // dialog as its list listener.
        softUtils = new CompanyUserSoftImpl(activity);
    }

    @Override
    protected void showSelectView() {
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            // The cast assumes the RecyclerView sits in a RelativeLayout; any other parent type
            // throws ClassCastException. The bottom margin grows by the btn_40 dimension while the
            // selection bar is visible.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            recyclerView.setLayoutParams(layoutParams);
            contactAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.GONE);
        } else {
            // Outside selection mode only the adapter is told to drop its selection display; the
            // bar and buttons are left as they are.
            contactAdapter.notifyDataSetChanged(false);
        }
    }

    @Override
    protected void hideSelectView() {
        contactAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // The search button comes back only if show(false) never hid it.
        if (isShowSearch) {
            searchBtn.setVisibility(View.VISIBLE);
        } else {
            searchBtn.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initListener() {
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        cancelButton.setOnClickListener(this);
        contactBackBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_contact_back) {
            ContactDialog.this.dismiss();
        } else if (id == R.id.btn_search) {
            showSearchDialog();
        } else if (id == R.id.btn_contact_cancel) {
            showReallyCancelDialog();
        } else if (id == R.id.tv_confim) {
            // Without a network, confirming only shows a toast and leaves the dialog and the
            // selection unchanged.
            if (NetUtils.isNetworkAvailable()) {
                if (isCreateGroup) {
                    showCreateGroupDialog();
                } else {
                    // The event carries the selected users back to the invite list
                    EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL,
                            InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }

            } else {
                ToastUtils.shortToast(R.string.hst_network_fail);
            }
        }
    }


    @Override
    public void onItemClick(Object data, int type) {
        // 48 marks a user item; any other type is a department
        if (type == ContactAdapter.TYPE_USER) {
            // While a selection is in progress, a user tap does nothing here.
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                showMenuDialog((CompanyUserInfo) data);
            }
        } else {
            // Users and the member count are taken fresh from InstantMeetingOperation by
            // department id. The new dialog inherits isCreateGroup, so the whole stack confirms
            // the same way.
            DepartmentResultDto.SubDepartments departments = (DepartmentResultDto.SubDepartments) data;
            List<CompanyUserInfo> companyUserInfos =
                    InstantMeetingOperation.getInstance().queryUserByDepartmentID(departments.getDepId());
            departments.setCurrentDepartmentNumber(
                    InstantMeetingOperation.getInstance().getDepUserNumberByID(departments.getDepId()));
            new ContactDialog(activity, companyUserInfos, departments, isCreateGroup).show();
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> sortUserInfos, boolean firstShow) {
        // The empty view appears only when there are no users and the subdepartment list is null;
        // an empty but non-null list still goes to the adapter.
        if (sortUserInfos.isEmpty() && subDepartments.getSubDepartments() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactAdapter.updateData(subDepartments.getSubDepartments(), sortUserInfos,
                    subDepartments.getCurrentDepartmentNumber());
        }
        // Called after every refresh so the adapter and selection bar match the shared selection
        // state.
        showSelectView();
    }

    @Override
    public void show() {
        super.show();
        // An empty list skips softUtils and is shown at once, which shows the empty view if the
        // subdepartment list is also null. Otherwise softUtils receives the list.
        if (companyUserInfos.isEmpty()) {
            refreshUserList(companyUserInfos, true);
        } else {
            softUtils.setSortList(companyUserInfos);
        }
    }

    public void show(boolean isShowSearch) {
        // The flag is applied right after show() and kept for later hideSelectView calls.
        show();
        // Example: show(false) sets isShowSearch to false and hides search. A later show(true)
        // leaves isShowSearch false, since only a false value is stored.
        if (!isShowSearch) {
            this.isShowSearch = isShowSearch;
            searchBtn.setVisibility(View.GONE);
        }
    }

}
