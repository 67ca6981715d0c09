/*
 * Shows the stored phone contact list for teleconference calls and lets the user search it, sync
 * it from the device phone book, add or edit contacts, and call one contact or several at once.
 * The fragment is the view half of a presenter contract: setPresenter must run before
 * onCreateView, because initValues calls presenter.start(), and the presenter then drives the list
 * and dialog methods here. Lists that need sorting go to sortPresenter, which has this fragment as
 * its list listener. tempData caches the last full list and localUserInfo is what the adapter
 * shows, so a search replaces only localUserInfo. Hiding the fragment clears the cache, leaves
 * multi-select mode and closes the dialogs, while showing it starts the refresh spinner.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.AddContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.view.PhoneFragmentPopupWindow;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneMeetingFragment extends BaseFragment implements View.OnClickListener, IPhoneMeetingContract.IPhoneMeetingView, SearchCallBack, ClearCallBack,BaseSoftUtils.SoftListListener,DialogInterface.OnDismissListener {


    // 本地通讯录列表
    @BindView(R.id.lv_local_member)
    RecyclerView memberListView;

    @BindView(R.id.ll_member_data)
    LinearLayout memberDataLayout;

    // 搜索结果列表
    @BindView(R.id.lv_search_member)
    ListView searchMemberListView;
    @BindView(R.id.ll_search_data)
    LinearLayout searchDataLayout;

    @BindView(R.id.sv_contacts_search)
    SearchView contactsSearchView;


    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    private PhoneCallDialog phoneCallDialog;

    private SureDialog callSureDialog;
    private LoadingDialog loadingDialog;
    // 本地存储联系人列表
    private List<CallUserInfo> localUserInfo;
    /**
     * Last full, unfiltered contact list. Only refreshUserList with search=false replaces it.
     * Pull-to-refresh and an empty search redisplay it, and onHiddenChanged clears it when the
     * fragment is hidden.
     */
    List<CallUserInfo> tempData;

    private LocalMemberAdapter localMemberAdapter;

    private AddContactsDialog addContactsDialog;

    private PhoneFragmentPopupWindow phoneFragmentPopupWindow;
    /**
     * Sorts and keyword-searches contacts. Its list is reset from tempData after a delete so that
     * later searches skip the removed contact.
     */
    private BaseSoftUtils<CallUserInfo> sortPresenter;
    private ContactInfoDialog contactInfoDialog;

    @BindView(R.id.btn_back)
    Button backButton;

    @BindView(R.id.btn_add)
    Button addButton;

    @BindView(R.id.tv_sync)
    TextView syncView;

    @BindView(R.id.srl_member_info)
    SwipeRefreshLayout memberInfoRefreshView;

    /**
     * Built on first use by askSyncPhoneUser and reused after that.
     */
    DoubleButtonDialog syncPhoneUserDialog;

    @BindView(R.id.tv_cancel)
    TextView cancelView;

    @BindView(R.id.tv_many_call)
    TextView manyCallView;

    @BindView(R.id.ll_ad)
    LinearLayout adLinearLayout;

    @BindView(R.id.tv_title)
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The order matters: initListeners wires the adapter, dialogs and sortPresenter that
        // initValues creates, and would hit nulls if it ran first.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {

        // Passing a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_phone_meeting, null);
        return view;
    }

    @Override
    protected void initViews(View rootView) {
        // An odd getBuyServer() value hides the ad row and any other value shows it; for example 3
        // hides it and 2 shows it. A negative odd value gives -1 under Java's %, so it shows the
        // row.
        if (UserModel.getInstance().getLocalUser().getBuyServer() % 2 == 1) {
            adLinearLayout.setVisibility(View.GONE);
        } else {
            adLinearLayout.setVisibility(View.VISIBLE);
        }
        // 初始化本地列表
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_inset));
        memberListView.addItemDecoration(divider);
        memberListView.setNestedScrollingEnabled(false);
        memberListView.setFocusable(false);

        memberInfoRefreshView.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    protected void initValues() {
        callSureDialog = new SureDialog(getContext(), R.style.inputRoomPasswordDialog);
        localUserInfo = new ArrayList<>();
        tempData = new ArrayList<>();
        // The adapter keeps this same list object, so later updates must clear and refill
        // localUserInfo, not replace it, or the adapter would keep drawing the old list.
        localMemberAdapter = new LocalMemberAdapter(getContext(), localUserInfo);
        phoneFragmentPopupWindow = new PhoneFragmentPopupWindow(getContext(), this);
        sortPresenter = new CallUserInfoSoftImpl(getActivity());
        contactInfoDialog = new ContactInfoDialog(getActivity(), presenter);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        presenter.start();

        memberListView.setAdapter(localMemberAdapter);

        addContactsDialog = AddContactsDialog.initInstance(getContext()).setPresent(presenter).setEditStatus(false).hideDeleteButton(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sortPresenter.setListListener(this);
        syncView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        manyCallView.setOnClickListener(this);

        contactsSearchView.setOnClickSearch(this);
        contactsSearchView.setOnClearSearch(this);

        // Pull-to-refresh redisplays the cached list without re-sorting. The reload=false path
        // passes search=true to refreshUserList, which matters here: with search=false, tempData
        // would be cleared and then copied from itself, which would empty it.
        memberInfoRefreshView.setOnRefreshListener(() -> refreshLocalMemberList(tempData, false));
        contactInfoDialog.setOnDismissListener(this);

        localMemberAdapter.setOnItemClickListener((view, position) -> {
            // position indexes localUserInfo because that is the list the adapter draws, including
            // while search results are shown.
            contactInfoDialog.setCallUserInfo(localUserInfo.get(position));
            contactInfoDialog.show();
        });


        SureDialog.ClickListener clickListener = dialog -> {
            presenter.callServicePhone(getContext());
        };
        callSureDialog.setClickListener(clickListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Asks the host, through EventBus, to return to the previous fragment and clears
                // any pending search text.
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_LAST_POP_FRAGMENT));
                contactsSearchView.clearInput();
                break;
            case R.id.btn_add: {
                // Anchors the popup to the top end of the screen; the 6dp and 68dp offsets are
                // converted to pixels for the current density.
                phoneFragmentPopupWindow.showAtLocation(addButton, Gravity.END | Gravity.TOP, DensityUtil.dp2pxOver(getContext(), 6), DensityUtil.dp2pxOver(getContext(), 68));
                break;
            }
            case R.id.tv_sync:
                UmsAgent.onEvent("more_teleconference_contact");
                askSyncPhoneUser();
                break;
            case R.id.tv_cancel:
                hideManyCallView();
                break;
            case R.id.tv_many_call:
                // Sends the adapter's current selection. This button is only enabled once at least
                // two contacts are selected (see showManyCallView).
                presenter.onCall((ArrayList<CallUserInfo>) localMemberAdapter.getSelectedInfoList());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is told about visibility first. When hidden, the cached list is dropped
        // and multi-select ends. When shown, the spinner starts and is stopped later by
        // refreshUserList, or by refreshLocalMemberList when it gets a null list.
        presenter.onPhoneMeetingViewVisible(!hidden);
        if (hidden) {
            tempData.clear();
            hideManyCallView();
        } else {
            memberInfoRefreshView.setRefreshing(true);
        }
        dismissAllDislog();
    }

    /**
     * Each dialog is checked for null because they are created at different times; phoneCallDialog
     * exists only after the first call and permissDialog only after a permission prompt.
     */
    private void dismissAllDislog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (permissDialog != null && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }

        if (phoneCallDialog != null && phoneCallDialog.isShowing()) {
            phoneCallDialog.dismiss();
        }

        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }

        dismissAddContactsDialog();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the superclass tears the view down.
        presenter.onStop();
        super.onDestroyView();

    }

    @Override
    public void setSearchDataLayoutVisibility(boolean show) {
        searchDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMemberDataLayoutVisibility(boolean show) {
        memberDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNextView(CallUserInfo userData) {
    }

    @Override
    public void refreshMemberSearchList(List<CallUserInfo> searchResultList) {
    }

    @Override
    public void setEmptyLayoutEnable(boolean enable) {

    }

    @Override
    public void showEditContactDialog(CallUserInfo userInfo) {
        UmsAgent.onEvent("more_teleconference_alter");
        // Reuses the single add-contacts dialog in edit mode with the delete button shown.
        // showAddContactsDialog switches it back to add mode.
        addContactsDialog.setEditStatus(true).setCallUserInfoByEdit(userInfo).hideDeleteButton(false).show();
    }

    @Override
    public void showCallOutDialog(ArrayList<CallUserInfo> userInfo, String callName, boolean manyCall) {
        if (manyCall) {
            UmsAgent.onEvent("more_teleconference_multicall");
        } else {
            UmsAgent.onEvent("more_teleconference_call");
        }
        // A new call dialog is built for every call and replaces the field, so
        // callOutDialogShowing only checks the latest one. Hanging up passes the same contact list
        // back to presenter.hangUp.
        phoneCallDialog = new PhoneCallDialog(getContext())
                .setCallName(callName).setNeedRing(false).setOpenVibrator(true).isManyCall(manyCall).setCallback(() -> presenter.hangUp(userInfo)).buildToShow();
    }

    @Override
    public boolean callOutDialogShowing() {
        return phoneCallDialog != null && phoneCallDialog.isShowing();
    }

    @Override
    public void disCallOutDialog() {
        // Search text and multi-select are reset only when a call dialog was actually showing.
        if (callOutDialogShowing()) {
            phoneCallDialog.dismiss();
            contactsSearchView.clearInput();
            hideManyCallView();
        }
    }

    @Override
    public boolean addContactsDialogShowing() {
        return addContactsDialog != null && addContactsDialog.isShowing();
    }

    @Override
    public void dismissAddContactsDialog() {
        if (addContactsDialog != null && addContactsDialog.isShowing()) {
            addContactsDialog.dismiss();
        }
    }

    @Override
    public void showAddContactsDialog() {
        UmsAgent.onEvent("more_teleconference_add");

        // Does nothing if the dialog is already open; otherwise it opens in add mode.
        if (addContactsDialog != null && !addContactsDialog.isShowing()) {
            addContactsDialog.setEditStatus(false).show();
        }

    }

    @Override
    public void refreshLocalMemberList(List<CallUserInfo> users, boolean reload) {
        // Updates that arrive while the fragment is hidden are dropped; showing it again triggers
        // a fresh load.
        if (isHidden()) {
            return;
        }

        if (users != null) {
            // reload=true hands the list to sortPresenter to be sorted. reload=false shows it as
            // it is on the main thread, with search=true so tempData is left alone. A null list
            // only stops the spinner.
            if (reload) {
                sortPresenter.setSortList(users);
                sortPresenter.soft();
            } else {
                HandlerUtils.postToMain(() -> refreshUserList(users, true));
            }

        } else {
            memberInfoRefreshView.setRefreshing(false);
        }

    }

    @Override
    public void refreshLocalMemberListByDelete(CallUserInfo callUserInfo) {
        // The contact is removed from both the cache and the displayed list, and the sorter is
        // reset to the smaller cache so later searches no longer find it.
        tempData.remove(callUserInfo);
        localUserInfo.remove(callUserInfo);
        sortPresenter.setSortList(tempData);
        localMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestPermission(String permission, int requestCode) {
        // Requesting through the fragment routes the result to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, requestCode);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After each request code's own check, the settings prompt (askForPermission) appears only
        // when Android reports no rationale to show. For READ_CONTACTS that also covers the case
        // where the user has chosen not to be asked again.
        switch (requestCode) {
            case 1000:
                boolean readPermissionGranted = PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS);
                // With code 1000, the phone book opens only if READ_CONTACTS is held and the
                // add-contacts dialog is open. Whenever that test fails, the rationale check below
                // decides whether to prompt.
                if (readPermissionGranted && addContactsDialog != null && addContactsDialog.isShowing()) {
                    addContactsDialog.showPhoneBook();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    askForPermission();
                }
                break;
            case 1001:
                // WRITE_CONTACTS is checked through the presenter, not PermissionUtils.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CONTACTS) && !presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                    askForPermission();
                }
                break;
            case 1002:
                readPermissionGranted = PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS);
                if (!readPermissionGranted) {
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        askForPermission();
                    }
                }
                break;
            case 1003:
                readPermissionGranted = PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS);
                // With code 1003, a denial closes every dialog. A grant shows the loading dialog,
                // which refreshUserList dismisses when the list arrives.
                if (!readPermissionGranted) {
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        askForPermission();
                    }
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                break;
            default:
        }
        // The superclass is called after the fragment's own handling for every code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A fresh weak reference is made on each call so holders of it do not keep the activity
        // alive. It wraps null if the fragment is detached.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearAciton() {
        // Clearing the search brings back the sync button and passes the cached full list to
        // presenter.onClear, then hides the keyboard.
        syncView.setVisibility(View.VISIBLE);
        presenter.onClear(tempData);
        AndroidUiHelper.hideKeyBoard(getActivity(), contactsSearchView);
        contactsSearchView.clearFocus();
    }

    @Override
    public void searchAciton(String key) {
        syncView.setVisibility(View.GONE);
        // An empty key shows the cache directly with search=true, so tempData survives. Any other
        // key goes to sortPresenter.
        if (key.length() == 0) {
            refreshUserList(tempData, true);
        } else {
            sortPresenter.searchAndSortKeywordUsers(key, 0, true);
        }
    }

    @Override
    public void refreshUserList(List list, boolean search) {

        if (isHidden()) {
            return;
        }
        // Any sync loading dialog is closed here because a list has now arrived.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (!search) {
            tempData.clear();
            tempData.addAll(list);
        }
        // 刷新联系人列表
        localUserInfo.clear();
        localUserInfo.addAll(list);
        localMemberAdapter.notifyDataSetChanged();

        // The null check covers a call that arrives after the view bindings have been cleared.
        if (memberInfoRefreshView != null) {
            memberInfoRefreshView.setRefreshing(false);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only the contact info dialog triggers a redraw, so edits made from it appear in the
        // list.
        if (dialogInterface instanceof ContactInfoDialog) {
            localMemberAdapter.notifyDataSetChanged();
        }
    }

    private void askSyncPhoneUser() {
        if (null == syncPhoneUserDialog) {
            syncPhoneUserDialog = DoubleButtonDialog.initInstance(getActivity())
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_sync_phone_doing))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonText(getString(R.string.hst_ok)).setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                            // The presenter loads contacts in every case, but the loading dialog
                            // appears here only if READ_CONTACTS is already held. With code 1003,
                            // onRequestPermissionsResult shows it once the permission is granted.
                            presenter.getLocalMember();
                            if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)) {
                                loadingDialog.show();
                            }

                        }
                    });
        }

        // The dialog is built once and then only reshown.
        syncPhoneUserDialog.initShow();
    }

    /**
     * Settings prompt shared by all permission-result paths; created on first use.
     */
    DoubleButtonDialog permissDialog;

    private void askForPermission() {
        if (permissDialog == null) {
            permissDialog = DoubleButtonDialog.initInstance(getActivity())
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_contacts_permission_fail))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonText(getString(R.string.hst_to_android_setting)).setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            permissDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Opens the system permission page for this app through
                            // PermissionsPageUtils.
                            new PermissionsPageUtils(getActivity()).jumpPermissionPage();
                            permissDialog.dismiss();
                        }
                    });
        }

        permissDialog.initShow();

    }

    /**
     * Enters multi-select mode. The title, back, add and sync controls are hidden, and cancel plus
     * a greyed, disabled call button are shown.
     */
    public void showManyCallView() {
        cancelView.setVisibility(View.VISIBLE);
        manyCallView.setVisibility(View.VISIBLE);
        manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
        manyCallView.setEnabled(false);
        phoneFragmentPopupWindow.dismiss();
        syncView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        localMemberAdapter.needSelect(true);

        localMemberAdapter.setOnSelectUserCountChangeListener(count -> {
            // The call button turns on only from two selections up: with one selected it stays
            // textcolor_adb0b5 and disabled, with two it switches to textcolor_3290f6 and is
            // enabled.
            if (count >= 2) {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_3290f6));
                manyCallView.setEnabled(true);
            } else {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
                manyCallView.setEnabled(false);
            }
        });

        localMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Restores normal mode and empties the adapter's selection, so the next multi-select starts
     * from nothing. It also runs on hide, on cancel and after a call dialog closes.
     */
    public void hideManyCallView() {
        cancelView.setVisibility(View.GONE);
        manyCallView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        syncView.setVisibility(View.VISIBLE);
        localMemberAdapter.needSelect(false);
        localMemberAdapter.cleanSelectedInfoList();
        contactsSearchView.clearInput();
        localMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateInfoByEdit(CallUserInfo callUserInfo) {
        // The edited contact only updates an info dialog that is open; otherwise nothing happens.
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.setCallUserInfo(callUserInfo);
        }

    }

    @Override
    public void dismissContactInfoDialog() {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
    }

}
