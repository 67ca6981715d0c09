/*
 * Drives the contact picker on top of the directory loading of BaseContactPresenterImpl. Each
 * showing registers this presenter on EventBus in initData and loads or shows the directory. The
 * events it then hears either pass the selection on as a call event, create a custom group from
 * it, or end the round. Every ending clears the shared selection or unregisters, and all but the
 * cancel dismiss the view. onCall is replaced, so no instant meeting is created here.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the contact picker (ContactViewDialog): in the meeting the chosen users are invited
 * into the current meeting (event 242 → 231, which MorePresenterImpl sends); from MyGroupDialog
 * they become a new group (event 239 carries its name). It listens from initData (each showing of
 * the picker) until the round ends.
 */
public class SelectUserPresenterImpl extends BaseContactPresenterImpl implements ISelectUserContract.ISelectUserPresent {

    private static final String TAG = "SelectUserPresenter";
    /**
     * Type of a user-made group (the favourites group is "Collection").
     */
    private static final String GROUP_TYPE_CUSTOM = "Custom";

    private final ISelectUserContract.ISelectUserView selectUserView;

    public SelectUserPresenterImpl(Activity activity, ISelectUserContract.ISelectUserView selectUserView) {
        this.selectUserView = selectUserView;
        // The directory and selection live in the shared InstantMeetingOperation, so data another
        // presenter already loaded is reused here.
        this.operation = InstantMeetingOperation.getInstance();
        selectUserView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onStop() {
        // Several paths end a round, so this can run more than once; the check turns repeat calls
        // into no-ops.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData() {
        // EventBus rejects registering the same subscriber twice, so each later showing of the
        // picker checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestUserOnlineData();
    }

    /**
     * The selection is confirmed: with isCall the chosen users are invited; the selection is then
     * cleared and the picker closed.
     */
    @Override
    public void onSelectUserChange(boolean isCall) {
        if (isCall) {
            // A copy is posted because the shared selection is cleared right after. The video flag
            // is ignored by the onCall below.
            onCall(new ArrayList<>(operation.getSelectUserData()), false);
        }
        operation.clearSelectUserData();
        onStop();
        selectUserView.dismissSelf();
    }

    /**
     * Invites the users into the running meeting (its invite code), through event 231.
     */
    @Override
    public void onCall(ArrayList<CompanyUserInfo> datas, boolean isVideo) {
        // Replaces the base flow entirely: no meeting is created and no invite is recorded; the
        // list is only posted to whichever subscriber handles that event.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUICK_CALL_OUT, datas));
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL:
                onSelectUserChange(true);
                break;
            case BaseDto.ROOMLISTACTIVITY_CREATE_GROUP_REQUEST:
                createGroup(baseDto.getStringValue());
                break;
            case BaseDto.ROOMLISTACTIVITY_CLOSE_CREATE_GROUP:
                // the selection was cancelled: this picker's round is over
                onStop();
                break;
            default:
                break;
        }
    }

    private void createGroup(String groupName) {
        // Ids are read from the shared selection when the request is made; an empty selection
        // still sends the request, with no ids.
        ArrayList<Long> ids = new ArrayList<>();
        for (CompanyUserInfo userInfo : operation.getSelectUserData()) {
            ids.add(userInfo.getUserId());
        }
        new HttpRequest().addUsersByGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                // The body is not read, so any successful HTTP answer is reported as a created
                // group.
                HandlerUtils.postToMain(() -> {
                    ToastUtils.shortToast(R.string.contact_group_created);
                    onGroupDone();
                });
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.warn(TAG, "create group failed: " + errorCode);
                // A failure ends the flow the same way as success, so the picker closes either
                // way.
                HandlerUtils.postToMain(() -> {
                    ToastUtils.shortToast(R.string.contact_group_create_fail);
                    onGroupDone();
                });
            }
        }, ids, groupName, GROUP_TYPE_CUSTOM);
    }

    /**
     * Ends the create-group flow: the success event closes the group-creation dialogs still open.
     */
    private void onGroupDone() {
        // Runs after both outcomes, so the success event is posted even after a failed request.
        operation.clearSelectUserData();
        onStop();
        EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_CREATE_GROUP_SUCCESS));
        selectUserView.dismissSelf();
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments, List<CompanyUserInfo> contactUsers) {
        selectUserView.refreshContactsData(departments, contactUsers, true);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> list, boolean isRefresh) {
        DepartmentResultDto.SubDepartments root = operation.getDepartmentData();
        // If the directory is not loaded yet, the sorted users are shown with null departments.
        selectUserView.refreshContactsData(root == null ? null : root.getSubDepartments(), list, true);
    }

    @Override
    public void showNoPermissDialog() {
        selectUserView.showNoPermissDialog();
    }

    @Override
    public void showEmptyView(int type) {
        // The code is ignored; every empty or failed load shows the same empty view.
        selectUserView.showEmptyView(true);
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> userInfos) {
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments department, List<CompanyUserInfo> userInfos) {
        selectUserView.showContactDialog(department, userInfos);
    }
}
