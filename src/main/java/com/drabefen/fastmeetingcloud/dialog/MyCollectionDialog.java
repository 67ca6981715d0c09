/*
 * Shows the collected contacts in a dialog where tapping a contact opens a call menu and a
 * selection mode lets several be picked at once. The constructor runs initViews, initValues and
 * initListener in that order and then starts sorting through softUtils. refreshUserList receives a
 * list, fills the adapter and switches between the list and the empty view. Selection state is
 * read from the shared InstantMeetingOperation instance. When a selection is confirmed,
 * isCreateGroup decides between opening group creation and posting the selected users as a
 * quick-call event.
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
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionDialog extends BaseContactDialog {
    @BindView(R2.id.btn_collection_back)
    Button backBtn;
    @BindView(R2.id.btn_contact_cancel)
    Button contactCancelBtn;
    @BindView(R2.id.ll_empty)
    LinearLayout emptyView;
    @BindView(R2.id.recy_collection_member)
    RecyclerView collectionMemberView;

    private List<CompanyUserInfo> myCollectionList;
    private ContactAdapter myCollectionAdapter;

    /**
     * list may be null or empty, and both cases show the empty view. isCreateGroup is passed to
     * the base class and later chooses what the confirm button does.
     */
    public MyCollectionDialog(Activity activity, List<CompanyUserInfo> list, boolean isCreateGroup) {
        super(activity, isCreateGroup);
        setContentView(R.layout.dialog_my_collection);
        this.myCollectionList = list;
        initViews();
        initValues();
        initListener();
        // Called last so that softUtils, which initValues creates, already holds the list and has
        // this dialog registered as its list listener by initListener.
        softUtils.soft();
    }

    @Override
    protected void initViews() {
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        // Hidden at first; initValues shows it again when there is nothing to list.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        collectionMemberView.setLayoutManager(linearLayoutManager);
        myCollectionAdapter = new ContactAdapter(context, new ArrayList<>());
        collectionMemberView.setAdapter(myCollectionAdapter);
        // softUtils is created here, so initListener and the constructor's soft() call both depend
        // on initValues running before them.
        softUtils = new CompanyUserSoftImpl(activity);
        if (myCollectionList == null || myCollectionList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            softUtils.setSortList(myCollectionList);
        }
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        myCollectionAdapter.setOnItemClickListener(this);
        contactCancelBtn.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        myCollectionAdapter.setOnItemCheckListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back closes the dialog directly, while cancel goes through showReallyCancelDialog
        // instead of closing.
        if (viewId == R.id.btn_collection_back) {
            dismiss();
        } else if (viewId == R.id.btn_contact_cancel) {
            showReallyCancelDialog();
        } else if (viewId == R.id.tv_confim) {
            // With no network only a toast is shown, so the current selection is kept and nothing
            // is posted.
            if (NetUtils.isNetworkAvailable()) {
                if (isCreateGroup) {
                    showCreateGroupDialog();
                } else {
                    // Posts the current selection and closes; group creation is used
                    // instead only when isCreateGroup is set.
                    EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL, InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }
            } else {
                ToastUtils.shortToast(R.string.hst_network_fail);
            }
        }
    }

    @Override
    public void onItemClick(Object item, int position) {
        // The item is cast to CompanyUserInfo, so the adapter must only hand back contacts. When
        // the call menu closes, the rows are redrawn in non-select mode.
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, (CompanyUserInfo) item);
        callMenuDialog.show();
        callMenuDialog.setOnDismissListener(dialog -> {
            myCollectionAdapter.notifyDataSetChanged(false);
        });
    }

    @Override
    protected void showSelectView() {
        // When selection is on, the list gets a bottom margin of the btn_40 dimension to leave
        // room for the select bar shown below it, and the rows are redrawn in select mode.
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collectionMemberView.getLayoutParams();
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            collectionMemberView.setLayoutParams(layoutParams);
            myCollectionAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            contactCancelBtn.setVisibility(View.VISIBLE);
        } else {
            myCollectionAdapter.notifyDataSetChanged(false);
        }
    }

    @Override
    protected void hideSelectView() {
        myCollectionAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        contactCancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> list, boolean select) {
        myCollectionAdapter.updateData(null, list, list.size());
        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            collectionMemberView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            collectionMemberView.setVisibility(View.VISIBLE);
            showSelectView();
        }
    }

}
