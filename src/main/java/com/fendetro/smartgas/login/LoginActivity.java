/*
 * Signs a user in with a phone number and password. The form is checked locally, then the MD5 hash
 * of the password and the phone number are sent to the sign-in endpoint through a request that
 * shows a dialog. On a success code the default phone, login info and token are saved to
 * preferences and the screen closes. When the screen was opened with the "relogin" extra,
 * finishing it restarts the app unless sign-in succeeded, because success clears that flag before
 * finish runs. The title bar's right button opens registration, and the forget-password text opens
 * password reset.
 */
package com.fendetro.smartgas.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.cache.PreferencesHelper;
import com.landanix.common.component.BiActivity;
import com.landanix.common.other.security.MD5Utils;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.utils.ViewUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.SmartGasApp;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.cache.PreferencesConst;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BiActivity implements View.OnClickListener {

	EditText phoneNumberET, passwordET;
	/**
	 * Taken from the "relogin" extra; it stays true on any exit except a successful sign-in, so
	 * pressing back restarts the app.
	 */
	boolean restart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar();
		findViewById(R.id.forgetPasswordTV).setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.clearImg).setOnClickListener(this);
		phoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
		passwordET = (EditText) findViewById(R.id.passwordET);

		// A missing extra gives the false default, and any exception while reading it leaves
		// restart at false as well.
		try {
			restart = getIntent().getBooleanExtra("relogin", false);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on create, so a phone number stored by
		// RegisteredActivity after sign-up appears when the user comes back here.
		String phone = Bussiness.getDefaultPhone(this);
		if (!TextUtils.isEmpty(phone)) {
			phoneNumberET.setText(phone);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Checked after super.finish, so the activity is already finishing when the app restart is
		// requested.
		if (restart) {
			SmartGasApp.getInstance().restart();
		}
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.login, R.drawable.btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button goes through the overridden finish, so it also triggers the
				// restart when the relogin flag is set.
				finish();
			}
		}, 0, null);

		Button rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setText(R.string.registered);
		rightBtn.setTextColor(getResources().getColor(R.color.common_green));
		rightBtn.setVisibility(View.VISIBLE);
		// This button shares the activity's onClick, where the btn_right case opens registration.
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPasswordTV:
			Intent forgetPasswordIntent = new Intent(this, ResetPasswordActivity.class);
			startActivity(forgetPasswordIntent);
			break;
		case R.id.loginBtn:
			login();
			break;
		case R.id.clearImg:
			phoneNumberET.setText("");
			passwordET.setText("");
			break;

		case R.id.btn_right:
			Intent registeredIntent = new Intent(this, RegisteredActivity.class);
			startActivity(registeredIntent);
			break;
		}

	}

	private boolean checkSubmit() {
		// Checks run in order and stop at the first failure: the phone format first, then a
		// non-empty password; each failure shows a toast and moves focus to the offending field.
		if (!MathUtils.isPhoneNum(phoneNumberET.getText().toString())) {
			ToastView.show(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT);
			phoneNumberET.requestFocus();
			return false;
		}

		if (passwordET.getText().length() == 0) {
			ToastView.show(this, R.string.pwd_can_not_null, Toast.LENGTH_SHORT);
			passwordET.requestFocus();
			return false;
		}
		return true;
	}

	private void login() {
		if (checkSubmit()) {
			ViewUtils.hideKeyboard(this, phoneNumberET);
			ViewUtils.hideKeyboard(this, passwordET);

			Map<String, String> params = new HashMap<String, String>();
			final String phoneNumber = phoneNumberET.getText().toString();
			params.put("userName", phoneNumber);
			// The phone is written under LOGIN_PHNOE before the request, whatever the outcome; the
			// default phone used by onResume is only updated on success.
			PreferencesHelper.save(this, PreferencesConst.LOGIN_PHNOE, phoneNumber);
			// Only the MD5 hash of the password is sent, never the typed text.
			params.put("password", MD5Utils.getMD5(passwordET.getText().toString()));

			SmartGasHttpUtils.getWithDialog(this, "http://203.0.113.10/api/signIn.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastView.show(LoginActivity.this, R.string.login_faild, Toast.LENGTH_SHORT);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The server's code field decides success; on failure its msg text is shown to
					// the user as is.
					NormalResult resultBean = GsonUtils.toObject(responseInfo.result, NormalResult.class);
					if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
						Bussiness.putDefaultPhone(LoginActivity.this, phoneNumber);
						// Must be cleared before finish below, otherwise the overridden finish
						// would restart the app right after a successful sign-in.
						restart = false;
						// The result's object is serialized back to JSON so it can be stored as a
						// preferences string next to the token.
						PreferencesHelper.save(LoginActivity.this, PreferencesConst.LOGIN_INFO, GsonUtils.toJson(resultBean.getObject()));
						PreferencesHelper.save(LoginActivity.this, PreferencesConst.TOKEN, resultBean.getToken());
						ToastView.show(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT);
						finish();
					} else {
						ToastView.show(LoginActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}
}
