/*
 * Two unrelated static helpers: dp to pixels using the display density, and a low-byte-first int
 * to an IPv4 address.
 */
package com.landanix.common.utils;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 单位转换
 */
public class ConvertUtils {

	/**
	 * dp转像素，四舍五入
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5
		// gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 系统返回的IPv4整数(低字节在前)转为地址
	 */
	public static InetAddress int2InetAddress(int address) {
		// Each byte cast keeps the low 8 bits, so 0x04030201 gives 01, 02, 03, 04, which is the
		// address 1.2.3.4.
		byte[] bytes = { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) };
		try {
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e) {
			// 4字节的地址不会出现此异常
			throw new IllegalStateException(e);
		}
	}
}
