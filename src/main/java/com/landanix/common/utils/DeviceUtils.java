package com.landanix.common.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The string getters return "" rather than null when a value is null or empty.
 */
public class DeviceUtils {

  /**
   * 
   * <p> Title：getCPU </p> <p> Description： 获取设备CPU架构 </p>
   * 
   * @return
   */
  public static String getCPU() {
    return TextUtils.isEmpty(android.os.Build.CPU_ABI) ? "" : android.os.Build.CPU_ABI;
  }

  /**
   * 
   * <p> Title：getCountry </p> <p> Description：获取国家代码 </p>
   * 
   * @return
   */
  public static String getCountry() {
    // Language-only locales such as "en" have an empty country, which becomes "".
    return TextUtils.isEmpty(Locale.getDefault().getCountry()) ? "" : Locale.getDefault().getCountry();
  }

  /**
   * 
   * <p> Title：getLanguage </p> <p> Description：获取语言代码 </p>
   * 
   * @return
   */
  public static String getLanguage() {
    return TextUtils.isEmpty(Locale.getDefault().getLanguage()) ? "" : Locale.getDefault().getLanguage();
  }

  /**
   * 
   * <p> Title：getModel </p> <p> Description： 获取设备型号 </p>
   * 
   * @return
   */
  public static String getModel() {
    return TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL;
  }

  /**
   * 
   * <p> Title：getBuild </p> <p> Description： 获取系统构建ID </p>
   * 
   * @return
   */
  public static String getBuild() {
    return TextUtils.isEmpty(android.os.Build.ID) ? "" : android.os.Build.ID;
  }

  /**
   * 
   * <p> Title：getBrand </p> <p> Description： 获取设备品牌 </p>
   * 
   * @return
   */
  public static String getBrand() {
    return TextUtils.isEmpty(android.os.Build.BRAND) ? "" : android.os.Build.BRAND;
  }

  /**
   * 
   * <p> Title：getSDK </p> <p> Description： 获取设备SDK版本号 </p>
   * 
   * @return
   */
  public static String getSDK() {
    // SDK is the API level as text, e.g. "19".
    return TextUtils.isEmpty(android.os.Build.VERSION.SDK) ? "" : android.os.Build.VERSION.SDK;
  }

  /**
   * 
   * <p> Title：getRelease </p> <p> Description： 获取设备系统版本号 </p>
   * 
   * @return
   */
  public static String getRelease() {
    return TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "" : android.os.Build.VERSION.RELEASE;
  }

  /**
   * 
   * <p> Title：getSerial </p> <p> Description： 获取设备序列号 </p>
   * 
   * @return
   */
  public static String getSerial() {
    // Devices that report "unknown" pass that text through unchanged.
    return TextUtils.isEmpty(android.os.Build.SERIAL) ? "" : android.os.Build.SERIAL;
  }

  /**
   * 
   * <p> Title：getIMEI </p> <p> Description： 获取设备的IMEI号 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return IMEI号(通过TelephonyManager的getDeviceId值获取)；若获取失败，则返回空字符串
   */
  public static String getIMEI(Context context) {
    // Reading the device id needs the READ_PHONE_STATE permission. Without it a SecurityException
    // reaches the caller, because none is caught here.
    String result = "";

    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    if (null != tm) {
      String deviceId = tm.getDeviceId();
      if (!TextUtils.isEmpty(deviceId))
        result = tm.getDeviceId();
    }

    return result;
  }

  /**
   * 
   * <p> Title：getIMSI </p> <p> Description： 获取设备IMSI号 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return IMSI号(通过TelephonyManager的getSubscriberId值获取)；若获取失败，则返回空字符串
   */
  public static String getIMSI(Context context) {
    String result = "";

    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    if (null != tm) {
      // Needs the same permission. With no SIM the id is null, which becomes "".
      String imsi = tm.getSubscriberId();
      if (!TextUtils.isEmpty(imsi))
        result = imsi;
    }

    return result;
  }

