/*
 * Runs the settings menu. Each row opens a screen (FAQ in the shared WebViewActivity, feedback,
 * about), places a call to the service number after a confirmation dialog, or asks the server for
 * the latest version. checkUpdate compares the server's version code with the installed one and
 * offers the update dialog only when the server's number is higher; every other success case shows
 * the latest-version toast.
 */
package com.fendetro.smartgas.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.AppUtils;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.web.WebViewActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.business.CheckUpdateInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetCheckUpdateInfo;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingsActivity extends BiActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		initTitleBar();

		findViewById(R.id.feedbackLL).setOnClickListener(this);
		findViewById(R.id.checkUpdate).setOnClickListener(this);
		findViewById(R.id.callPhoneLL).setOnClickListener(this);
		findViewById(R.id.aboutLL).setOnClickListener(this);
		findViewById(R.id.faqLL).setOnClickListener(this);
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.setting, R.drawable.btn_back_sel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// WebViewActivity is set up entirely through extras: the page address, the title text,
			// and the resource ids of the layout, back view, back drawable and title text view it
			// should use for its top bar.
			case R.id.faqLL:
				Intent intent5 = new Intent(this, WebViewActivity.class);
				intent5.putExtra("URL", "http://www.fuelapp.example/pages/faq");
				intent5.putExtra("TITLE", getResources().getString(R.string.faq));
				intent5.putExtra("TOP_BAR_ID", R.layout.title_level2);
				intent5.putExtra("BACK_VIEW_ID", R.id.btn_left);
				intent5.putExtra("BACK_VIEW_BG_ID", R.drawable.btn_back_nor);
				intent5.putExtra("TITLE_TEXTVIEW_ID", R.id.tv_title);
				startActivity(intent5);
				break;
			case R.id.feedbackLL:
				// setClass has the same effect as the two-argument constructor used in the other
				// cases.
				Intent intent1 = new Intent();
				intent1.setClass(this, FeedBackActivity.class);
				startActivity(intent1);
				break;
			case R.id.checkUpdate:
				checkUpdate();
				break;
			case R.id.aboutLL:
				Intent intent3 = new Intent(this, AboutActivity.class);
				startActivity(intent3);
				break;
			case R.id.callPhoneLL:
				// Only a positive button is defined. The dialed number and the dialog message come
				// from the same string resource, so the number shown is the number called.
				new SimpleDialog.Builder(this).setTitle(R.string.service_phone)
						.setMessage(R.string.service_phone_number)
						.setPositiveButton(R.string.call_rightnow, new SimpleDialog
								.OnClickListener() {

							@Override
							public void onClick(SimpleDialog dialog, View view) {
								// ACTION_CALL starts the call directly instead of opening the
								// dialer, which Android allows only with the CALL_PHONE
								// permission.
								Intent phoneIntent =
										new Intent(Intent.ACTION_CALL, Uri.parse(
												"tel:" + getResources().getString(
														R.string.service_phone_number)));
								startActivity(phoneIntent);
								// The dialog is dismissed after the call activity starts.
								dialog.dismiss();
							}
						}).create().show();
				break;
		}
	}

	private void checkUpdate() {
		// The request carries no parameters of its own; only the token added by the helper goes
		// with it.
		Map<String, String> params = new HashMap<>();
		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10//api/checkUpdate.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastView.show(SettingsActivity.this, R.string.check_update_faild, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GetCheckUpdateInfo resultBean = GsonUtils.toObject(responseInfo.result,
								GetCheckUpdateInfo.class);
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
							// If the code is success but no object comes back, neither a dialog
							// nor a toast appears.
							if (resultBean.getObject() != null) {
								CheckUpdateInfo object = resultBean.getObject();
								if (object != null
										&& !TextUtils.isEmpty(object.getUrl())) {
									// The server sends the version code as a string, and it is
									// parsed before the int comparison. For example, a server
									// value of "12" against an installed 11 opens the update
									// dialog; 11 or lower shows the latest-version toast.
									int latestVersion = Integer.parseInt(object.getVersionCode());
									if (latestVersion > AppUtils.getVersionCode(
											SettingsActivity.this)) {
										Bussiness.showUpdateDialog(SettingsActivity.this, object);
									} else {
										Toast.makeText(SettingsActivity.this,
												R.string.latest_version, Toast.LENGTH_SHORT).show();
									}
								} else {
									// A missing or empty download URL is treated as having no
									// update.
									Toast.makeText(SettingsActivity.this, R.string.latest_version,
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// Every other code, including token errors, only shows the server's
							// message; no relogin happens here.
							ToastView.show(SettingsActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Adds nothing beyond the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
