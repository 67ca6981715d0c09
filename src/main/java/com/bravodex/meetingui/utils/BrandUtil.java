/*
 * Holds brand name constants and checks whether the device brand exactly matches one of three of
 * them.
 */
package com.bravodex.meetingui.utils;

import android.os.Build;

public class BrandUtil {
	public static final String PHONE_LeMobile = "LeMobile";
	public static final String PHONE_HUAWEI1 = "Huawei";

	public static final String PHONE_HUAWEI2 = "HUAWEI";
	public static final String PHONE_HUAWEI3 = "HONOR";
	public static final String PHONE_XIAOMI = "xiaomi";
	public static final String PHONE_MEIZU = "Meizu";
	public static final String PHONE_LENOVO = "lenovo";
	public static final String PHONE_LG = "lg";
	public static final String PHONE_SAMSUNG = "samsung";
	public static final String PHONE_SONY = "sony";
	public static final String PHONE_HTC = "htc";
	public static final String PHONE_OPPO = "OPPO";
	public static final String PHONE_NOVA = "nova";

	/**
	 * 检查品牌
	 * 
	 * @return 华为或荣耀品牌则返回是
	 */
	public static boolean checkoutHW() {
		// Matching uses equals on exact strings, so it is case-sensitive and a null brand gives
		// false; two case variants of one name are listed separately because no case folding is
		// done.
		String brand = Build.BRAND;
		return PHONE_HUAWEI1.equals(brand) || PHONE_HUAWEI2.equals(brand) || PHONE_HUAWEI3.equals(brand);
	}

}
