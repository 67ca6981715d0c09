/*
 * Shows the phone-contact list as a full-screen dialog, filters it by search text, and starts
 * single or multi-party phone calls from it. On each start, PhoneContactHelper queries contacts in
 * the background and hands the result to onAsyncQueryContacts, which stores it in sourceList and
 * refills the adapter. sourceList is the master list, and the adapter shows either all of it or a
 * filtered subset. Tapping a row either toggles its selection (multi-call mode) or opens an info
 * dialog whose edit, call and save actions lead to the edit dialog, PhoneCallDialog or a save
 * prompt. Results from the edit dialog return through the ResultListener callbacks, which refresh
 * the list.
 */
package com.bravodex.meetingui.dialog;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.LocalMemberAdapter;
import com.bravodex.meetingui.utils.PhoneContactHelper;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 呼叫邀请
 */
public class CallInvitationPopup extends BaseFullScreenDialog implements View.OnClickListener,
        SearchView.SearchCallBack, SearchView.ClearCallBack, PhoneContactHelper.HelperCallback,
        OnItemClickListener, LocalContactEditDialog.ResultListener {

    private ImageView backIv;
    private TextView cancelTv;
    private TextView titleTv;
    private ImageView addIv;
    private TextView callTv;
    private SearchView searchView;
    private View syncContactView;
    private RecyclerView recyclerView;
    private LocalMemberAdapter memberAdapter;

    /**
     * Master contact list, replaced whole by each query or sync result; it is null until the first
     * result arrives, and search and clear rebuild the adapter from it.
     */
    private List<CallUserInfo> sourceList;
    private ContactSyncLoadingDialog syncLoadingDialog;
    private LocalContactInfoDialog localContactInfoDialog;
    private LocalContactEditDialog editDialog;
    private PhoneCallDialog phoneCallDialog;
    private PopupWindow popupWindow;
    private PhoneContactHelper helper;
    private BaseDialog syncPhoneUserDialog;

    private View noServiceView;
    /**
     * Fixed once in the constructor; when true, showPopupWindow returns at once, so the
     * add-contact and multi-call menu never opens.
     */
    private boolean noService;

    public CallInvitationPopup(@NonNull Context context) {
        super(context);
        setContentView(R.layout.meetingui_call_invitation_popup);
        backIv = findViewById(R.id.back_iv);
        cancelTv = findViewById(R.id.tv_cancel);
        titleTv = findViewById(R.id.tv_title);
        addIv = findViewById(R.id.iv_add);
        callTv = findViewById(R.id.tv_many_call);
        searchView = findViewById(R.id.search_view);
        syncContactView = findViewById(R.id.sync_contact_ll);
        recyclerView = findViewById(R.id.recycler_view);
        noServiceView = findViewById(R.id.ll_empty);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        memberAdapter = new LocalMemberAdapter();
        memberAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(memberAdapter);
        backIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        callTv.setOnClickListener(this);
        syncContactView.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        helper = new PhoneContactHelper(context);
        helper.setHelperCallback(this);

        IUserModel userModel = (IUserModel) MeetingModule.getInstance()
                .queryInterface("USER_MODEL");
        // The user model is looked up by its "USER_MODEL" key, and service is present only when
        // the local user's isBuyServer(1L) returns true.
        noService = ! userModel.getLocalUser().isBuyServer(1L);
        if (noService) {
            Utils.updateVisibility(noServiceView, View.VISIBLE);
        }
        else {
            Utils.updateVisibility(noServiceView, View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Contacts are re-queried every time the dialog starts, so the list reflects edits made
        // while it was hidden; onAsyncQueryContacts replaces sourceList with the result. The
        // callback is set again because onStop's release clears it.
        helper.setHelperCallback(this);
        helper.asyncQueryContacts();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed here so the add/multi-call menu does not stay on screen after
        // this dialog stops.
        helper.release();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        } else if (v == cancelTv) {
            // 取消选择
            Utils.updateVisibility(backIv, View.VISIBLE);
            Utils.updateVisibility(cancelTv, View.GONE);
            Utils.updateVisibility(titleTv, View.VISIBLE);
            Utils.updateVisibility(addIv, View.VISIBLE);
            Utils.updateVisibility(callTv, View.GONE);

            memberAdapter.setSelectState(false);
            // A full refresh is needed because leaving select state changes how every row is
            // drawn, not just one.
            memberAdapter.notifyDataSetChanged();
        } else if (v == addIv) {
            showPopupWindow();
        } else if (v == callTv) {
            // 多方呼叫
            Collection<CallUserInfo> infoList = memberAdapter.getSelectedList();
            // An empty selection only shows a toast; otherwise the selected contacts are copied
            // into an array, e.g. two checked rows give a two-element array for PhoneCallDialog.
            if (infoList == null || infoList.size() == 0) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_choice_call);
                return;
            }
            CallUserInfo[] cases = new CallUserInfo[infoList.size()];
            infoList.toArray(cases);
            showWaitingDialog(cases);
        } else if (v == syncContactView) {
            askSyncPhoneUser();
        }
    }

    @Override
    public void searchAction(String keyWork) {
        // An empty keyword restores the whole sourceList and shows the sync entry again, which is
        // hidden while a search is active.
        if (keyWork.isEmpty()) {
            Utils.updateVisibility(syncContactView, View.VISIBLE);
            searchView.setIvClearVisibility(View.INVISIBLE);
            memberAdapter.clear();
            memberAdapter.addAll(sourceList);
            memberAdapter.notifyDataSetChanged();
        } else {
            Utils.updateVisibility(syncContactView, View.GONE);
            searchView.setIvClearVisibility(View.VISIBLE);
            // With no contacts loaded, the adapter is left as it is and no filtering runs.
            if (sourceList == null || sourceList.isEmpty()) {
                return;
            }
            // Android's Filter runs performFiltering on a worker thread and then publishResults on
            // the UI thread, so the adapter is only touched in publishResults.
            filter.filter(keyWork);
        }
    }

    @Override
    public void clearAction() {
        // Hides the soft keyboard and drops search focus, then shows the full unfiltered list
        // again.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        Utils.updateVisibility(syncContactView, View.VISIBLE);
        searchView.clearFocus();
        memberAdapter.clear();
        memberAdapter.addAll(sourceList);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Matches a contact when its nickname or its phone number contains the query, ignoring case.
     */
    private final Filter filter = new Filter() {
        @Override
        protected synchronized FilterResults performFiltering(CharSequence charSequence) {
            if (sourceList == null || sourceList.isEmpty()) {
                // A null result makes publishResults return early, so the adapter keeps its
                // current rows.
                return null;
            }
            // The query is lowercased once with the default locale, and each field is lowercased
            // before the contains test, so the match ignores case.
            String condition = charSequence.toString().toLowerCase(Locale.getDefault());
            List<CallUserInfo> resultDataList = new ArrayList<>();
            for (CallUserInfo userInfo : sourceList) {
                boolean condition1 = false;
                boolean condition2 = false;
                String nickname = userInfo.userNickname;
                if (!TextUtils.isEmpty(nickname) && nickname.toLowerCase().contains(condition)) {
                    condition1 = true;
                }
                String phoneNumber = userInfo.userPhoneNumber;
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.toLowerCase().contains(condition)) {
                    condition2 = true;
                }
                // Nickname and number are OR-ed; e.g. with contacts Alice/5551234 and Bob/5559876,
                // "al" keeps only Alice, while "555" keeps both.
                if (condition1 || condition2) {
                    resultDataList.add(userInfo);
                }
            }
            FilterResults results = new FilterResults();
            results.values = resultDataList;
            results.count = resultDataList.size();
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Skipped when sourceList has become null or filtering returned nothing, leaving the
            // displayed rows unchanged.
            if (sourceList == null || filterResults == null || filterResults.values == null) {
                return;
            }
            memberAdapter.clear();
            // Replaces the adapter content with the filtered list; this cast holds because
            // performFiltering only ever stores an ArrayList of CallUserInfo in values.
            memberAdapter.addAll((List<CallUserInfo>) filterResults.values);
            memberAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public <T> void onItemClick(RecyclerViewAdapter<T> adapter, int position, View view) {
        CallUserInfo info = memberAdapter.getItem(position);
        // In multi-call mode a tap only toggles this contact's selection, and just that row is
        // redrawn.
        if (memberAdapter.isSelectState()) {
            if (memberAdapter.isSelected(info)) {
                memberAdapter.unSelectItem(info);
            } else {
                memberAdapter.selectItem(info);
            }
            memberAdapter.notifyItemChanged(position);
        } else {
            // 通讯录联系人信息
            if (null == localContactInfoDialog) {
                // The info dialog and its listener are built once, and the listener reads
                // getUserInfo at click time so it acts on whichever contact the dialog currently
                // shows.
                localContactInfoDialog = new LocalContactInfoDialog(getContext());
                // which: 1 编辑, 2 呼叫, 3 保存到通讯录
                localContactInfoDialog.setDialogClickListener((dialog, which) -> {
                    CallUserInfo localContact = localContactInfoDialog.getUserInfo();
                    if (which == 1) {
                        showEditDialog(true, localContact);
                    } else if (which == 2) {
                        showWaitingDialog(new CallUserInfo[]{localContact});
                    } else if (which == 3) {
                        showSaveTipsDialog(localContact);
                    }
                });
            }
            // The shown contact is set on every tap because the info dialog instance is reused.
            localContactInfoDialog.setUserInfo(info);
            localContactInfoDialog.show();
        }
    }

    @Override
    public void onAsyncQueryContacts(List<CallUserInfo> sourceList) {
        // A new query result replaces both the master list and the displayed rows, which drops any
        // search filter being shown.
        this.sourceList = sourceList;
        memberAdapter.clear();
        memberAdapter.addAll(this.sourceList);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactsSyncCompleted(List<CallUserInfo> sourceList) {
        // Sync completion also closes the progress dialog opened in askSyncPhoneUser before the
        // list is replaced.
        hideSyncLoadingDialog();
        this.sourceList = sourceList;
        memberAdapter.clear();
        memberAdapter.addAll(this.sourceList);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddResult(CallUserInfo info) {
        if (null == info) {
            return;
        }
        // New contacts are not inserted locally; the list is re-queried, so the order comes from
        // the helper.
        helper.asyncQueryContacts();
    }

    @Override
    public void onUpdateResult(CallUserInfo info) {
        if (null == info) {
            return;
        }
        // An edit updates only the adapter row in place and refreshes the open info dialog, so it
        // shows the edited values.
        memberAdapter.updateItem(info);
        if (null != localContactInfoDialog && localContactInfoDialog.isShowing()) {
            localContactInfoDialog.setUserInfo(info);
        }
    }

    @Override
    public void onAddAndUpdateResult(CallUserInfo info) {
        if (null == info) {
            return;
        }
        // Re-queries like onAddResult and also refreshes the info dialog if it is open.
        helper.asyncQueryContacts();

        if (null != localContactInfoDialog && localContactInfoDialog.isShowing()) {
            localContactInfoDialog.setUserInfo(info);
        }
    }

    @Override
    public void onDeleteResult(CallUserInfo info) {
        if (null == info) {
            return;
        }
        // The adapter row is removed directly, and the master list is rebuilt without every entry
        // whose phone number equals the deleted one; TextUtils.equals treats two null numbers as
        // equal.
        memberAdapter.removeItem(info);
        if (sourceList != null) {
            List<CallUserInfo> remaining = new ArrayList<>();
            for (CallUserInfo userInfo : sourceList) {
                if (!TextUtils.equals(userInfo.userPhoneNumber, info.userPhoneNumber)) {
                    remaining.add(userInfo);
                }
            }
            // Assigning a new list instead of editing in place keeps the removal out of the list
            // object the helper passed in.
            sourceList = remaining;
        }

        // 如果查看信息的dialog正在显示中，则将其关闭
        if (null != localContactInfoDialog && localContactInfoDialog.isShowing()) {
            localContactInfoDialog.dismiss();
        }
    }

    // 显示右上角添加/多方呼叫的PopupWindow
    private void showPopupWindow() {
        if (noService) {
            return;
        }
        // The menu is built once and reused; the listener below is shared by both menu items.
        Context context = getContext();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(true);
            View contentView = View.inflate(context, R.layout.meetingui_popup_phone_metting, null);
            // Measuring with a 0 spec, which is UNSPECIFIED, gives the content its natural width
            // before it is shown, so the offset below can use it.
            contentView.measure(0, 0);

            View.OnClickListener listener = v -> {
                // The menu is closed before acting, so the edit dialog or select mode never
                // appears under it.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                int id = v.getId();
                if (id == R.id.tv_add_contacts) {
                    // 添加联系人
                    showEditDialog(false, null);
                } else if (id == R.id.tv_many_call) {
                    // 多方呼叫
                    Utils.updateVisibility(backIv, View.GONE);
                    Utils.updateVisibility(cancelTv, View.VISIBLE);
                    Utils.updateVisibility(titleTv, View.INVISIBLE);
                    Utils.updateVisibility(addIv, View.GONE);
                    Utils.updateVisibility(callTv, View.VISIBLE);

                    memberAdapter.setSelectState(true);
                    memberAdapter.notifyDataSetChanged();
                }
            };
            contentView.findViewById(R.id.tv_add_contacts).setOnClickListener(listener);
            contentView.findViewById(R.id.tv_many_call).setOnClickListener(listener);

            popupWindow.setContentView(contentView);
        }
        View content = popupWindow.getContentView();
        // The x offset is minus the menu width plus 4dp; e.g. a 300px menu at density 2 gives -300
        // + 8 = -292.
        int x = -content.getMeasuredWidth() + Utils.dp2px(context, 4.0F);
        popupWindow.showAsDropDown(addIv, x, 0, Gravity.END);
    }

    // 显示等待页
    private void showWaitingDialog(CallUserInfo[] remoteUsers) {
        // One PhoneCallDialog is reused for every call; the users are set before start on each
        // call.
        if (phoneCallDialog == null) {
            phoneCallDialog = new PhoneCallDialog(getContext());
        }
        phoneCallDialog.setData(remoteUsers);
        phoneCallDialog.start();
    }

    private void askSyncPhoneUser() {
        Context context = getContext();
        if (syncPhoneUserDialog == null) {
            // The confirmation dialog is built once, and later calls just show it again.
            syncPhoneUserDialog = new BaseDialog(context);
            syncPhoneUserDialog.setContentView(R.layout.meetingui_dialog_tips);
            TextView tips = syncPhoneUserDialog.findViewById(R.id.tv_content);
            tips.setText(R.string.meetingui_sync_phone_doing);
            Button cancelBtn = syncPhoneUserDialog.findViewById(R.id.left_button);
            Button confirmBtn = syncPhoneUserDialog.findViewById(R.id.right_button);
            cancelBtn.setText(R.string.meetingui_cancel);
            confirmBtn.setText(R.string.meetingui_confirm);
            View.OnClickListener listener = v -> {
                int id = v.getId();
                if (id == R.id.left_button) {
                    syncPhoneUserDialog.dismiss();
                } else if (id == R.id.right_button) {
                    syncPhoneUserDialog.dismiss();
                    // The sync runs only if READ_CONTACTS is already granted; otherwise only a
                    // toast appears and no permission is requested here.
                    if (Utils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                        // 显示进度框，并开始同步
                        showSyncLoadingDialog();
                        helper.syncContacts(getContext());
                    } else {
                        ToastUtils.shortToast(getContext(), R.string.meetingui_please_authorize_read_contacts);
                    }
                }
            };
            cancelBtn.setOnClickListener(listener);
            confirmBtn.setOnClickListener(listener);
        }
        syncPhoneUserDialog.show();
    }

    private void showSyncLoadingDialog() {
        if (syncLoadingDialog == null) {
            syncLoadingDialog = new ContactSyncLoadingDialog(getContext());
        }
        syncLoadingDialog.show();
    }

    private void hideSyncLoadingDialog() {
        // Nothing to hide if a sync was never started.
        if (syncLoadingDialog == null) {
            return;
        }
        syncLoadingDialog.dismiss();
    }

    // 显示编辑弹窗
    private void showEditDialog(boolean isEdit, CallUserInfo user) {
        // The reused edit dialog gets the helper, listener, mode and contact set again on every
        // call, so no state carries over from the last use; isEdit false with a null user means
        // adding a new contact.
        if (editDialog == null) {
            editDialog = new LocalContactEditDialog(getContext());
        }
        editDialog.setHelper(helper);
        editDialog.setResultListener(this);
        editDialog.setEditStatus(isEdit);
        editDialog.setOriginalUserInfo(user);
        editDialog.show();
    }

    // 保存到系统通讯录提示
    private void showSaveTipsDialog(final CallUserInfo user) {
        Context context = getContext();
        BaseDialog tipsDialog;
        // A new dialog is built on each call because the listener captures the specific user to
        // save.
        tipsDialog = new BaseDialog(context);
        tipsDialog.setContentView(R.layout.meetingui_dialog_tips);
        TextView tips = tipsDialog.findViewById(R.id.tv_content);
        tips.setText(R.string.meetingui_save_phone_book);
        Button cancelBtn = tipsDialog.findViewById(R.id.left_button);
        Button confirmBtn = tipsDialog.findViewById(R.id.right_button);
        cancelBtn.setText(R.string.meetingui_cancel);
        confirmBtn.setText(R.string.meetingui_confirm);
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.left_button) {
                tipsDialog.dismiss();
            } else if (id == R.id.right_button) {
                tipsDialog.dismiss();
                // Saving needs WRITE_CONTACTS; the boolean from addContact picks the success or
                // failure toast.
                if (Utils.checkPermissions(getContext(), Manifest.permission.WRITE_CONTACTS)) {
                    if (PhoneContactHelper.addContact(getContext(), user)) {
                        ToastUtils.shortToast(getContext(), R.string.meetingui_save_success);
                    } else {
                        ToastUtils.shortToast(getContext(), R.string.meetingui_save_fail);
                    }
                } else {
                    ToastUtils.shortToast(getContext(), R.string.meetingui_please_authorize_write_contacts);
                }
            }
        };
        cancelBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
        tipsDialog.show();
    }
}
