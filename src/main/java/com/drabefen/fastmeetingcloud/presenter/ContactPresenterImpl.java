/*
 * Presents the contact screen by passing department and user data from the InstantMeetingOperation
 * singleton to the view. It also runs user search and collection updates over HTTP, and tracks one
 * outgoing call invite through requestId and the onlineUserInfos invitee list. It acts as the
 * invite, data-update and online-state callback on the InstantMeetingModel singleton and as an
 * EventBus subscriber: registerInstantListener installs all of these, unRegisterInstantListener
 * and releaseAll remove them, and the constructor installs only the online-state callback. An
 * invite ends by clearing requestId and the invitee list, then either entering the room or showing
 * a toast. Login and reconnect callbacks set GlobalData's login flag and post exit events to the
 * meeting screens.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onInviteAccepted casts activity to RoomListActivity, so an accepted invite needs this presenter
 * to have been built from that activity.
 */
public class ContactPresenterImpl extends BaseContactPresenterImpl implements IContactContract.IContactPresent, InstantMeetingModel.OnInviteStateCallBack,
        InstantMeetingModel.OnOnlineStateCallBack {

    private Activity activity;
    private IContactContract.IContactView contactView;
    /**
     * Created with a null activity; start() attaches the view's weak activity reference later.
     */
    private BaseUiHandler uiHandler;

    private static final String TAG = "Online";

    public ContactPresenterImpl(Activity activity, IContactContract.IContactView contactView) {
        Logger.info(TAG,"ContactPresenterImpl Constructor");

        this.activity = activity;
        this.contactView = contactView;
        this.contactView.setPresenter(this);
        this.uiHandler = new BaseUiHandler(null);

        // Holds the users invited in the current call; every path that ends an invite (hang-up,
        // acceptance, all refused) clears it.
        onlineUserInfos = new ArrayList<>();

        baseSoftUtils = new CompanyUserSoftImpl(activity);
        operation = InstantMeetingOperation.getInstance();

        // Only the online-state callback is installed here, so login and reconnect events reach
        // this presenter even before registerInstantListener runs.
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
    }

    @Override
    public void start() {
        Logger.info(TAG,"start");

        uiHandler.setAttachedActivity(contactView.getWeakReferenceActivity());
    }

    @Override
    public void onStop() {
        Logger.info(TAG,"onStop");
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> compareUsers, boolean noSelector) {
        Logger.info(TAG,"refreshUserList");

        if(operation != null && operation.getDepartmentData() != null) {
            DepartmentResultDto.SubDepartments mSubDepartment = operation.getDepartmentData();
            contactView.refreshContactsData(mSubDepartment.getSubDepartments(), compareUsers);
        } else {
            contactView.refreshContactsData(null, compareUsers);
        }
    }

    @Override
    public void onHangUp(ArrayList<CompanyUserInfo> userInfos) {
        Logger.info(TAG,"onHangUp :" + userInfos.isEmpty());

        // The abandon call reads requestId before the reset below, so the two steps cannot be
        // swapped.
        InstantMeetingModel.getInstance().abandonInvite(requestId,userInfos);

        this.requestId = 0;
        onlineUserInfos.clear();
    }

    @Override
    public void registerInstantListener() {
        Logger.info(TAG,"registerInstantListener");

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        InstantMeetingModel.getInstance().setOnInviteStateCallBack(this);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(this);
        // Set again here because releaseAll clears it.
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
    }

    @Override
    public void unRegisterInstantListener() {
        Logger.info(TAG,"unRegisterInstantListener");

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The online-state callback stays installed; only releaseAll removes it.
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(null);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
    }

    @Override
    public void deleteUserGroup(long id, int groupType) {
        Logger.info(TAG,"deleteUserGroup");

        UmsAgent.onEvent( "contact_group_delete");
    }


    /**
     * Adds the ids to a group through addUsersByGroups, passing two fixed group name strings. Both
     * outcomes post their toast through HandlerUtils to the main thread, and a failure shows the
     * uncollect text.
     */
    private void createCollectUser(final ArrayList<Long> ids, final boolean isCollection){
        Logger.info(TAG,"createCollectUser");

        new HttpRequest().addUsersByGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                HandlerUtils.postToMain(()->{
                    if (isCollection) {
                        ToastUtils.shortToast(R.string.hst_update_success);
                    } else {
                        ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                    }

                });
            }

            @Override
            public void fail(Call call, int code) {
                HandlerUtils.postToMain(()->{
                    ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                });
            }

        },ids,"\u6536\u85cf","Collection");
    }

    @Override
    public void collectUser(final ArrayList<CompanyUserInfo> userInfos, final boolean isCollection) {
        Logger.info(TAG,"collectUser");

        final ArrayList<Long> ids = new ArrayList<>();
        for (CompanyUserInfo userInfo:userInfos) {
            ids.add(userInfo.getUserId());
        }
        if(operation.getCollectionUserData(false).size() == 1) {
            createCollectUser(ids,isCollection);
            // Stored right after the request starts rather than on its success, so the local
            // collection data changes even when the request fails.
            operation.setCollectionUserData(userInfos);
        } else {
            new HttpRequest().changeUsersByGroupId(new HttpCallback() {
                @Override
                public void success(Call call, Response response) {
                    HandlerUtils.postToMain(()->{
                        if (isCollection) {
                            ToastUtils.shortToast(R.string.hst_update_success);
                        } else {
                            ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                        }

                    });
                }

                @Override
                public void fail(Call call, int code) {
                    HandlerUtils.postToMain(()->{
                        ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                    });
                }

            },ids,collectGroupId,isCollection);
        }
    }

    @Override
    public void releaseAll() {
        Logger.info(TAG,"release");

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        InstantMeetingModel.getInstance().setOnInviteStateCallBack(null);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
    }

    @Override
    public String getUserName() {
        Logger.info(TAG,"getUserName");

        return userName;
    }

    @Override
    public void search(String keyword) {
        Logger.info(TAG,"search:" + keyword);

        if(baseSoftUtils != null) {
            baseSoftUtils.setSortList(operation.getCompanyUserData());
            baseSoftUtils.searchAndSortKeywordUsers(keyword,0L,true);
        }
    }

    @Override
    public void onInviteAccepted(long remoteId, long requestId) {
        Logger.info(TAG,"onInviteAccepted remoteId :" + remoteId);

        if(inviteData == null || (this.requestId != requestId)) {
            return ;
        }

        contactView.dismissInviteDialog();

        // The model gets the invite id before the room is entered, and requestId is reset only
        // after entering.
        InstantMeetingModel.getInstance().setInviteId(requestId);

        ((RoomListActivity)activity).enterRoom(inviteData.getInviteCode(),false);

        this.requestId = 0;
        onlineUserInfos.clear();
    }

    @Override
    public void onInviteRejected(long remoteId, long requestId, int reason) {
        Logger.info(TAG,"onInviteRejected remoteId :" + remoteId);

        if(currentFromUserId != remoteId) {
            currentFromUserId = remoteId;
            for (int i = 0; i < onlineUserInfos.size(); i++) {
                if (onlineUserInfos.get(i).getUserId() == remoteId) {
                    refusedCount += 1;
                }
            }
        }

        // An empty invitee list never ends the invite, so rejects that arrive after the invite was
        // cleared are ignored.
        if((onlineUserInfos.size() == 1 && refusedCount == 1) ||
                (!onlineUserInfos.isEmpty() && refusedCount >= onlineUserInfos.size())) {
            toastTipByReason(reason);
        }
    }

    /**
     * Ends the invite (clears invitees, closes the dialog, resets requestId) before choosing the
     * toast: reason 0 gives the refused text, 1 and 2 the timeout text, and any other value the
     * unknown-error text.
     */
    private void toastTipByReason(int reason) {
        onlineUserInfos.clear();

        contactView.dismissInviteDialog();

        this.requestId = 0;

        switch (reason) {
            //对方拒绝
            case 0:
                ToastUtils.shortToast(R.string.hst_main_call_user_refused_call);
                break;

            case 1:
            case 2:
                ToastUtils.shortToast(R.string.hst_quick_call_timeout);
                break;

            default:
                ToastUtils.shortToast(R.string.hst_uknowError);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto baseDto) {
        ArrayList<CompanyUserInfo> userInfos = (ArrayList<CompanyUserInfo>) baseDto.getListValue();
        switch (baseDto.getType()) {
            case BaseDto.ROOMLISTACTIVITY_QUICK_CALL:
                onCall(userInfos, false);
                break;
            case BaseDto.ROOMLISTACTIVITY_QUICK_COLLECTION:
                collectUser(userInfos,baseDto.getBoolValue());
                break;
        }
    }


    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> departments,
                                    List<CompanyUserInfo> contactUsers) {
        contactView.refreshContactsData(departments, contactUsers);
    }

    @Override
    public void showNoPermissDialog() {

    }

    @Override
    public void showEmptyView(int type) {
        if (contactView.isVisible()) {
            contactView.showEmptyView(type);
        }
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> userInfos) {
        if (contactView.isVisible()) {
            contactView.showInviteDialog(userInfos);
        }
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments department,
                                  List<CompanyUserInfo> userInfos) {
        contactView.showContactDialog(department, userInfos);
    }


    //登录成功
    @Override
    public void onOnline() {
        Logger.error("Online", "onOnline");
        HandlerUtils.postToMain(()->{
            GlobalData.setLoginPass(true);
            if (contactView.isVisible()) {
                requestUserOnlineData();
            }
        });
    }

    @Override
    public void onOffline(int resultCode) {
        Logger.error("Online", "onOffline" + resultCode);
        // Cleared synchronously on the calling thread, before the posted UI work runs.
        GlobalData.setLoginPass(false);
        HandlerUtils.postToMain(()->{
            // While a MeetingActivity is present, the quit event is posted first, ahead of the
            // code-specific handling.
            if (ApplicationInstance.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
            // Code 50002 posts the force-exit event and code 36 shows the force dialog. Otherwise
            // anything but 0 shows a login-failure toast, and the exit event is always posted.
            if (resultCode == 50002) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT));
            } else if (resultCode == 36) {
                contactView.showForceDialog();
            } else {
                if (resultCode != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_EXIT_TO_ACCOUNT));
            }
        });
    }

    //准备重连
    @Override
    public void onReadyReconnect(){
        // Both pre-reconnect callbacks clear the login flag on the main thread, while
        // onReconnectSuccess sets it directly on the calling thread.
        Logger.error("Online", "onReadyReconnect");
        HandlerUtils.postToMain(()-> GlobalData.setLoginPass(false));
    }

    //开始重连
    @Override
    public void onReconnectStart(){
        Logger.error("Online", "onReconnectStart");
        HandlerUtils.postToMain(()-> GlobalData.setLoginPass(false));
    }

    //重连成功
    @Override
    public void onReconnectSuccess(){
        Logger.error("Online", "onReconnectSuccess");
        GlobalData.setLoginPass(true);
    }

    //重连失败
    @Override
    public void onReconnectFail(int i){
        // Only logs the code; the login flag is not changed here.
        Logger.error("Online", "onReconnectFail" + i);
    }

    //停止重连
    @Override
    public void onStopReconnect(){
        // Works the same as the generic branch of onOffline with no toast: clears login, posts the
        // quit event while in a meeting, then the exit event.
        HandlerUtils.postToMain(()->{
            GlobalData.setLoginPass(false);
            if (ApplicationInstance.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_EXIT_TO_ACCOUNT));
        });
    }

}
