/*
 * Static format checks, each of which returns false for null or empty input. isIDCard accepts a
 * 15-digit number as it is and verifies the check character of an 18-character number.
 */
package com.landanix.common.utils;

import android.text.TextUtils;

/**
 * 号码校验
 */
public class MathUtils {

	/** 身份证前17位的加权因子 **/
	private static final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和除以11的余数对应的校验码 **/
	private static final String ID_CARD_CHECK_CODES = "10X98765432";

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhoneNum(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
	}

	/**
	 * 身份证号：15位数字，或17位数字加校验码(最后一位可为X)
	 */
	public static boolean isIDCard(String idCard) {
		if (TextUtils.isEmpty(idCard)) {
			return false;
		}
		if (idCard.matches("\\d{15}")) {
			return true;
		}
		if (!idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The regex above guarantees that these characters are digits, so subtracting '0'
			// gives each digit's value.
			sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
		}
		// The remainder indexes the code table: a sum of 13 gives 13 % 11 = 2, so the last
		// character must be X, and toUpperCase lets a lowercase x pass as well.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * 中石油加油卡：9开头的16位数字
	 */
	public static boolean isZSYCard(String cardNum) {
		return !TextUtils.isEmpty(cardNum) && cardNum.matches("9\\d{15}");
	}

	/**
	 * 中石化加油卡：100011开头的19位数字
	 */
	public static boolean isZSHCard(String cardNum) {
		return !TextUtils.isEmpty(cardNum) && cardNum.matches("100011\\d{13}");
	}
}
