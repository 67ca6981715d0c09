/*
 * Implements the BaseSoftUtils hooks for CallUserInfo contacts. findKeyWordUsers builds a new
 * filtered list over name, phone number and the converted name. sortUserList sorts the given list
 * in place with CallUserComparator and returns that same list.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.CallUserComparator;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.StringUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Search and sort of telephone contacts: a contact matches when the name, its pinyin or the phone
 * number contains the keyword (case-insensitive); contacts sort by name.
 */
public class CallUserInfoSoftImpl extends BaseSoftUtils<CallUserInfo> {

    public CallUserInfoSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<CallUserInfo> findKeyWordUsers(List<CallUserInfo> list, String keyword) {
        List<CallUserInfo> found = new ArrayList<>();
        // A null or empty keyword returns a copy of every contact.
        if (TextUtils.isEmpty(keyword)) {
            found.addAll(list);
            return found;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        for (CallUserInfo user : list) {
            String name = user.userNickname == null ? "" : user.userNickname;
            // A missing phone number is compared as empty, so it never matches a non-empty
            // keyword.
            String phone = user.userPhoneNumber == null ? "" : user.userPhoneNumber;
            // The phone number is compared without case folding. The keyword "138" matches
            // "13800001111".
            if (name.toLowerCase(Locale.ROOT).contains(key) || phone.contains(key)
                    || StringUtil.getPingYin(name).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(user);
            }
        }
        return found;
    }

    @Override
    public List<CallUserInfo> sortUserList(List<CallUserInfo> list, boolean allNoCareChinese) {
        try {
            // Sorted in place; the caller gets back the same list object.
            Collections.sort(list, new CallUserComparator());
        } catch (Exception e) {
            // CallUserComparator needs non-empty names; the list then keeps its order.
            Logger.warn("CallUserInfoSoftImpl", e);
        }
        return list;
    }
}
