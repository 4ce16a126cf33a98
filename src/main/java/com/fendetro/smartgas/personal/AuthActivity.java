/*
 * Runs the real-name verification screen. onCreate reads the stored verification state from
 * Bussiness and either locks the name and ID fields with the saved values or leaves them empty and
 * editable. The button's label works as the screen's mode: a click compares the label with two
 * string resources to pick an action. identityVerification checks the input with checkSubmit and
 * sends the user id, name and ID number in a token-carrying request. A success code stores the
 * values through Bussiness.updateAuth and closes the screen; an invalid-token code sends the user
 * to log in again.
 */
package com.fendetro.smartgas.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.utils.ViewUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证页面
 */
public class AuthActivity extends BiActivity {

	/**
	 * Its text, set in onCreate, is the only thing the click listener uses to choose between
	 * verifying and unverifying.
	 */
	Button authBtn;

	EditText nameET;
	EditText idCardET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth);

		// Only the left back button is wired, and it just finishes the activity.
		TitleView.initTitleBar(this, R.string.identity_verification,
				R.drawable.btn_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);

		nameET = (EditText) findViewById(R.id.nameET);
		idCardET = (EditText) findViewById(R.id.idCardET);
		authBtn = (Button) findViewById(R.id.authBtn);
		authBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run one after the other, so the two label strings must differ; a
				// label that matches neither makes the click do nothing.
				if (authBtn.getText().toString().
						equals(getResources().getString(R.string.unidentity_verification))) {
					unidentityVerification();
				}
				if (authBtn.getText().toString().
						equals(getResources().getString(R.string.identity_verification))) {
					identityVerification();
				}
			}
		});

		// Verified users see their stored name and ID read-only. The button gets the unverify
		// label and is then hidden, so it cannot be clicked in this state.
		if (Bussiness.isAuth(this)) {
			nameET.setEnabled(false);
			idCardET.setEnabled(false);
			nameET.setText(Bussiness.getRealName(this));
			idCardET.setText(Bussiness.getIdCard(this));
			authBtn.setBackgroundResource(R.drawable.round_rectangle_red_bg);
			authBtn.setText(R.string.unidentity_verification);

			//隐藏掉解除认证按钮
			authBtn.setVisibility(View.GONE);
		} else {
			// Unverified users get editable fields and the verify label, which routes clicks to
			// identityVerification.
			nameET.setEnabled(true);
			idCardET.setEnabled(true);
			authBtn.setBackgroundResource(R.drawable.round_rectangle_green_bg);
			authBtn.setText(R.string.identity_verification);
		}
	}

	private void unidentityVerification() {

	}

	private void identityVerification() {
		// checkSubmit has already shown a message and focused the bad field, so this just stops
		// before any network work.
		if (!checkSubmit())
			return;

		ViewUtils.hideKeyboard(this, nameET);
		ViewUtils.hideKeyboard(this, idCardET);

		// Concatenating with "" sends the user id as text whatever type it has; name and ID are
		// sent exactly as typed, without trimming.
		Map<String, String> params = new HashMap<>();
		params.put("userId", "" + Bussiness.getUserID(this));
		params.put("realName", nameET.getText().toString());
		params.put("idCard", idCardET.getText().toString());

		SmartGasHttpUtils.getWithTokenWithDialog(this, "http://203.0.113.10/api/userAuth.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// Transport-level failure: the server's own message is not available, so a
						// fixed string is shown.
						ToastView.show(AuthActivity.this, R.string.identity_verification_faild, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is parsed as NormalResult, and its code selects success,
						// invalid token, or any other error, which shows the server's msg.
						NormalResult resultBean = GsonUtils.toObject(responseInfo.result,
								NormalResult.class);
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
							// The fields are read again when the response arrives, so the locally
							// stored values are whatever the fields hold at that moment.
							Bussiness.updateAuth(AuthActivity.this, nameET.getText().toString(),
									idCardET.getText().toString());
							ToastView.show(AuthActivity.this,
									R.string.identity_verification_success, Toast.LENGTH_SHORT);
							finish();
						} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
							ToastView.show(AuthActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
							// An invalid token only triggers relogin; nothing is saved locally.
							Bussiness.relogin(AuthActivity.this);
						} else {
							ToastView.show(AuthActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Checks run in order and only the first failing field is reported. The name must merely be
	 * non-empty, so spaces alone pass; the ID number must satisfy MathUtils.isIDCard.
	 */
	private boolean checkSubmit() {
		if (TextUtils.isEmpty(nameET.getText().toString())) {
			ToastView.show(this, R.string.please_input_name, Toast.LENGTH_SHORT);
			nameET.requestFocus();
			return false;
		} else if (!MathUtils.isIDCard(idCardET.getText().toString())) {
			ToastView.show(this, R.string.please_input_right_id_card_number, Toast.LENGTH_SHORT);
			idCardET.requestFocus();
			return false;
		}
		return true;
	}
}
