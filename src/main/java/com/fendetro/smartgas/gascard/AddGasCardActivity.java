/*
 * Collects a new gas card's type, number, holder name and phone, validates them and sends them to
 * the server to register the card. onCreate binds the form fields and builds a type-choice dialog;
 * its two buttons and the form's buttons all route into one onClick switch. Picking a type sets
 * the type button's label and the number field's length cap. checkSubmit later reads that same
 * label to choose the number check, so the label is the state shared between choosing and
 * validating. On a successful reply the created card is handed back to the caller as the result
 * and the screen closes.
 */
package com.fendetro.smartgas.gascard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.landanix.common.web.WebViewActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.GetNewGasCard;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

//添加气卡
public class AddGasCardActivity extends BiActivity implements OnClickListener {

	EditText gasCardNumberET,nameET, phoneET;
	
	Button gasCardTpyeBtn;
	
	/**
	 * Built once in onCreate and reused; onClick only shows and dismisses it and never recreates
	 * it.
	 */
	Dialog choosegasCardTpyeBtnDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gas_card);

		initTitleBar();

		gasCardTpyeBtn = (Button) findViewById(R.id.gasCardTpyeBtn);
		gasCardNumberET = (EditText) findViewById(R.id.gasCardNumberET);
		nameET = (EditText) findViewById(R.id.nameET);
		phoneET = (EditText) findViewById(R.id.phoneET);
		
		choosegasCardTpyeBtnDialog = new Dialog(this, R.style.FullHeightDialog);
		choosegasCardTpyeBtnDialog.setContentView(R.layout.dialog_choose_gas_type);
		
		// The dialog's buttons exist only after its setContentView, so these lookups must follow
		// it.
		Button zsyBtn = (Button) choosegasCardTpyeBtnDialog.findViewById(R.id.zsyBtn);
		Button zshBtn = (Button) choosegasCardTpyeBtnDialog.findViewById(R.id.zshBtn);
		
		zsyBtn.setOnClickListener(this);
		zshBtn.setOnClickListener(this);
		
		// Both the row and the type button open the same dialog, through the shared case in
		// onClick.
		findViewById(R.id.chooseGasgardTpye).setOnClickListener(this);
		findViewById(R.id.gasCardTpyeBtn).setOnClickListener(this);
		findViewById(R.id.buildingBtn).setOnClickListener(this);
		findViewById(R.id.gasCardProtocol).setOnClickListener(this);
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.add_gas_card_info,
				R.drawable.btn_back, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing one toast and
	 * focusing that field. It returns true only when every check passes. The number check depends
	 * on the label onClick set, so a label matching neither type string skips the number check.
	 */
	private boolean checkSubmit() {
		boolean valid = false;
		if (gasCardTpyeBtn.getText().toString()
				.equals(getResources().getString(R.string.please_choose))) {
			ToastView.show(AddGasCardActivity.this,
					R.string.please_choose_gas_card_tpye, Toast.LENGTH_SHORT);
		}else if(gasCardTpyeBtn.getText().toString().equals(getResources().getString(R.string.zsy)) && !MathUtils.isZSYCard(gasCardNumberET.getText().toString())){
			ToastView.show(AddGasCardActivity.this,
					R.string.please_input_right_gas_card_number, Toast.LENGTH_SHORT);
			gasCardNumberET.requestFocus();
		}else if(gasCardTpyeBtn.getText().toString().equals(getResources().getString(R.string.zsh)) && !MathUtils.isZSHCard(gasCardNumberET.getText().toString())){
			ToastView.show(AddGasCardActivity.this,
					R.string.please_input_right_gas_card_number, Toast.LENGTH_SHORT);
			gasCardNumberET.requestFocus();
		}else if (TextUtils.isEmpty(nameET.getText().toString())) {
			ToastView.show(AddGasCardActivity.this, R.string.please_input_name,
					Toast.LENGTH_SHORT);
			nameET.requestFocus();
		} else if (!MathUtils.isPhoneNum(phoneET.getText().toString())) {
			ToastView.show(AddGasCardActivity.this,
					R.string.please_input_right_phone, Toast.LENGTH_SHORT);
			phoneET.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Fall-through: both ids open the type dialog.
		case R.id.chooseGasgardTpye:
		case R.id.gasCardTpyeBtn:
			choosegasCardTpyeBtnDialog.show();
			break;
		case R.id.gasCardProtocol:
			Intent intent = new Intent(AddGasCardActivity.this, WebViewActivity.class);
			// Opens the agreement page in the shared web view screen; the remaining extras pass
			// layout, view and drawable resource ids for its title bar.
			intent.putExtra("URL", "http://www.gasapp.example/pages-3/blank/");
			intent.putExtra("TITLE", getResources().getString(R.string.gas_card_agreement));
			intent.putExtra("TOP_BAR_ID", R.layout.title_level2);
			intent.putExtra("BACK_VIEW_ID", R.id.btn_left);
			intent.putExtra("BACK_VIEW_BG_ID", R.drawable.btn_back_nor);
			intent.putExtra("TITLE_TEXTVIEW_ID", R.id.tv_title);
			startActivity(intent);
			break;
		case R.id.buildingBtn://建立
			addGasCard();
			break;
		case R.id.zsyBtn:
			// setFilters replaces the previous filter array, so switching type swaps the 19 cap
			// for 16 rather than stacking both.
			gasCardNumberET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			// checkSubmit and the request's company parameter both read this label.
			gasCardTpyeBtn.setText(R.string.zsy);
			choosegasCardTpyeBtnDialog.dismiss();
			break;
		case R.id.zshBtn:
			gasCardNumberET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
			gasCardTpyeBtn.setText(R.string.zsh);
			choosegasCardTpyeBtnDialog.dismiss();
			break;
		default:
			break;
		}

	};
	
	/**
	 * Sends the form only when checkSubmit passes. The visible label text itself goes out as
	 * company, so the server receives the displayed string.
	 */
	private void addGasCard(){
		if(checkSubmit()){
			ViewUtils.hideKeyboard(this, gasCardNumberET);
			ViewUtils.hideKeyboard(this, nameET);
			ViewUtils.hideKeyboard(this, phoneET);
			Map<String, String> params = new HashMap<String, String>();
			// Appending "" turns the user id into the String the parameter map needs.
			params.put("userId", Bussiness.getUserID(this)+"");
			params.put("company", gasCardTpyeBtn.getText().toString());
			params.put("gasAccount", gasCardNumberET.getText().toString());
			params.put("owner", nameET.getText().toString());
			params.put("phone", phoneET.getText().toString());
			SmartGasHttpUtils.getWithTokenWithDialog(this,
					"http://203.0.113.10/api/addGasCard.do", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A transport failure only shows a toast; the form keeps its input so
							// the user can press the button again.
							ToastView.show(AddGasCardActivity.this, R.string.buliding_faild, Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The reply code picks one of three branches: success, invalid token,
							// or any other error, which shows the server's message.
							GetNewGasCard resultBean = GsonUtils.toObject(arg0.result, GetNewGasCard.class);
							if (SmartGasHttpUtils.isSucess(resultBean.getCode())) {
								Bussiness.addGasCardNum(AddGasCardActivity.this);
								ToastView.show(AddGasCardActivity.this, R.string.buliding_success, Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								// The new card goes back under GAS_CARD, the same key
								// ChooseGasCardActivity uses to return a selected card.
								intent.putExtra("GAS_CARD", resultBean.getObject());
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else if(SmartGasHttpUtils.isTokenInValid(resultBean.getCode())){
								ToastView.show(AddGasCardActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
								Bussiness.relogin(AddGasCardActivity.this);
							} else {
								ToastView.show(AddGasCardActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}
}
