/*
 * Registers a new account from a phone number, an SMS code, a password and its confirmation. The
 * submit button is enabled only while all four fields are non-empty. Requesting a code sends the
 * phone number and a fixed type value to the messaging endpoint; on success the code button is
 * disabled and a 60-second countdown relabels it every second until it is enabled again.
 * Submitting validates the form, hashes the password with MD5 and calls sign-up. On success the
 * phone becomes the default number that the login screen fills in, and the activity closes.
 */
package com.fendetro.smartgas.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.security.MD5Utils;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.utils.ViewUtils;
import com.landanix.common.web.WebViewActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class RegisteredActivity extends BiActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Each of the four fields registers this activity as its TextWatcher, so an edit to any of
	 * them re-evaluates the submit button in afterTextChanged.
	 */
	EditText phoneNumberET, smsCodeET, passwordET, confirmPasswordET;
	Button submitBtn, getSMSCodeBtn;
	CodeCountDownTimer codeTimer;
	TextView protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initTitleBar();

		phoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
		phoneNumberET.addTextChangedListener(this);
		smsCodeET = (EditText) findViewById(R.id.smsCodeET);
		smsCodeET.addTextChangedListener(this);
		passwordET = (EditText) findViewById(R.id.passwordET);
		passwordET.addTextChangedListener(this);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		confirmPasswordET.addTextChangedListener(this);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		getSMSCodeBtn = (Button) findViewById(R.id.getSMSCodeBtn);
		getSMSCodeBtn.setOnClickListener(this);

		// Runs for 60000 ms in total and ticks every 1000 ms, updating the code button's label on
		// each tick.
		codeTimer = new CodeCountDownTimer(60000, 1000);

		protocol = (TextView) findViewById(R.id.protocol);
		protocol.setOnClickListener(this);
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.registered, R.drawable.btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			registered();
			break;
		case R.id.getSMSCodeBtn:
			getSMSCode();
			break;
		case R.id.protocol:
			Intent webView = new Intent(this, WebViewActivity.class);
			// WebViewActivity reads these keys: the page URL, the title text, and the resource ids
			// it uses to build its top bar and back button.
			webView.putExtra("URL", "http://www.gasvendor.example/pages-3/blank/");
			webView.putExtra("TITLE", getResources().getString(R.string.registration_agreement));
			webView.putExtra("TOP_BAR_ID", R.layout.title_level2);
			webView.putExtra("BACK_VIEW_ID", R.id.btn_left);
			webView.putExtra("BACK_VIEW_BG_ID", R.drawable.btn_back_nor);
			webView.putExtra("TITLE_TEXTVIEW_ID", R.id.tv_title);
			startActivity(webView);
			break;
		}

	}

	/**
	 * 获得验证码
	 */
	private void getSMSCode() {
		// Only the phone number is checked before a code is requested; the other fields may still
		// be empty.
		if (!MathUtils.isPhoneNum(phoneNumberET.getText().toString())) {
			ToastView.show(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT);
			phoneNumberET.requestFocus();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "3032");
		params.put("phone", phoneNumberET.getText().toString());

		SmartGasHttpUtils.getWithDialog(this, "http://203.0.113.10/api/sendMessage.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastView.show(RegisteredActivity.this, R.string.get_sms_code_faild, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NormalResult resultBean = GsonUtils.toObject(responseInfo.result, NormalResult.class);
				if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
					// The button is disabled and the countdown started only on a success code, so
					// after a failure the user can ask again at once; the null check skips the
					// timer once onDestroy has cleared it.
					getSMSCodeBtn.setEnabled(false);
					if (codeTimer != null) {
						codeTimer.start();
					}
					ToastView.show(RegisteredActivity.this, R.string.get_sms_code_success, Toast.LENGTH_SHORT);
				} else {
					ToastView.show(RegisteredActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});

		// Runs as soon as the request is issued, before any response arrives.
		ViewUtils.hideKeyboard(this, phoneNumberET);
	}

	private void registered() {
		if (checkSubmit()) {
			ViewUtils.hideKeyboard(this, phoneNumberET);
			ViewUtils.hideKeyboard(this, smsCodeET);
			ViewUtils.hideKeyboard(this, passwordET);
			ViewUtils.hideKeyboard(this, confirmPasswordET);
			Map<String, String> params = new HashMap<String, String>();
			final String phoneNumber = phoneNumberET.getText().toString();
			params.put("userName", phoneNumber);
			// As on the login screen, only the MD5 hash of the password is sent, so both screens
			// hash the same way.
			params.put("password", MD5Utils.getMD5(passwordET.getText().toString()));
			params.put("code", smsCodeET.getText().toString());

			SmartGasHttpUtils.getWithDialog(this, "http://203.0.113.10/api/signUp.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastView.show(RegisteredActivity.this, R.string.registered_faild, Toast.LENGTH_SHORT);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					NormalResult resultBean = GsonUtils.toObject(responseInfo.result, NormalResult.class);
					if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
						// Stores the phone as the default, which LoginActivity's onResume puts
						// into its phone field.
						Bussiness.putDefaultPhone(RegisteredActivity.this, phoneNumber);
						ToastView.show(RegisteredActivity.this, R.string.registered_success, Toast.LENGTH_SHORT);
						finish();
					} else {
						ToastView.show(RegisteredActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	private boolean checkSubmit() {
		if (!MathUtils.isPhoneNum(phoneNumberET.getText().toString())) {
			ToastView.show(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT);
			phoneNumberET.requestFocus();
			return false;
		}

		// Only codes longer than six characters are rejected here; the empty case is covered by
		// afterTextChanged, which keeps submit disabled while any field is empty.
		if (smsCodeET.getText().length() > 6) {
			ToastView.show(this, R.string.please_input_right_sms_code, Toast.LENGTH_SHORT);
			smsCodeET.requestFocus();
			return false;
		}

		// The password needs at least six characters: "abc12" fails and "abc123" passes.
		if (passwordET.getText().length() < 6) {
			ToastView.show(this, R.string.please_input_less_6_pwd, Toast.LENGTH_SHORT);
			passwordET.requestFocus();
			return false;
		}

		// The confirmation must match the password exactly, including case and spaces.
		if (!confirmPasswordET.getText().toString().equals(passwordET.getText().toString())) {
			ToastView.show(this, R.string.please_confirm_pwd_error, Toast.LENGTH_SHORT);
			confirmPasswordET.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Inner class, so its callbacks can reach the activity's getSMSCodeBtn directly.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getSMSCodeBtn.setEnabled(true);
			getSMSCodeBtn.setText(R.string.get_sms_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction and "%02d" pads to two digits: 45300 ms shows
			// "45" and 5000 ms shows "05", each followed by the resend text resource.
			getSMSCodeBtn.setText(String.format("%02d" + getResources().getString(R.string.num_seconds_resend), (millisUntilFinished / 1000)));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// All four fields are read again whichever one changed, so clearing any single field
		// disables submit.
		if (!TextUtils.isEmpty(phoneNumberET.getText().toString()) && !TextUtils.isEmpty(smsCodeET.getText().toString())
				&& !TextUtils.isEmpty(passwordET.getText().toString())
				&& !TextUtils.isEmpty(confirmPasswordET.getText().toString())) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching the button after destruction; the null
		// value makes a late SMS callback skip start.
		codeTimer.cancel();
		codeTimer = null;
	}
}
