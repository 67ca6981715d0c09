/*
 * A full-screen contact search dialog. Each keyword from the search view reloads the company user
 * list from InstantMeetingOperation into softUtils, and softUtils reports filtered results back
 * through refreshUserList. refreshUserList then shows either the RecyclerView or the no-result
 * text. Clearing the search empties the adapter and hides the keyboard. The confirm button checks
 * the network, then either opens the group-creation dialog or posts the current selection on
 * EventBus and closes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDialog extends BaseContactDialog implements ClearCallBack, SearchCallBack{

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.tv_no_search)
    TextView noSearchView;

    /**
     * The order of these three calls matters: initListener registers on contactAdapter and
     * softUtils, which are only created in initValues, so calling it earlier would hit null
     * fields.
     */
    public SearchDialog(Activity context, boolean isCreateGroup) {
        super(context, isCreateGroup);
        setContentView(R.layout.dialog_search);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The selection bar is hidden at creation; refreshUserList makes it visible again only
        // when selection mode is on and a search returned users.
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView=findViewById(R.id.tv_user_number);
        selectConfimView =findViewById(R.id.tv_confim);
        selectNameView=findViewById(R.id.tv_user_name);
        selectView.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
        // companyUserInfos backs the adapter, and refreshUserList refills this same list in place
        // rather than replacing it, so the adapter and the dialog keep sharing one instance.
        companyUserInfos =new ArrayList<>();
        contactAdapter= new ContactAdapter(context, companyUserInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        rvSearchResult.setAdapter(contactAdapter);
        softUtils = new CompanyUserSoftImpl((Activity) context);
    }

    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        tvCancel.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);

        // Filtered results from softUtils arrive at this dialog's refreshUserList.
        softUtils.setListListener(this);
    }

    @Override
    protected void hideSelectView() {

    }

    @Override
    protected void showSelectView() {

    }

    @Override
    public void clearAciton() {
        // Null lists with a count of 0 empty the result list; hiding the no-result text as well
        // leaves a blank page after a clear instead of a "no result" message.
        contactAdapter.updateData(null,null,0);
        contactAdapter.notifyDataSetChanged();

        noSearchView.setVisibility(View.GONE);
        AndroidUiHelper.hideKeyBoard(context,searchView);
        searchView.clearFocus();
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(); MATCH_PARENT in both directions
        // plus zero decor padding makes the dialog cover the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        searchView.etSearch.requestFocus();
        // The keyboard request is posted 100 ms later on the decor view, so the window has been
        // attached when the request is made; focus is taken first so the keyboard targets the
        // search field.
        getWindow().getDecorView().postDelayed(() -> AndroidUiHelper.showKeyBoard(context,searchView.etSearch),100);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void searchAciton(String keyword) {
        // The source list is reloaded on every keystroke-triggered search so results follow the
        // current company user data; an empty keyword skips the search, hides the clear icon and
        // empties the list.
        softUtils.setSortList(InstantMeetingOperation.getInstance().getCompanyUserData());
        if(keyword.isEmpty()){
            searchView.setIvClearVisiable(View.INVISIBLE);
            contactAdapter.updateData(null,null,0);
            contactAdapter.notifyDataSetChanged();
        }else{
            searchView.setIvClearVisiable(View.VISIBLE);
            softUtils.searchAndSortKeywordUsers(keyword,0l, true);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confim:
                // Both confirm paths are blocked with a toast when no network is available.
                if (!NetUtils.isNetworkAvailable()){
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }else {
                    if (isCreateGroup) {
                        showCreateGroupDialog();
                    }else {
                        // The current selection is posted on the EventBus, and then
                        // the dialog closes. The group path opens another dialog and leaves this
                        // one open.
                        EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL, InstantMeetingOperation.getInstance().getSelectUserData()));
                        dismiss();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object object, int type) {
        // The per-user menu opens only for user rows and only outside selection mode; in selection
        // mode a row tap does nothing here.
        if (type == ContactAdapter.TYPE_USER && !InstantMeetingOperation.getInstance().getSelectState()){
            showMenuDialog((CompanyUserInfo) object);
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> companyUserInfos, boolean isPositionChanged) {
        // Updates with isPositionChanged false are ignored. On an empty result only visibility
        // changes, so the previous rows stay in the adapter but are hidden behind the no-result
        // text.
        if (isPositionChanged){
            if (companyUserInfos.isEmpty()){
                rvSearchResult.setVisibility(View.GONE);
                noSearchView.setVisibility(View.VISIBLE);

            }else {
                rvSearchResult.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                this.companyUserInfos.clear();
                this.companyUserInfos.addAll(companyUserInfos);
                contactAdapter.updateData(null,companyUserInfos,companyUserInfos.size());
                // The boolean passed to notifyDataSetChanged carries the selection state to the
                // adapter, and the selection bar is shown only on that branch.
                if (InstantMeetingOperation.getInstance().getSelectState()){
                    selectView.setVisibility(View.VISIBLE);
                    contactAdapter.notifyDataSetChanged(true);
                }else {
                    contactAdapter.notifyDataSetChanged(false);
                }
            }

        }

    }
}
