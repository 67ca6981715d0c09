/*
 * Orders company users by display name in three tiers. First come names whose first raw character
 * is not special. Next, pinyin starting with an A to Z letter comes before pinyin that does not.
 * Last, a Chinese-locale collator orders the uppercased pinyin. compare applies the
 * special-character tier first and only reaches the other two when it ties.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.manager.util.StringUtil;
import com.drabefen.manager.util.ValidatorUtil;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CompanyUserComparator implements Comparator<CompanyUserInfo> {

	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(CompanyUserInfo user1, CompanyUserInfo user2) {
		int result = compareValidator(user1,user2);
		return result == 0 ? compareCollationKey(user1, user2) : result;
	}
	private int compareCollationKey(CompanyUserInfo user1, CompanyUserInfo user2) {
		int result;
		// Upper case is needed because the tier test below compares the first character with 'A'
		// and 'Z'. A lowercase pinyin letter would fall outside that range.
		String name1 = StringUtil.getPingYin(user1.getDisplayName()).toUpperCase();
		String name2 = StringUtil.getPingYin(user2.getDisplayName()).toUpperCase();
		// When both names start outside A to Z they fall through to collator order.
		// An empty pinyin string throws here.
		boolean outside1 = name1.charAt(0) < 'A' || name1.charAt(0) > 'Z';
		boolean outside2 = name2.charAt(0) < 'A' || name2.charAt(0) > 'Z';
		// Example: pinyin "3D" against "ZHANG". Only the first is outside A to Z, so it sorts
		// after and 1 is returned without collating.
		if(outside1 && !outside2){
			return 1;
		}else if(!outside1 && outside2){
			return -1;
		}
		CollationKey key1 = collator.getCollationKey(name1);
		CollationKey key2 = collator.getCollationKey(name2);
		if (key1.equals(key2)) {
			result = 0;
		} else {
			// Collapses the collator result to -1 or 1. Key equality has already produced 0 above.
			result = key1.compareTo(key2) < 0 ? -1 : 1;
		}
		return result;

	}
	private int compareValidator(CompanyUserInfo user1, CompanyUserInfo user2) {
		int result = 0;
		//以特殊字符开头的名字排在后面
		boolean comparator1 = ValidatorUtil.isSpecialChar(user1.getDisplayName().substring(0, 1));
		boolean comparator2= ValidatorUtil.isSpecialChar(user2.getDisplayName().substring(0, 1));

		if (comparator1 && !comparator2){
			result = 1;
		}else if (!comparator1 && comparator2){
			result =-1;
		}
		return result;
	}

}
