/*
 * No-op implementation of IExternalHolder that UiEntrance.getExternalHolder hands out when no
 * external holder has been set, so callers can call holder methods without checking the holder for
 * null. Every void method here does nothing. Both boolean queries return false, inviteUsers
 * returns 0, and both list getters return null, so callers still have to handle a null list.
 */
package com.bravodex.meetingui;

import android.app.Activity;
import android.content.Context;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.drabefen.nativeapi.adaptor.InviteData;

import java.util.List;

class DefaultExternalHolder implements IExternalHolder {
    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener listener) {
    }

    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener listener) {
    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener listener) {
    }

    @Override
    public boolean isAllowOnlineInvite() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so code that iterates the result must guard against
     * null first.
     */
    @Override
    public List<CompanyUserInfo> getCollectedList() {
        return null;
    }

    @Override
    public boolean isCollected(CompanyUserInfo info) {
        return false;
    }

    @Override
    public void updateOnlineState(List<CompanyUserInfo> infos) {
    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        return null;
    }

    /**
     * Returns 0 without sending anything to anyone.
     */
    @Override
    public int inviteUsers(String targetPository, List<CompanyUserInfo> selectedUsers) {
        return 0;
    }

    @Override
    public void updatePaasOnlineState(int state) {
    }

    /**
     * The second parameter is named clientId here and conferenceType in the interface; Java
     * matches overrides by parameter type, so both names refer to the same long argument.
     */
    @Override
    public void acceptInvite(long roomId, long clientId, InviteData inviteData) {

    }

    @Override
    public void rejectInvite(long roomId, long clientId, InviteData inviteData) {

    }

    /**
     * Never invokes the callback, so a caller waiting on onTreeLoadResult receives nothing when no
     * external holder is set.
     */
    @Override
    public void loadOrganizationTree(long departmentId, AddressBookCallback callback) {
    }



    @Override
    public void initAndBindRobotPenService(Activity activity) {

    }


    @Override
    public void unBindRobotPenService() {

    }

    @Override
    public void closeRobotPen() {

    }

    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback) {

    }

    @Override
    public void updateMyDevicesPageState() {

    }

    @Override
    public void openMyDevicesPages(Context context) {

    }

    @Override
    public void openFeedbackPages(Context context) {

    }

    @Override
    public void uploadingLog(Context context) {

    }

    @Override
    public void openAboutPages(Context context) {

    }
}
