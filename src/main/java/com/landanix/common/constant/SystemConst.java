/*
 * Holds device and app details in static fields that init fills from the DeviceUtils and AppUtils
 * helpers. Until init runs, each field keeps its empty or zero default, so callers must run init
 * before reading them. Calling init again overwrites every value.
 */
package com.landanix.common.constant;

import android.content.Context;

import com.landanix.common.utils.AppUtils;
import com.landanix.common.utils.DeviceUtils;

public class SystemConst {
	public static Context CONTENT = null; //系统内容
	public static String APP_NAME = ""; //应用名称
	public static String PLATFORM = ""; //平台名称
	public static String MODEL = ""; //型号
	public static String BRAND = ""; //品牌
	public static String SDK = ""; //SDK级别
	public static String RELEASE = ""; //Android 版本
	public static String SERIAL = ""; //序列号
	public static String IMEI = ""; //IMEI号
	public static String IMSI = ""; //IMSI号
	public static float SCREEN_DENSITY = 0f; //屏幕密度
	public static int SCREEN_WIDTH = 0; //屏幕宽度
	public static int SCREEN_HEIGHT = 0; //屏幕高度
	public static String PACKAGENAME = ""; //包名称
	public static int VERSIONCODE = 0; //版本编码
	public static String VERSIONAME = ""; //版本名称
	
	public static void init(Context ctx,String appName) {
		// Keeps the application context rather than the one passed in, so a stored Activity is not
		// held for the life of the process.
		CONTENT = ctx.getApplicationContext();
		APP_NAME = appName;
		PLATFORM = "android";
		MODEL = DeviceUtils.getModel();
		BRAND = DeviceUtils.getBrand();
		SDK = DeviceUtils.getSDK();
		RELEASE = DeviceUtils.getRelease();
		SERIAL = DeviceUtils.getSerial();
		IMEI = DeviceUtils.getIMEI(ctx);
		IMSI = DeviceUtils.getIMSI(ctx);
		SCREEN_DENSITY = DeviceUtils.getScreenDensity(ctx);
		SCREEN_WIDTH = DeviceUtils.getScreenWidth(ctx);
		SCREEN_HEIGHT = DeviceUtils.getScreenHeight(ctx);
		PACKAGENAME = AppUtils.getPackageName(ctx);
		VERSIONCODE = AppUtils.getVersionCode(ctx);
		VERSIONAME = AppUtils.getVersionName(ctx);
	}
}