  /**
   * 
   * <p> Title：getScreenDensity </p> <p> Description：获取设备密度 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return 设备的密度
   */
  public static float getScreenDensity(Context context) {
    // A density of 2.0 means 1dp is drawn as 2 pixels.
    return context.getResources().getDisplayMetrics().density;
  }

  /**
   * 
   * <p> Title：getScreenWidth </p> <p> Description： 获取当前分辨率下屏幕宽度 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return 当前分辨率下屏幕宽度
   */
  public static int getScreenWidth(Context context) {
    // Follows the current orientation, so width and height swap on rotation.
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * 
   * <p> Title：getScreenHeight </p> <p> Description：获取当前分辨率下屏幕高度 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return 当前分辨率下屏幕高度
   */
  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * 
   * <p> Title：getNetType </p> <p> Description： 获取当前网络类型 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return 当前网络类型。如WIFI,UMTS,CDMA,...,若无网络，则返回UNKNOWN
   */
  public static String getNetType(Context context) {
    int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    // Wi-Fi is checked first, so the mobile network type is never reported while Wi-Fi is
    // connected.
    if (isWiFiNet(context)) {
      return "WIFI";
    } else {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (null == telephonyManager) {
        return "UNKNOWN";
      } else {
        networkType = telephonyManager.getNetworkType();
      }
    }

    switch (networkType) {
    case TelephonyManager.NETWORK_TYPE_1xRTT:
      return "1xRTT";
    case TelephonyManager.NETWORK_TYPE_CDMA:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_EDGE:
      return "EDGE";
    case TelephonyManager.NETWORK_TYPE_EHRPD:
      return "EHRPD";
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
      return "EVDO_0";
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
      return "EVDO_A";
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
      return "EVDO_B";
    case TelephonyManager.NETWORK_TYPE_GPRS:
      return "GPRS";
    case TelephonyManager.NETWORK_TYPE_HSDPA:
      return "HSDPA";
    case TelephonyManager.NETWORK_TYPE_HSPA:
      return "HSPA";
    case TelephonyManager.NETWORK_TYPE_HSPAP:
      return "HSPAP";
    case TelephonyManager.NETWORK_TYPE_HSUPA:
      return "HSUPA";
    case TelephonyManager.NETWORK_TYPE_IDEN:
      return "IDEN";
    case TelephonyManager.NETWORK_TYPE_LTE:
      return "LTE";
    case TelephonyManager.NETWORK_TYPE_UMTS:
      return "UMTS";
    // Unknown codes and types not listed here, such as newer network types, give "UNKNOWN".
    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
      return "UNKNOWN";
    default:
      return "UNKNOWN";
    }
  }

  /**
   * 
   * <p> Title：isWiFiNet </p> <p> Description：判断当前网络类型是否为WIFI </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return true：WIFI，false：非WIFI
   */
  public static boolean isWiFiNet(Context context) {
    // True only when Wi-Fi info exists and reports connected. Needs ACCESS_NETWORK_STATE.
    boolean wifiConnect = false;
    ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null == connectMgr) {
      wifiConnect = false;
    } else {
      NetworkInfo info = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (null == info) {
        wifiConnect = false;
      } else {
        wifiConnect = info.isConnected();
      }
    }

    return wifiConnect;
  }

  /**
   * 
   * <p> Title：isNetworkConncet </p> <p> Description：判断当前网络是否连接 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return true：已连接，false：未连接
   */
  public static boolean isNetworkConncet(Context context) {
    boolean isNetConnect = false;

    ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null == connectMgr) {
      isNetConnect = false;
    } else {
      NetworkInfo info = connectMgr.getActiveNetworkInfo();
      if (null == info) {
        isNetConnect = false;
      } else {
        // This reports availability of the active network, not whether it is connected.
        isNetConnect = info.isAvailable();
      }
    }

