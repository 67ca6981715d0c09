/*
 * Splits the contacts tab into a presenter and a view. The presenter loads the directory, presence
 * states and favourites and places calls. The view renders lists, empty states and dialogs through
 * refreshContactsData, showContactDialog and showEmptyView. Invites go through onCall and onHangUp
 * on the presenter, with showInviteDialog and dismissInviteDialog on the view.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.manager.beans.DepartmentResultDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: company directory, favourites and groups, and calling contacts into an instant
 * meeting.
 */
public interface IContactContract {

    interface IContactPresent extends IBasePresenter {

        /**
         * Opens a department: its sub-departments and users are shown in a contact dialog.
         */
        void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments);

        /**
         * Loads the directory (when not loaded yet) and asks the presence service for the users'
         * online states.
         */
        void requestUserOnlineData();

        /**
         * Calls the users into a new instant meeting; isVideo chooses a video or an audio invite.
         */
        void onCall(ArrayList<CompanyUserInfo> userInfos, boolean isVideo);

        /**
         * Ends the ringing invite to these users.
         */
        void onHangUp(ArrayList<CompanyUserInfo> userInfos);

        /**
         * Paired with unRegisterInstantListener below; the caller decides when each one runs.
         */
        void registerInstantListener();

        void unRegisterInstantListener();

        /**
         * Logs in to the presence service again, taking the session over from another device.
         */
        void forceLoginPaas();

        void deleteUserGroup(long id, int groupType);

        void collectUser(ArrayList<CompanyUserInfo> userInfos, boolean isCollection);

        void releaseAll();

        String getUserName();

        void search(String keyword);
    }

    interface IContactView extends IBaseView<IContactPresent> {

        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> companyUserInfos);

        void showGroupDialog();

        void showMenuDialog(CompanyUserInfo companyUserInfo);

        void showInviteDialog(ArrayList<CompanyUserInfo> companyUserInfos);

        void showContactDialog(DepartmentResultDto.SubDepartments departmentInfo, List<CompanyUserInfo> companyUserInfos);

        /**
         * param is the server's result code: 20901 no contacts, 20822 no right to see them.
         */
        void showEmptyView(int param);

        /**
         * Asks whether to take the presence session over from another device.
         */
        void showForceDialog();

        void dismissInviteDialog();

        void showContactsView();

        /**
         * A weak reference, so a presenter that outlives the screen does not keep the activity
         * alive.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        boolean isVisible();
    }
}
