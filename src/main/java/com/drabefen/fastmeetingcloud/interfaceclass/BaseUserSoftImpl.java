/*
 * Implements the two hooks of BaseSoftUtils for room users. findKeyWordUsers builds a new filtered
 * list. sortUserList sorts the list it is given in place with UserComparator and returns that same
 * list.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.domain.UserComparator;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Search and sort of the room's users: a user matches when the nickname or its pinyin contains
 * the keyword (case-insensitive); users sort by role priority, then nickname.
 */
public class BaseUserSoftImpl extends BaseSoftUtils<BaseUser> {

    public BaseUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<BaseUser> findKeyWordUsers(List<BaseUser> list, String keyword) {
        List<BaseUser> found = new ArrayList<>();
        // A null or empty keyword returns a copy of the whole list.
        if (TextUtils.isEmpty(keyword)) {
            found.addAll(list);
            return found;
        }
        // Locale.ROOT keeps case folding the same whatever the device language is.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (BaseUser user : list) {
            // A user with a null nickname is compared as the empty name.
            String name = user.getNickName() == null ? "" : user.getNickName();
            if (name.toLowerCase(Locale.ROOT).contains(key)
                    || StringUtil.getPingYin(name).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(user);
            }
        }
        return found;
    }

    @Override
    public List<BaseUser> sortUserList(List<BaseUser> list, boolean allNoCareChinese) {
        try {
            // If the sort throws, the exception is logged and the list is returned in whatever
            // order it then has.
            Collections.sort(list, new UserComparator(true));
        } catch (Exception e) {
            Logger.warn("BaseUserSoftImpl", e);
        }
        return list;
    }
}
