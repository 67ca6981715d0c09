/*
 * Presenter and view contract for choosing company users, grouped as two public nested interfaces
 * in a class with no members of its own. The presenter loads the contacts, walks down into
 * sub-departments, requests online status and starts a call with the chosen users. The view shows
 * the contact dialog, the selected users, an empty screen or a no-permission notice, and hands out
 * a weak reference to its Activity.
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

public class ISelectUserContract {

    public interface ISelectUserPresent extends IBasePresenter {

        /**
         * 初始化数据
         */
        void initData();

        /**
         * 返回是否选择用户的结果
         */
        void onSelectUserChange(boolean isCall);

        /**
         * 获取下级部门联系人
         */
        void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments);

        /**
         * 请求对应用户的在线状态
         */
        void requestUserOnlineData();

        /**
         * Takes the chosen users and whether the call is a video call.
         */
        void onCall(ArrayList<CompanyUserInfo> datas, boolean isVideo);

        /**
         * Returns a name as a String.
         */
        String getUserName();

    }

    /**
     * View side, typed by IBaseView to the ISelectUserPresent presenter.
     */
    public interface ISelectUserView extends IBaseView<ISelectUserPresent> {

        /**
         * 展示成员选择的界面
         */
        void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> companyUserInfos);


        /**
         * 展示选择的成员
         */
        void showSelectView();


        /**
         * 显示空界面
         */
        void showEmptyView(boolean needRefresh);


        /**
         * 显示无权限对话框
         */

        void showNoPermissDialog();

        /**
         * 刷新联系人列表的数据
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> mSubDepartments, List<CompanyUserInfo> companyUserInfos, boolean isGet);


        /**
         * 显示界面，所以需要传递一个Activity的弱引用
         */
        WeakReference<Activity> getWeakReferenceActivity();

        /**
         * 销毁外界页面
         */
        void dismissSelf();

    }

}
