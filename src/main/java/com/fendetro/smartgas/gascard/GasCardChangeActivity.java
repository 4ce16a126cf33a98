/*
 * Lets the user replace an existing gas card's number with a new one and give a reason. The card
 * arrives as the GAS_CARD extra. Its company sets the new number's length cap in onCreate and
 * decides which number check checkSubmit applies. Pressing the change button validates the form,
 * then asks for confirmation in a dialog. Only the dialog's OK sends the modify request, and the
 * screen closes on success.
 */
package com.fendetro.smartgas.gascard;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.landanix.common.component.BiActivity;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.xutils.exception.HttpException;
import com.landanix.common.other.xutils.http.ResponseInfo;
import com.landanix.common.other.xutils.http.callback.RequestCallBack;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.utils.ViewUtils;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

//更换气卡
public class GasCardChangeActivity extends BiActivity implements
		OnClickListener {

	/**
	 * The card being changed, read from the intent; it stays null if the extra is absent or is not
	 * a GasCardInfo.
	 */
	GasCardInfo gasCardInfo;
	EditText gasCardNumberET, newGasCardNumberET, signET, phoneET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_card_lost);

		initTitleBar();
		// A failed cast is swallowed and leaves gasCardInfo null; the null check below then skips
		// the prefill and the length cap.
		try {
			gasCardInfo = (GasCardInfo) getIntent().getSerializableExtra(
					"GAS_CARD");
		} catch (Exception e) {
		}
		gasCardNumberET = (EditText) findViewById(R.id.gasCardNumberET);
		newGasCardNumberET = (EditText) findViewById(R.id.newGasCardNumberET);
		phoneET = (EditText) findViewById(R.id.phoneET);
		signET = (EditText) findViewById(R.id.signET);
		if (gasCardInfo != null) {
			// The old number is shown for reference only; the request sends gasCardInfo's own
			// account, not this field's text.
			gasCardNumberET.setText(gasCardInfo.getGasAccount());
			// A company matching neither string leaves the new-number field with no length cap.
			if (gasCardInfo.getCompany().equals(
					getResources().getString(R.string.zsh))) {
				newGasCardNumberET
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								19) });
			} else if (gasCardInfo.getCompany().equals(
					getResources().getString(R.string.zsy))) {
				newGasCardNumberET
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								16) });
			}
		}
		findViewById(R.id.changeBtn).setOnClickListener(this);
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.gas_card_change,
				R.drawable.btn_back, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeBtn:
			if (checkSubmit()) {
				showChangeGasCardDialog();
			}
			break;
		default:
			break;
		}
	}

	private void showChangeGasCardDialog() {
		SimpleDialog dialog = new SimpleDialog.Builder(
				GasCardChangeActivity.this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.change_gas_card_tip)
				.setPositiveButton(R.string.ok,
						new SimpleDialog.OnClickListener() {
							@Override
							public void onClick(SimpleDialog dialog,
									View actionButton) {
								// The request is sent before the dialog is dismissed; its result
								// arrives through the callback in changeGasCardInfo.
								changeGasCardInfo();
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Checks stop at the first failure: new number by company, then phone, then reason. The type
	 * comes from the stored card rather than a form label, so a company matching neither string
	 * skips the number check.
	 */
	private boolean checkSubmit() {
		boolean valid = false;
		if (gasCardInfo.getCompany().equals(
				getResources().getString(R.string.zsh))
				&& !MathUtils.isZSHCard(newGasCardNumberET.getText().toString())) {
			ToastView.show(GasCardChangeActivity.this,
					R.string.please_input_right_gas_card_number,
					Toast.LENGTH_SHORT);
			newGasCardNumberET.requestFocus();
		} else if (gasCardInfo.getCompany().equals(
				getResources().getString(R.string.zsy))
				&& !MathUtils.isZSYCard(newGasCardNumberET.getText().toString())) {
			ToastView.show(GasCardChangeActivity.this,
					R.string.please_input_right_gas_card_number,
					Toast.LENGTH_SHORT);
			newGasCardNumberET.requestFocus();
		} else if (!MathUtils.isPhoneNum(phoneET.getText().toString())) {
			ToastView.show(GasCardChangeActivity.this,
					R.string.please_input_right_phone, Toast.LENGTH_SHORT);
			phoneET.requestFocus();
		} else if (TextUtils.isEmpty(signET.getText())) {
			ToastView.show(GasCardChangeActivity.this, R.string.please_input_note,
					Toast.LENGTH_SHORT);
			signET.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void changeGasCardInfo(){
		ViewUtils.hideKeyboard(this, newGasCardNumberET);
		ViewUtils.hideKeyboard(this, phoneET);
		ViewUtils.hideKeyboard(this, signET);
		Map<String, String> params = new HashMap<String, String>();
		// Identity fields (gasId, userId, sign, old account and company) come from the stored
		// card. Only phone, new account and reason come from the form.
		params.put("gasId", gasCardInfo.getGasId()+"");
		params.put("userId", gasCardInfo.getUserId()+"");
		params.put("sign", gasCardInfo.getSign());
		params.put("phone", phoneET.getText().toString());
		params.put("gasAccount", gasCardInfo.getGasAccount());
		params.put("company", gasCardInfo.getCompany());
		params.put("newAccount", newGasCardNumberET.getText().toString());
		// The note field is sent as the reason parameter.
		params.put("reason", signET.getText().toString());
		SmartGasHttpUtils.getWithTokenWithDialog(this,
				"http://203.0.113.10/api/modifyGasCardById.do", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastView.show(GasCardChangeActivity.this, 
								R.string.modfiy_gas_card_faild, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						NormalResult resultBean = GsonUtils.toObject(arg0.result, NormalResult.class);
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
							ToastView.show(GasCardChangeActivity.this, 
									R.string.modfiy_gas_card_success, Toast.LENGTH_SHORT);
							// finish is called without setResult, so a caller that started this
							// screen for a result receives RESULT_CANCELED.
							finish();
						}else if (SmartGasHttpUtils.isTokenInValid(resultBean
								.getCode())) {
							ToastView.show(GasCardChangeActivity.this,
									R.string.token_error, Toast.LENGTH_SHORT);
							Bussiness.relogin(GasCardChangeActivity.this);
						} else {
							ToastView.show(GasCardChangeActivity.this,
									resultBean.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
	}
}
