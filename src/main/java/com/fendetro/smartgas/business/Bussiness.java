/*
 * Keeps the signed-in user's session in preferences and runs the app's self-update. Login state is
 * three preference entries: a token, a phone and a JSON-serialized LoginInfo. The LoginInfo-based
 * getters parse that JSON again on each call, and the mutators read it, change one field and write
 * the whole JSON back. relogin clears those entries and then opens LoginActivity. The update flow
 * goes from showUpdateDialog either to installing an already-downloaded APK that passes checkAPK,
 * or to showDownloadingDialog, which downloads to a temporary file, renames it and installs it
 * only if checkAPK passes; the static mUpdateHandler holds the running download so the cancel
 * button can stop it.
 */
package com.fendetro.smartgas.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landanix.common.cache.PreferencesHelper;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.HttpUtils;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.HttpHandler;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.InstallUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.cache.PreferencesConst;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.login.bean.LoginInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class Bussiness {

	
	/**
	 * Used as both the SharedPreferences file name and the key inside it, by putDefaultPhone and
	 * getDefaultPhone only.
	 */
	private static final String DEFAULT_PHONE = "DEFAULT_PHONE";

	/**
	 * Shared by all update dialogs. It is set when a download starts and cleared on cancel or
	 * failure, but not on success.
	 */
	private static HttpHandler<File> mUpdateHandler;

	public static String getToken(Context context) {
		return PreferencesHelper.getString(context, PreferencesConst.TOKEN);
	}

	public static String getLoginPhone(Context context) {
		return PreferencesHelper.getString(context, PreferencesConst.LOGIN_PHNOE);
	}

	/**
	 * Returns null when nothing or an empty string is stored. Otherwise each call returns a
	 * freshly parsed object, so edits to it are kept only if it is serialized and saved again, as
	 * the mutators below do.
	 */
	public static LoginInfo getLoginInfo(Context context) {
		String loginInfo =PreferencesHelper.getString(context, PreferencesConst.LOGIN_INFO);
		return TextUtils.isEmpty(loginInfo) ? null : GsonUtils.toObject(loginInfo, LoginInfo.class);
	}

	public static String getLoginInfoJson(Context context) {
		return PreferencesHelper.getString(context, PreferencesConst.LOGIN_INFO);
	}

	/**
	 * Returns 0 when no LoginInfo is stored; PayBussiness sends this value as the order's userId.
	 */
	public static int getUserID(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean == null ? 0 : loginBean.getUserId();
	}

	public static String getIdCard(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean == null ? "" : loginBean.getIdCard();
	}
	
	public static String getRealName(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean == null ? "" : loginBean.getRealName();
	}

	/**
	 * All three entries are required, so a token stored without LoginInfo still counts as logged
	 * out.
	 */
	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getToken(context)) && !TextUtils.isEmpty(getLoginPhone(context))
				&& (Bussiness.getLoginInfo(context) != null);
	}

	/**
	 * True only when the stored info has both a non-empty ID card and a non-empty real name.
	 */
	public static boolean isAuth(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean != null && !TextUtils.isEmpty(loginBean.getIdCard()) && !TextUtils.isEmpty(loginBean.getRealName());
	}

	/**
	 * Does nothing when no LoginInfo is stored. Otherwise it does a read-modify-write of the whole
	 * JSON; updateAuth and the gas-card setters below all follow this pattern.
	 */
	public static void updateAuth(Context context, String realName, String idCard) {
		LoginInfo loginBean = getLoginInfo(context);
		if (loginBean != null) {
			loginBean.setRealName(realName);
			loginBean.setIdCard(idCard);
			PreferencesHelper.save(context, PreferencesConst.LOGIN_INFO, GsonUtils.toJson(loginBean));
		}
	}

	/**
	 * A count of 0 or below, or no stored info, gives false.
	 */
	public static boolean hasGasCard(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean != null && loginBean.getGasCardAmount() > 0;
	}

	public static int getGasCardNun(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		return loginBean == null ? 0 : loginBean.getGasCardAmount();
	}

	public static void setGasCardNun(Context context, int num) {
		LoginInfo loginBean = getLoginInfo(context);
		if (loginBean != null) {
			loginBean.setGasCardAmount(num);
			PreferencesHelper.save(context, PreferencesConst.LOGIN_INFO, GsonUtils.toJson(loginBean));
		}
	}

	public static void addGasCardNum(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		if (loginBean != null) {
			loginBean.setGasCardAmount(loginBean.getGasCardAmount() + 1);
			PreferencesHelper.save(context, PreferencesConst.LOGIN_INFO, GsonUtils.toJson(loginBean));
		}
	}

	/**
	 * Uses the same read-modify-write as addGasCardNum but subtracts one.
	 */
	public static void removeGasCardNum(Context context) {
		LoginInfo loginBean = getLoginInfo(context);
		if (loginBean != null) {
			loginBean.setGasCardAmount(loginBean.getGasCardAmount() - 1);
			PreferencesHelper.save(context, PreferencesConst.LOGIN_INFO, GsonUtils.toJson(loginBean));
		}
	}
	public static void putDefaultPhone(Context context,String phone){
		SharedPreferences sharedPreferences= context.getSharedPreferences(DEFAULT_PHONE, Context.MODE_PRIVATE); 
         SharedPreferences.Editor editor=sharedPreferences.edit(); 
         editor.putString(DEFAULT_PHONE, phone);
         // commit writes synchronously before returning; its boolean result is not checked.
         editor.commit();
	}
	public static String getDefaultPhone(Context context){
		SharedPreferences sharedPreferences= context.getSharedPreferences(DEFAULT_PHONE, Context.MODE_PRIVATE); 
		// Returns an empty string when no phone was ever stored.
		return sharedPreferences.getString(DEFAULT_PHONE, "");
	}
	/**
	 * Only the session entries are removed; the default-phone entry is left in place.
	 */
	public static void clearLoginInfo(Context context) {
		PreferencesHelper.remove(context, PreferencesConst.LOGIN_PHNOE);
		PreferencesHelper.remove(context, PreferencesConst.TOKEN);
		PreferencesHelper.remove(context, PreferencesConst.LOGIN_INFO);
	}

	/**
	 * Clearing first means isLogin is false by the time LoginActivity starts; the "relogin" extra
	 * is set to true.
	 */
	public static void relogin(Context context) {
		clearLoginInfo(context);
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.putExtra("relogin", true);
		context.startActivity(intent);
	}

	public static void showUpdateDialog(final Activity activity, final CheckUpdateInfo checkUpdateInfo) {
		new SimpleDialog.Builder(activity).setTitle(R.string.check_update).setMessage(R.string.find_news)
				.setPositiveButton(R.string.update_rightnow, new SimpleDialog.OnClickListener() {

					@Override
					public void onClick(SimpleDialog dialog, View view) {
						// The file name embeds versionCode, so an earlier download of the same
						// version is found again. For example, versionCode 12 gives
						// SmartGas_12.apk.
						String apkFilePath = "/sdcard/smartGas/SmartGas_" + checkUpdateInfo.versionCode + ".apk";
						if (new File(apkFilePath).exists()) {
							// If an existing file fails the package and signature check, it is
							// downloaded again to the same path.
							if (checkAPK(activity, apkFilePath)) {
								com.landanix.common.utils.InstallUtils.installPackageByPackageName(activity, apkFilePath);
								Toast.makeText(activity, R.string.please_check_update, Toast.LENGTH_LONG).show();;
							} else {
								showDownloadingDialog(activity, apkFilePath, checkUpdateInfo.url);
							}
						} else {
							showDownloadingDialog(activity, apkFilePath, checkUpdateInfo.url);
						}
						dialog.dismiss();
					}
				}).create().show();
	}

	private static void showDownloadingDialog(final Activity activity, final String apkPath, String apkUrl) {
		final Dialog downloadingDialog = new Dialog(activity, R.style.FullHeightDialog);
		downloadingDialog.setContentView(R.layout.dialog_update);
		final ProgressBar mUpdateProgressbar = (ProgressBar) downloadingDialog.findViewById(R.id.progressbar);
		final TextView percentTV = (TextView) downloadingDialog.findViewById(R.id.percentTV);
		final TextView hasDownloadedTV = (TextView) downloadingDialog.findViewById(R.id.hasDownloadedTV);
		Button cancelBtn = (Button) downloadingDialog.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadingDialog.dismiss();
				if (mUpdateHandler != null) {
					mUpdateHandler.cancel();
					mUpdateHandler = null;
				}
			}
		});
		// With both flags off, the dialog closes only through the cancel button or the download
		// callbacks.
		downloadingDialog.setCanceledOnTouchOutside(false);
		downloadingDialog.setCancelable(false);
		downloadingDialog.show();
		String url = "http://203.0.113.10/" + apkUrl;

		HttpUtils http = new HttpUtils(activity);
		// The download goes to path + ".temp", so the final .apk name exists only after a complete
		// download. That keeps the exists() check in showUpdateDialog from picking up a partial
		// file.
		mUpdateHandler = http.download(url, apkPath + ".temp", new RequestCallBack<File>() {

			
			@Override
			public void onStart() {
				if (percentTV != null) {
					percentTV.setText("0%");
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (mUpdateProgressbar != null) {
					// The percent is computed in long before the cast. For example, 512 of 2048
					// bytes gives 51200 / 2048 = 25.
					mUpdateProgressbar.setProgress((int) ((current * 100) / total));
				}
				if (percentTV != null) {
					percentTV.setText((int) ((current * 100) / total) + "%");
				}
				if (hasDownloadedTV != null) {
					hasDownloadedTV.setText(current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File apkFile = new File(apkPath);
				// The temporary file is renamed to the final name and then verified. If
				// verification fails, the file is deleted so the next attempt downloads it again.
				responseInfo.result.renameTo(apkFile);
				if (checkAPK(activity, apkPath)) {
					com.landanix.common.utils.InstallUtils.installPackageByPackageName(activity, apkPath);
				} else {
					apkFile.delete();
				}
				downloadingDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downloadingDialog.dismiss();
				// Clearing the handler keeps a later cancel from acting on a finished request.
				mUpdateHandler = null;
				Toast.makeText(activity, R.string.request_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns false when the archive cannot be parsed, when its package name differs from this
	 * app's, or when its signing certificates differ from the installed ones. Any exception also
	 * gives false.
	 */
	private static boolean checkAPK(Activity activity, String apkPath) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (info == null || !info.packageName.equals(activity.getPackageName())) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return hasSameSignatures(installed.signatures, info.signatures);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Compares the signatures as sets, so order and duplicates are ignored. A null or empty array
	 * on either side gives false.
	 */
	private static boolean hasSameSignatures(Signature[] installed, Signature[] archive) {
		if (installed == null || archive == null || installed.length == 0 || archive.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive)));
	}
	
	/**
	 * 判断是否安装了应用
	 */
	public static boolean isInstalledApp(Context context, String packageName){
		// Scans the whole installed-package list, fetched with flags 0, for an exact package-name
		// match.
		boolean insetall = false;
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo p : packageInfos){
			if(p.packageName.equals(packageName)){
				insetall = true;
				break;
			}
		}
		return insetall;
	}
}