    return isNetConnect;
  }

  /**
   * 
   * <p> Title：getDNS </p> <p> Description：获取当前网络类型为WIFI时的DNS </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return 当前网络类型为WIFI时的DNS。若为其他网络类型时，则返回空字符串
   */
  public static String getDNS(Context context) {
    String result = "";

    // Read only on Wi-Fi, and only the primary DNS entry (dns1) is returned.
    if (DeviceUtils.isWiFiNet(context)) {
      // 获取WIFI服务
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
      result = ConvertUtils.int2InetAddress(dhcpInfo.dns1).getHostAddress();
    }

    return result;
  }

  /**
   * 
   * <p> Title：haveSDCard </p> <p> Description： 判断设备是否有SD卡 </p>
   * 
   * @return true：有，false：无
   */
  public static boolean haveSDCard() {
    // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 
   * <p> Title：getSDCardTotalSize </p> <p> Description：获取SD卡的总容量，单位为B </p>
   * 
   * @return SD卡的总容量，单位为B
   */
  public static long getSDCardTotalSize() {
    long size = 0;

    try {
      if (DeviceUtils.haveSDCard()) {
        // 取得SDCard文件路径
        File path = Environment.getExternalStorageDirectory();
        // StatFs throws IllegalArgumentException for a bad path. That is caught and the size stays
        // 0.
        StatFs stat = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = stat.getBlockSize();
        // 获取所有数据块数
        long totalBlocks = stat.getBlockCount();
        // Computed in long: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes, past
        // the int range.
        size = blockSize * totalBlocks;
      }

    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    return size;
  }

  /**
   * 
   * <p> Title：getSDCardAvailableSize </p> <p> Description：获取SD卡可用的容量，单位为B </p>
   * 
   * @return SD卡可用的容量，单位为B
   */
  public static long getSDCardAvailableSize() {
    long size = 0;
    try {
      if (DeviceUtils.haveSDCard()) {
        // 取得SDCard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = stat.getBlockSize();
        // 空闲的数据块的数量
        long availableBlocks = stat.getAvailableBlocks();
        // Counts only blocks available to apps, so it can be lower than the free total.
        size = blockSize * availableBlocks;
      }

    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return size;
  }

  /**
   * 
   * <p> Title：isRoot </p> <p> Description： 判断设备是否被ROOT </p>
   * 
   * @return true：被root，false：未被root
   */
  public static boolean isRoot() {
    // True when ro.secure reads false. Any exception leaves it false.
    boolean isRoot = false;

    try {
      Class<?> proClazz = DeviceUtils.class.getClassLoader().loadClass("android.os.SystemProperties");

      Method getMethod = proClazz.getMethod("getBoolean", new Class[] { String.class, boolean.class });
      Object resObj = getMethod.invoke(null, new Object[] { "ro.secure", false });
      // Starts true so that a null result counts as not rooted.
      Boolean res = true;
      if (resObj != null) {
        if (resObj.toString().trim().toLowerCase().equals("false")) {
          res = false;
        }
      }

      isRoot = !res;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return isRoot;
  }

  /**
   * 
   * <p> Title：isScreenOff </p> <p> Description：判断屏幕是否锁屏 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return true：已锁屏，false：未锁屏
   */
  public static boolean isScreenOff(Context context) {
    boolean isScreenOff = false;
    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    // True while the keyguard is showing; it does not tell whether the display is powered.
    isScreenOff = km.inKeyguardRestrictedInputMode();
    return isScreenOff;
  }

  /**
   * 
   * <p> Title：isHorizontalScreen </p> <p> Description：屏幕是否为横屏 </p>
   * 
   * @param context
   *            上下文对象。一般为应用程序上下文
   * @return true：横屏，false：竖屏
   */
  public static boolean isHorizontalScreen(Context context) {
    int ori = context.getResources().getConfiguration().orientation;

    // Any other value, such as ORIENTATION_UNDEFINED, returns false.
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      // 横屏
      return true;
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
      // 竖屏
      return false;
    } else {
      return false;
    }
  }

}
