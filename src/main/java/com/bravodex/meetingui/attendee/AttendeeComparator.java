/*
 * Orders attendees for display. The local user comes first, then users whose isMainSpeakerDone is
 * true, then, only when the attendee count given at construction is at most MAX, users ordered by
 * nickname. Names are compared in two stages. compareValidator puts names starting with a special
 * character after the others. Only on a tie does compareCollationKey compare uppercase pinyin
 * using a Chinese-locale Collator.
 */
package com.bravodex.meetingui.attendee;

import com.ixrodor.meeting.entities.BaseUser;
import com.bravodex.meetingui.utils.StringUtils;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AttendeeComparator implements Comparator<BaseUser> {

    // 排序人数阈值 200
    public static final int MAX = 200;

    private Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * Fixed at construction; compare reads it to decide whether names are compared at all.
     */
    private int count = 0;

    public AttendeeComparator(int attendeeCount) {
        this.count = attendeeCount;
    }

    /**
     * 排序规则：
     * <p>
     * 1. 自己排第一
     * <p>
     * 2. 主讲人排第二
     * <p>
     * 3. 人数超过 200 时不再按名字排序
     * <p>
     * 4. 按名字排序：非特殊字符在前，特殊字符在后；再按拼音排序，大写字母在数字前面
     */
    @Override
    public int compare(BaseUser user, BaseUser otherUser) {

        if (user == null || otherUser == null) {
            return 0;
        }

        if (user.isLocalUser()) {
            return -1;
        }

        if (otherUser.isLocalUser()) {
            return 1;
        }

        if (user.isMainSpeakerDone()) {
            return -1;
        }
        if (otherUser.isMainSpeakerDone()) {
            return 1;
        }

        // Above MAX, for example with 201 attendees, every pair not settled by the rules above
        // compares as 0, so no pinyin conversion runs.
        if (count > MAX) {
            return 0;
        }

        int result = compareValidator(user.getNickName(), otherUser.getNickName());
        if (result == 0) {
            result = compareCollationKey(user.getNickName(), otherUser.getNickName());
        }

        return result;

    }


    /**
     * 转成大写拼音后用中文 CollationKey 比较，
     * 首字符为大写字母的排在首字符为数字的前面
     */
    private int compareCollationKey(String nickName,
                                    String otherNickName) {

        nickName = StringUtils.getPingYin(nickName).toUpperCase();
        otherNickName = StringUtils.getPingYin(otherNickName).toUpperCase();

        char firstChar = nickName.charAt(0);
        char otherFirstChar = otherNickName.charAt(0);
        // Only a digit-versus-uppercase first character is settled here. For example, "3A" sorts
        // after "BOB" whatever the collation keys say.
        if (Character.isDigit(firstChar) && Character.isUpperCase(otherFirstChar)) {
            return 1;
        }

        if (Character.isUpperCase(firstChar) && Character.isDigit(otherFirstChar)) {
            return -1;
        }

        CollationKey key = collator.getCollationKey(nickName);
        CollationKey otherKey = collator.getCollationKey(otherNickName);

        // Identical pinyin strings give 0 directly; otherwise the collation keys decide.
        if (nickName.equals(otherNickName)) {
            return 0;
        }

        return key.compareTo(otherKey);

    }


    /**
     * 首字符为特殊符号的排在其他名字后面
     */
    private int compareValidator(String v1, String v2) {

        // Only the first character of each raw nickname is tested, so both nicknames must be
        // non-empty.
        boolean firstValidate = StringUtils.isSpecialChar(v1.substring(0, 1));
        boolean secondValidate = StringUtils.isSpecialChar(v2.substring(0, 1));

        if (firstValidate && !secondValidate) {
            return 1;
        } else if (!firstValidate && secondValidate) {
            return -1;
        }

        return 0;

    }

}
