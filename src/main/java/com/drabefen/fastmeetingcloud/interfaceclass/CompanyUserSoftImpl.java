/*
 * Filters and sorts lists of company users. findKeyWordUsers builds a new list of users whose
 * display name contains the keyword, and sortUserList orders a list in place with
 * CompanyUserComparator unless the list is too long.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.domain.CompanyUserComparator;
import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompanyUserSoftImpl extends BaseSoftUtils<CompanyUserInfo> {

    public CompanyUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<CompanyUserInfo> findKeyWordUsers(List<CompanyUserInfo> info, String keyword) {
        List<CompanyUserInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (CompanyUserInfo string : info) {
                // Both the display name and the keyword are lowercased, so the match ignores
                // case.
                if (string.getDisplayName().toLowerCase().contains(keyword.toLowerCase())) {
                    list.add(string);
                }
            }
        } else {
            // An empty or null keyword copies every user into the new list, so the caller still
            // gets a list separate from its input.
            list.addAll(info);
        }
        return list;

    }

    @Override
    public List<CompanyUserInfo> sortUserList(List<CompanyUserInfo> list, boolean allNoCareChinese) {
        // Lists over 500 entries come back unsorted. A null list falls through to the sort, which
        // throws; the exception is logged and null is returned.
        if (list!=null&&list.size()>500){
            return list;
        }
        // If the comparator throws, the exception is logged and the list is returned in whatever
        // order the sort left it.
        try{
            // 排序
            Collections.sort(list, new CompanyUserComparator());
        }catch (Exception e){
            Logger.info("crash", e.getMessage());
        }

        return list;
    }


}
