/*
 * Loads the company directory into the shared InstantMeetingOperation, lets the subclass show it,
 * and calls chosen contacts into a new instant meeting. Loading is a chain: department tree, then
 * user pages one after another, then the favourites group and its members; the root department is
 * shown and presence is asked for at the end. A call first creates the meeting over HTTP, then
 * invites the online callees through InstantMeetingModel and keeps the pending invite in protected
 * fields for the subclass. The directory and call results are posted to the main thread before any
 * view method runs. The operation field is never assigned here, so a subclass must set it before
 * any method is called.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Application;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.ContactPageData;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.InstantMeetingParam;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.okhttp.ApiException;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.RxUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Shared part of the contact presenters: loads the company directory (department tree, users,
 * the favourites group) into InstantMeetingOperation, opens departments, asks for presence, and
 * calls chosen contacts into a new instant meeting. The subclass shows the results.
 */
public abstract class BaseContactPresenterImpl implements BaseSoftUtils.SoftListListener<CompanyUserInfo>,
        InstantMeetingModel.OnDataUpdateCallBack {

    private static final String TAG = "BaseContactPresenter";
    /**
     * Users fetched per request in loadUsers; 1200 users take pages 1, 2 and 3 (500, 500, 200).
     */
    private static final int PAGE_SIZE = 500;
    /**
     * Result codes of the directory queries: no contacts, no right to see them.
     */
    private static final int CODE_NO_CONTACTS = 20901;
    /**
     * Besides the empty view, loadFailed also opens the no-permission dialog for this code.
     */
    private static final int CODE_NO_PERMISSION = 20822;
    /**
     * The create-meeting code that gets its own toast instead of the generic call failure.
     */
    private static final int CODE_NEED_PAYMENT = 20820;

    protected InstantMeetingOperation operation;
    /**
     * Optional: while null, the root users reach refreshContactsData unsorted; otherwise they are
     * sorted and come back through the SoftListListener callback.
     */
    protected BaseSoftUtils<CompanyUserInfo> baseSoftUtils;
    /**
     * The online users of the pending call; refusals are counted against them.
     */
    protected ArrayList<CompanyUserInfo> onlineUserInfos = new ArrayList<>();
    protected InviteData inviteData;
    /**
     * Id of the pending invite as the presence service returned it; 0 while none is pending.
     */
    protected int requestId;
    /**
     * Reset to 0 by invite for every new call; nothing else in this class changes it.
     */
    protected long currentFromUserId;
    /**
     * Reset to 0 by invite, so refusals from an earlier call never count against a new one.
     */
    protected int refusedCount;
    /**
     * Id of the favourites group on the server.
     */
    protected Long collectGroupId = 0L;
    /**
     * Name shown in the call dialog: the callee, or the callees joined.
     */
    protected String userName = "";

    /**
     * Stops a second loadContacts while a chain runs; onContactsLoaded and loadFailed clear it.
     */
    private boolean loading;

    public abstract void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments,
                                             List<CompanyUserInfo> contactUsers);

    public abstract void showNoPermissDialog();

    public abstract void showEmptyView(int type);

    public abstract void showInviteDialog(ArrayList<CompanyUserInfo> userInfos);

    public abstract void showContactDialog(DepartmentResultDto.SubDepartments department, List<CompanyUserInfo> userInfos);

    /**
     * Shows the top of the directory and asks for the users' presence; loads the directory first
     * when it is not loaded.
     */
    public void requestUserOnlineData() {
        // A null tree means the directory was never loaded or was released; onContactsLoaded shows
        // the root and asks for presence itself, hence the return.
        if (operation.getDepartmentData() == null) {
            loadContacts();
            return;
        }
        showRootContacts();
        InstantMeetingModel.getInstance().queryUserStatus(operation.getCompanyUserData());
    }

    public void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments) {
        if (subDepartments == null) {
            return;
        }
        // queryUserByDepartmentID first refreshes these users' presence from the online cache.
        showContactDialog(subDepartments, operation.queryUserByDepartmentID(subDepartments.getDepId()));
    }

    /**
     * Takes the presence session over from another device (not as an automatic re-login).
     */
    public void forceLoginPaas() {
        InstantMeetingModel.getInstance().reLogin(false);
    }

    @Override
    public void onUpdateStateSuccess() {
        Logger.info(TAG, "presence query sent");
    }

    @Override
    public void onUpdateStateFail() {
        Logger.warn(TAG, "presence query failed");
    }

    /**
     * Calls the users: creates an instant meeting with them as invitees, then invites the online
     * ones through the presence service and shows the call dialog. Their acceptance enters the
     * meeting (onInviteAccepted of the subclass).
     */
    public void onCall(ArrayList<CompanyUserInfo> userInfos, boolean isVideo) {
        // An empty selection does nothing, not even a toast.
        if (userInfos == null || userInfos.isEmpty()) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        // The invite goes through the presence service, so its login is needed as well as the
        // network.
        if (!GlobalData.getLoginPass()) {
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
            return;
        }
        CurrentUserInfo currentUser = GlobalData.getCurrentUserInfo();
        if (currentUser == null) {
            ToastUtils.shortToast(R.string.hst_call_fail);
            return;
        }
        ArrayList<CompanyUserInfo> onlineUsers = new ArrayList<>();
        for (CompanyUserInfo userInfo : userInfos) {
            // Only a state above 0 counts as online; a user with state 0 is skipped.
            if (userInfo.isMeetingState() > 0) {
                onlineUsers.add(userInfo);
            }
        }
        // When nobody is online, no meeting is created on the server.
        if (onlineUsers.isEmpty()) {
            ToastUtils.shortToast(R.string.contact_call_user_offline);
            return;
        }

        Application app = ApplicationInstance.getInstance().getApplication();
        String meetingName = String.format(app.getString(R.string.instant_meeting_name), currentUser.getDisplayName());
        // All chosen users become invitees of the meeting, though only the online ones are invited
        // below.
        InstantMeetingParam param = InstantMeetingParam.getDefault(meetingName, userInfos);
        new HttpRequest().createInstantMeeting(param, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                InstantMeetingDto dto;
                try {
                    // The body can be read only once, so it is parsed here in one go.
                    dto = new Gson().fromJson(response.body().string(), InstantMeetingDto.class);
                } catch (Exception e) {
                    // A body that is not JSON counts as a failed call.
                    dto = null;
                }
                // -1 marks a body that could not be parsed.
                int code = dto == null ? -1 : dto.getCode();
                // Only code 1 with a result yields an invite code; code 1 without a result leaves
                // it null and ends in the generic failure toast.
                String inviteCode = code == 1 && dto.getResult() != null ? dto.getResult().getInviteCode() : null;
                // invite changes the call fields and shows a dialog, so it must run on the main
                // thread.
                HandlerUtils.postToMain(() -> {
                    if (inviteCode != null) {
                        invite(onlineUsers, currentUser, Long.parseLong(inviteCode), isVideo);
                    } else if (code == CODE_NEED_PAYMENT) {
                        ToastUtils.shortToast(R.string.RESULT_NEEDPAYMENT);
                    } else {
                        ToastUtils.shortToast(R.string.hst_call_fail);
                    }
                });
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.warn(TAG, "create instant meeting failed: " + errorCode);
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_call_fail));
            }
        });
    }

    private void invite(ArrayList<CompanyUserInfo> onlineUsers, CurrentUserInfo currentUser, long inviteCode, boolean isVideo) {
        InviteData data = new InviteData();
        data.setInviteType(isVideo ? InviteData.INVITE_VIDEO : InviteData.INVITE_AUDIO);
        data.setInviteCode(inviteCode);
        data.setRoomCompanyId(currentUser.getCompanyId());
        data.setForce(false);
        Inviter inviter = new Inviter();
        inviter.setUserId(Long.parseLong(currentUser.getUserId()));
        inviter.setUserName(currentUser.getDisplayName());
        inviter.setTerminal(String.valueOf(2));
        data.setInviter(inviter);

        StringBuilder names = new StringBuilder();
        for (CompanyUserInfo userInfo : onlineUsers) {
            // The full-width comma goes only before the second and later names: "A", "B" give
            // "A，B".
            names.append(names.length() == 0 ? "" : "，").append(userInfo.getDisplayName());
        }
        userName = names.toString();
        inviteData = data;
        // The call state is reset before inviteUsers, so refusals and requestId belong to this
        // call alone.
        onlineUserInfos.clear();
        onlineUserInfos.addAll(onlineUsers);
        refusedCount = 0;
        currentFromUserId = 0;
        requestId = InstantMeetingModel.getInstance().inviteUsers(onlineUsers, data);
        Logger.info(TAG, "invite " + onlineUsers.size() + " users to " + inviteCode + ", request " + requestId);
        showInviteDialog(onlineUsers);
    }

    /**
     * Root department's sub-departments and its own users, sorted by baseSoftUtils into
     * refreshUserList.
     */
    private void showRootContacts() {
        // Callers make sure the root is set: requestUserOnlineData checks it, onContactsLoaded
        // sets it.
        DepartmentResultDto.SubDepartments root = operation.getDepartmentData();
        List<CompanyUserInfo> users = operation.queryUserByDepartmentID(root.getDepId());
        if (baseSoftUtils == null) {
            // Only this branch passes the sub-departments; the sorted branch hands over the users
            // alone.
            refreshContactsData(root.getSubDepartments(), users);
            return;
        }
        // The listener is set before soft() so that the sorted list comes back to this presenter.
        baseSoftUtils.setListListener(this);
        baseSoftUtils.setSortList(users);
        baseSoftUtils.soft();
    }

    /**
     * Department tree, then all user pages, then the favourites group; a refused or empty
     * directory shows the empty view with the server's code.
     */
    private void loadContacts() {
        if (loading) {
            return;
        }
        loading = true;
        new HttpRequest().queryCompanyDepartments(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                DepartmentResultDto dto = new Gson().fromJson(response.body().string(), DepartmentResultDto.class);
                HandlerUtils.postToMain(() -> {
                    // Code 1 with a result is the only success; any other answer ends in
                    // loadFailed with that code.
                    if (dto != null && dto.getCode() == 1 && dto.getResult() != null) {
                        // Paging starts at page 1 with an empty list that every later page fills.
                        loadUsers(dto.getResult(), 1, new ArrayList<>());
                    } else {
                        loadFailed(dto == null ? -1 : dto.getCode());
                    }
                });
            }

            @Override
            public void fail(Call call, int errorCode) {
                HandlerUtils.postToMain(() -> loadFailed(errorCode));
            }
        });
    }

    private void loadUsers(DepartmentResultDto.SubDepartments root, int page, ArrayList<CompanyUserInfo> users) {
        // Each page is a new request made from the previous page's answer, so pages arrive in
        // order and the same list grows.
        NetApiManager.fetchCompanyContacts(page, PAGE_SIZE)
                .compose(RxUtils.<ContactPageData>handleBaseDto())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    List<CompanyUserInfo> items = data.getItems();
                    if (items != null) {
                        users.addAll(items);
                    }
                    // Paging stops on a null or empty page or once the total is reached; with 1200
                    // rows, page 3 brings the list to 1200, which is not below 1200, so the list
                    // is handed on. The empty-page check ends the chain even if the server's total
                    // is never reached.
                    if (items != null && !items.isEmpty() && users.size() < data.getTotalRowsAmount()) {
                        loadUsers(root, page + 1, users);
                    } else {
                        onContactsLoaded(root, users);
                    }
                }, throwable -> {
                    Logger.warn(TAG, "contacts failed: " + throwable.getMessage());
                    // Only an ApiException carries a server code; any other error is reported as
                    // -1.
                    loadFailed(throwable instanceof ApiException ? ((ApiException) throwable).getCode() : -1);
                });
    }

    private void onContactsLoaded(DepartmentResultDto.SubDepartments root, ArrayList<CompanyUserInfo> users) {
        loading = false;
        // InstantMeetingOperation's methods lock the instance, so holding its lock makes the list
        // swap and the local-user lookup one step for them.
        synchronized (operation) {
            operation.getCompanyUserData().clear();
            operation.getCompanyUserData().addAll(users);
            operation.setLocalUser(GlobalData.getCurrentUserInfo().getUserId());
        }
        operation.setDepartmentData(root);
        // Favourites load even when the company has no users.
        loadFavourites();
        if (users.isEmpty()) {
            // An empty directory uses the no-contacts code, so the subclass can tell it from a
            // server error.
            showEmptyView(CODE_NO_CONTACTS);
            return;
        }
        showRootContacts();
        InstantMeetingModel.getInstance().queryUserStatus(users);
    }

    private void loadFailed(int code) {
        loading = false;
        Logger.warn(TAG, "directory failed: " + code);
        // No permission shows the dialog and then the empty view too, not one instead of the
        // other.
        if (code == CODE_NO_PERMISSION) {
            showNoPermissDialog();
        }
        showEmptyView(code);
    }

    private void loadFavourites() {
        new HttpRequest().queryGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                GroupDto dto = new Gson().fromJson(response.body().string(), GroupDto.class);
                // Without a favourites group, collectGroupId and the favourite users keep their
                // previous values.
                if (dto == null || dto.getResult() == null || dto.getResult().isEmpty()) {
                    return;
                }
                // Only the first group returned is used.
                long groupId = dto.getResult().get(0).getId();
                collectGroupId = groupId;
                new HttpRequest().getUsersByGroupId(new HttpCallback() {
                    @Override
                    public void success(Call call, Response response) throws Exception {
                        GroupMemberDto members = new Gson().fromJson(response.body().string(), GroupMemberDto.class);
                        if (members != null && members.getResult() != null) {
                            // Unlike the directory results, this runs in the HTTP callback and is
                            // not posted to the main thread.
                            operation.setCollectionUserData(members.getResult());
                        }
                    }

                    @Override
                    public void fail(Call call, int errorCode) {
                        Logger.warn(TAG, "favourites failed: " + errorCode);
                    }
                }, groupId);
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.warn(TAG, "favourite group failed: " + errorCode);
            }
        }, "Collection");
    }
}
