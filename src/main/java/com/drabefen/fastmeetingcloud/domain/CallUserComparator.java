/*
 * Orders call users for display. Names whose first raw character the validator calls special sort
 * after all others. Names on the same side of that split are ordered by a Chinese-locale collator
 * on the lowercased pinyin of the nickname. compare runs the special-character test first and
 * collates only on a tie.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.StringUtil;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CallUserComparator implements Comparator<CallUserInfo> {

	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(CallUserInfo user1, CallUserInfo user2) {
		int result = compareValidator(user1,user2);
		return result == 0 ? compareCollationKey(user1, user2) : result;
	}
	/**
	 * Maps any collator difference to exactly -1 or 1, and equal keys to 0, so callers only ever
	 * see those three values.
	 */
	private int compareCollationKey(CallUserInfo user1, CallUserInfo user2) {
		int result;
		String name1 = StringUtil.getPingYin(user1.userNickname).toLowerCase();
		String name2 = StringUtil.getPingYin(user2.userNickname).toLowerCase();
		CollationKey key1 = collator.getCollationKey(name1);
		CollationKey key2 = collator.getCollationKey(name2);
		if (key1.equals(key2)) {
			result = 0;
		} else {
			result = key1.compareTo(key2) >= 0 ? 1 : -1;
		}
		return result;

	}
	private int compareValidator(CallUserInfo user1, CallUserInfo user2) {
		int result = 0;
		//以特殊字符开头的名字排在后面
		boolean comparator1 = ValidatorUtil.isSpecialChar(user1.userNickname.substring(0, 1));
		boolean comparator2= ValidatorUtil.isSpecialChar(user2.userNickname.substring(0, 1));
		if (comparator1 && !comparator2){
			result = 1;
		}else if (!comparator1 && comparator2){
			result =-1;
		}
		return result;
	}

}
