/*
 * Orders users for display: higher user priority first, then, when name sorting is on, nicknames
 * starting with an ordinary character ahead of those starting with a special character (as
 * ValidatorUtil judges it), and last by case-insensitive Chinese-locale collation of nicknames.
 * compare runs these stages in turn and moves to the next only when the previous one ties.
 */
package com.drabefen.manager.domain;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.ValidatorUtil;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class UserComparator implements Comparator<BaseUser> {

    private Collator collator;
    private boolean isSortName = true;

    public UserComparator(boolean isSortName) {
        collator = Collator.getInstance(Locale.CHINA);
        this.isSortName = isSortName;
    }

    @Override
    public int compare(BaseUser user, BaseUser other) {
        int result;
        // Descending priority: compare(user with priority 3, user with priority 1) gives 1 - 3 =
        // -2, so the priority-3 user sorts first.
        result = other.getUserPriority() - user.getUserPriority();
        // With isSortName false, users of equal priority simply compare as equal.
        if (isSortName && result == 0) {
            result = compareValidator(user, other);
            if (result == 0) {
                result = compareCollationKey(user, other);
            }
        }
        return result;
    }

    /**
     * 按中文区域的排序规则比较昵称（忽略大小写）
     */
    private int compareCollationKey(BaseUser user, BaseUser other) {
        CollationKey key1 = collator.getCollationKey(user.getNickName().toLowerCase());
        CollationKey key2 = collator.getCollationKey(other.getNickName().toLowerCase());

        int result = 0;
        if (key1.equals(key2)) {
            result = 0;
        } else {
            // Collapses the collation difference to exactly 1 or -1; equal keys were already
            // handled above.
            result = key1.compareTo(key2) >= 0 ? 1 : -1;
        }
        return result;
    }

    /**
     * 当两个都是特殊字符或者都不是特殊字符则返回0; 前面是特殊字符，返回1、后面是的特殊字符，返回-1.特殊字符是指非中文、英文、数字
     */
    private int compareValidator(BaseUser user, BaseUser other) {
        String str1 = user.getNickName();
        // Only the first character is tested; an empty nickname makes substring throw
        // StringIndexOutOfBoundsException, so nicknames must be non-empty here.
        boolean thisStart = ValidatorUtil.isSpecialChar(str1.substring(0, 1));
        String str2 = other.getNickName();
        boolean otherStart = ValidatorUtil.isSpecialChar(str2.substring(0, 1));
        if (thisStart && !otherStart) {
            return 1;
        } else if (!thisStart && otherStart) {
            return -1;
        } else {
            return 0;
        }
    }
}
