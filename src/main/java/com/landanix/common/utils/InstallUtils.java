/*
 * Opens the system installer for an APK file by sending a VIEW intent with a file Uri and the
 * package-archive MIME type.
 */
package com.landanix.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装应用
 */
public class InstallUtils {

	/**
	 * 打开系统安装界面安装指定路径的安装包
	 */
	public static void installPackageByPackageName(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
