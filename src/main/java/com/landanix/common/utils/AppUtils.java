package com.landanix.common.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

/**
 * Failures are logged under the class name and give "", 0 or null instead of throwing.
 */
public class AppUtils {
	private static final String logTag = AppUtils.class.getName();

	/**
	 * 
	 * <p>
	 * Title：getPackageName
	 * </p>
	 * <p>
	 * Description： 获得当前应用程序的包名
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @return 应用程序的包名。若获取失败，则返回空字符串。
	 */
	public static String getPackageName(Context context) {
		// Looks up the calling app's own package, so on success this equals
		// context.getPackageName().
		String result = "";

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			result = pinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			result = "";
			Log.e(logTag, "can not find packageName");
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Title：getVersionName
	 * </p>
	 * <p>
	 * Description： 获得当前应用程序的版本名称
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @return 应用程序的版本名称。若获取失败，则返回空字符串。
	 */
	public static String getVersionName(Context context) {
		String result = "";

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			// versionName can be null when the manifest declares none, so callers may get null as
			// well as "".
			result = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			result = "";
			Log.e(logTag, "can not find versionName");
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Title：getVersionCode
	 * </p>
	 * <p>
	 * Description： 获得当前应用程序的版本Code
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @return 应用程序的版本Code。若获取失败，则返回0。
	 */
	public static int getVersionCode(Context context) {
		int result = 0;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			result = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			result = 0;
			Log.e(logTag, "can not find versionCode");
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Title：getCurProcessName
	 * </p>
	 * <p>
	 * Description： 获得当前进程名称
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @return 应用程序的当前进程名称。若获取失败，则返回空字符串。
	 */
	public static String getCurProcessName(Context context) {
		// Returns "" when no running process has this pid.
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}

		return "";
	}

	/**
	 * 
	 * <p>
	 * Title：getSign
	 * </p>
	 * <p>
	 * Description： 获得指定应用程序的第一个签名的字符串形式
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @param pName
	 *            要获得签名的应用程序包名
	 * @return 应用程序签名的字符串形式。若获取失败，则返回空字符串。
	 */
	public static String getSign(Context context, String pName) {
		String sign = "";
		try {
			// GET_SIGNATURES is needed or the signatures array is left null.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_SIGNATURES);
			if (pi.signatures != null && pi.signatures.length > 0) {
				// Only the first signature is used, and it is returned as hex text.
				sign = pi.signatures[0].toCharsString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, "can not find sign");
		}

		return sign;
	}

	/**
	 * 
	 * <p>
	 * Title：getResourceUri
	 * </p>
	 * <p>
	 * Description： 获得指定资源ID在当前应用程序的URI对象
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @param id
	 *            资源ID，一般为R文件中指定的资源ID
	 * @return 应用程序的当前资源ID的URI对象。若获取资源ID的URI失败，则返回null。
	 */
	public static Uri getResourceUri(Context context, int id) {
		// Only Resources.NotFoundException is caught here; on that path null is returned.
		Uri result = null;
		try {
			result = buildResourceUri(context.getResources(),
					context.getPackageName(), id);
		} catch (Resources.NotFoundException e) {
			Log.e(logTag, context.getPackageName() + " can not find Resources ID:" + id);
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Title：getResourceUri
	 * </p>
	 * <p>
	 * Description： 获得指定应用程序指定资源ID的URI
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序的上下文对象
	 * @param info
	 *            应用程序的ApplicatinInfo信息
	 * @param id
	 *            资源ID，一般为R文件中指定的资源ID
	 * @return 应用程序的指定资源ID的URI。若获取指定资源ID的URI失败，则返回null。
	 */
	public static Uri getResourceUri(Context context, ApplicationInfo info,
			int id) {
		Uri result = null;
		try {
			// Resources of the target app, so the id resolves in that app's table.
			Resources resources = context.getPackageManager()
					.getResourcesForApplication(info);

			result = buildResourceUri(resources, info.packageName, id);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, info.packageName + " can not find Resources");
		} catch (Resources.NotFoundException e) {
			Log.e(logTag, info.packageName + " can not find Resources ID:" + id);
		}

		return result;
	}

	/**
	 * 
	 * <p>
	 * Title：buildResourceUri
	 * </p>
	 * <p>
	 * Description：构建指定应用程序，资源包，指定资源ID的URI
	 * </p>
	 * 
	 * @param resources
	 *            指定资源ID URI的资源包 一般为应用程序的Resources对象
	 * @param pkg
	 *            指定资源ID URI的应用程序包名
	 * @param id
	 *            资源ID，一般为R文件中指定的资源ID
	 * @return 应用程序的指定资源ID的URI。
	 * @throws Resources.NotFoundException
	 */
	private static Uri buildResourceUri(Resources resources, String pkg, int id)
			throws Resources.NotFoundException {

		// Each lookup throws NotFoundException for an unknown id, before any URI is built.
		String pkgName = resources.getResourcePackageName(id);
		String typeName = resources.getResourceTypeName(id);
		String entryName = resources.getResourceEntryName(id);

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
		builder.encodedAuthority(pkg);
		builder.appendEncodedPath(typeName);
		// For pkg "a.b" and a drawable named "star" in "a.b", the path is drawable/star. If the id
		// belongs to the "android" package, the path is drawable/android:star.
		if (pkg.equals(pkgName)) {
			builder.appendEncodedPath(entryName);
		} else {
			builder.appendEncodedPath(pkgName + ":" + entryName);
		}

		return builder.build();

	}

	/**
	 * 
	 * <p>
	 * Title：shareApp
	 * </p>
	 * <p>
	 * Description：通过Intent对象分享App
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @param txt
	 *            要分享的文本信息
	 */
	protected void shareApp(Context context, CharSequence txt) {
		// No new-task flag is set, so the context must be an Activity. If nothing handles
		// text/plain, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, txt);
		context.startActivity(intent);
	}

	/**
	 * 
	 * <p>
	 * Title：shareApp
	 * </p>
	 * <p>
	 * Description：通过Intent对象分享App
	 * </p>
	 * 
	 * @param context
	 *            上下文对象。一般为应用程序上下文
	 * @param resId
	 *            要分享的文本信息的字符串资源ID
	 */
	protected void shareApp(Context context, int resId) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		// An unknown resId throws Resources.NotFoundException before the intent is sent.
		intent.putExtra(Intent.EXTRA_TEXT, context.getResources()
				.getString(resId));
		context.startActivity(intent);
	}

}
