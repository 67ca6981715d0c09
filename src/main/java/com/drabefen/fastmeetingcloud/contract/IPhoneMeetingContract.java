/*
 * Phone meeting screen split into a presenter and a view. The presenter loads local contacts,
 * calls or hangs up one or several numbers, and adds, edits or deletes contacts. The view shows
 * the lists and the call-out, add and edit dialogs. Permissions go through both sides: the
 * presenter checks and asks, and the view's requestPermission makes the request.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.content.Context;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone meeting: local phone contacts, calling them out into the meeting, editing them.
 */
public interface IPhoneMeetingContract {

    interface IPhoneMeetingPresenter extends IBasePresenter {

        void onPhoneMeetingViewVisible(boolean visible);

        void getLocalMember();

        void onClear(List<CallUserInfo> users);

        void onCall(CallUserInfo userInfo);

        /**
         * Overload for calling several users at once; the one above calls a single user.
         */
        void onCall(ArrayList<CallUserInfo> userInfos);

        void hangUp(ArrayList<CallUserInfo> userInfos);

        void callServicePhone(Context context);

        boolean checkPermissions(String permission);

        void requestPermissions(String permission, int requestCode);

        void onAdd(String phone, CallUserInfo callUserInfo, boolean isEdit);

        void onDeleteContact(CallUserInfo callUserInfo);

        void onEditContactInfo(CallUserInfo callUserInfo);
    }

    interface IPhoneMeetingView extends IBaseView<IPhoneMeetingPresenter> {

        void setSearchDataLayoutVisibility(boolean show);

        void setMemberDataLayoutVisibility(boolean show);

        void showNextView(CallUserInfo userData);

        void refreshMemberSearchList(List<CallUserInfo> searchResultList);

        void setEmptyLayoutEnable(boolean enable);

        void showEditContactDialog(CallUserInfo userInfo);

        void showCallOutDialog(ArrayList<CallUserInfo> userInfo, String callName, boolean manyCall);

        boolean callOutDialogShowing();

        void disCallOutDialog();

        boolean addContactsDialogShowing();

        void dismissAddContactsDialog();

        void showAddContactsDialog();

        void refreshLocalMemberList(List<CallUserInfo> users, boolean reload);

        void refreshLocalMemberListByDelete(CallUserInfo callUserInfo);

        void requestPermission(String permission, int requestCode);

        void updateInfoByEdit(CallUserInfo callUserInfo);

        void dismissContactInfoDialog();

        /**
         * Weak, so the presenter does not keep the activity alive.
         */
        WeakReference<Activity> getWeakReferenceActivity();
    }
}
