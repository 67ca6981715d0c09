/*
 * Orders company users by display name. Names whose first character StringUtils.isSpecialChar
 * flags come after all others. Ties are broken on the uppercase pinyin of the names: names
 * starting with a letter A–Z come first, and names within each group follow the Chinese-locale
 * Collator. A null user on either side compares as equal.
 */
package com.drabefen.fastmeetingcloud.plugins;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.meetingui.utils.StringUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用户比较器
 */
class UserComparator implements Comparator<CompanyUserInfo> {
    public static final int MAX = 2000;

    /**
     * This Chinese-locale Collator is shared by every comparison that this instance makes.
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);

    // 特殊符号开头的名字排在后面，其余按拼音比较
    @Override
    public int compare(CompanyUserInfo first, CompanyUserInfo second) {
        if (first != null && second != null) {
            // When compareValidator returns 0, meaning both names or neither start with a special
            // character, the pinyin comparison decides the order.
            int result = compareValidator(first.getDisplayName(), second.getDisplayName());
            if (result==0) {
                return compareCollationKey(first.getDisplayName(), second.getDisplayName());
            }
            return result;
        }
        return 0;
    }

    /**
     * 按拼音比较，拼音以字母开头的排在前面
     */
    private int compareCollationKey( String name1,  String name2) {
        // 转为大写拼音
        name1 = StringUtils.getPingYin(name1).toUpperCase();
        // Both pinyin strings must be non-empty, since charAt(0) is read. Example: "ZHANG" against
        // "9A" gives -1, because Z is a letter and 9 is not.
        name2 = StringUtils.getPingYin(name2).toUpperCase();
        if(name1.charAt(0)>='A'&&name1.charAt(0)<='Z'){  //先判断是字母
            if(name2.charAt(0)>='A'&&name2.charAt(0)<='Z'){  //再判断是字母
                CollationKey key1 = collator.getCollationKey(name1);
                CollationKey key2 = collator.getCollationKey(name2);
                // Equal collation keys give 0. Otherwise the key order is reduced to exactly -1 or
                // 1.
                if (key1.equals(key2)) {
                    return 0;
                } else if (key1.compareTo(key2) < 0) {
                    return -1;
                }
                return 1;
            } else {  //其他都大于字母
                return -1;
            }
        } else {  //其他都大于字母
            // When neither name starts with a letter, the names are compared with the
            // Chinese-locale collator.
            return (name2.charAt(0)>='A'&&name2.charAt(0)<='Z') ? 1 : collator.compare(name1, name2);
        }
    }


    /**
     * 特殊符号开头的名字排在后面
     */
    private int compareValidator(String name1,  String name2) {
        // Only the first character is tested, and substring(0, 1) throws
        // StringIndexOutOfBoundsException on an empty name.
        boolean showName1 = StringUtils.isSpecialChar(name1.substring(0, 1));
        boolean showName2 = StringUtils.isSpecialChar(name2.substring(0, 1));
        if (showName1&&!showName2) {
            return 1;
        } else if (!showName1&&showName2) {
            return -1;
        }
        return 0;
    }


}
