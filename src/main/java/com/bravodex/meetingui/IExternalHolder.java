/*
 * Contract through which the meeting UI hands host-application features to the host. These cover
 * contact lists and their online state, invitations, loading the organization tree, a robot pen
 * service, and opening the device, feedback, log-upload and about pages. UiEntrance stores one
 * implementation set by the host and falls back to DefaultExternalHolder when none is set.
 */
package com.bravodex.meetingui;

import android.app.Activity;
import android.content.Context;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.drabefen.nativeapi.adaptor.InviteData;

import java.util.List;

public interface IExternalHolder {

    void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener);

    void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener);

    void addInviteStateChangedListener(OnInviteStateChangedListener listener);

    void removeInviteStateChangedListener(OnInviteStateChangedListener listener);

    boolean isAllowOnlineInvite();

    List<CompanyUserInfo> getCollectedList();

    boolean isCollected(CompanyUserInfo info);

    void updateOnlineState(List<CompanyUserInfo> infos);

    //返回所有联系人
    List<CompanyUserInfo> getAllContacts();

    /**
     * The meaning of the returned int is left to implementations; the default implementation
     * returns 0.
     */
    int inviteUsers(String targetPository, List<CompanyUserInfo> selectedUsers);

    /**
     * 上报在线状态
     *
     * @param state 在线状态
     */
    void updatePaasOnlineState(int state);

    void acceptInvite(long roomId, long conferenceType, InviteData inviteData);

    void rejectInvite(long roomId, long conferenceType, InviteData inviteData);


    /**
     * The result is delivered through callback.onTreeLoadResult rather than a return value; the
     * default implementation never calls back.
     */
    void loadOrganizationTree(long departmentId, AddressBookCallback callback);

    void initAndBindRobotPenService(Activity activity);

    void unBindRobotPenService();

    void closeRobotPen();


    void onRobotPenCallback(MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback);

    void updateMyDevicesPageState();

    void openMyDevicesPages(Context context);

    void openFeedbackPages(Context context);

    void uploadingLog(Context context);

    void openAboutPages(Context context);

}
