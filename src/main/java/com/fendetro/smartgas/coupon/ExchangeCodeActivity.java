/*
 * Lets the user redeem an exchange code for a coupon. The code field can be pre-filled from the
 * launching intent's "EXCHANGE_CODE" extra, and the button sends the user ID and the entered code
 * to the server. On success the screen shows a toast and closes. An invalid token sends the user
 * to log in again, and any other server rejection shows the server's own message.
 */
package com.fendetro.smartgas.coupon;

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
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.net.SmartGasHttpUtils;
import com.fendetro.smartgas.net.bean.NormalResult;
import com.fendetro.smartgas.view.TitleView;
import com.fendetro.smartgas.view.ToastView;

import java.util.HashMap;
import java.util.Map;

public class ExchangeCodeActivity extends BiActivity implements View.OnClickListener {

	EditText exchangeCodeET;
	Button getCouponBtn;
	/**
	 * Optional code passed in by the caller. It is null when the extra is absent, and then the
	 * field starts empty.
	 */
	String EXCHANGE_CODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_code);
		//获取兑换码
		try {
			EXCHANGE_CODE = getIntent().getStringExtra("EXCHANGE_CODE");
		} catch (Exception e) {
		}
		
		//TitleBar
		initTitleBar();
		
		//控件
		exchangeCodeET = (EditText) findViewById(R.id.exchangeCodeET);
		if (!TextUtils.isEmpty(EXCHANGE_CODE)){
			exchangeCodeET.setText(EXCHANGE_CODE);
		}
		getCouponBtn = (Button) findViewById(R.id.getCouponBtn);
		getCouponBtn.setOnClickListener(this);
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		// Back only finishes this screen and sets no result for the caller.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		};
		TitleView.initTitleBar(this, R.string.exchange_code, R.drawable.btn_back,
				back, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCouponBtn :
			//判断兑换码是否为空
			String code = exchangeCodeET.getText().toString();
			// Empty input is rejected locally with a toast and no request is sent. Text made only
			// of whitespace is not empty and is still sent.
			if (!TextUtils.isEmpty(code)){
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", Bussiness.getUserID(this) + "");
				params.put("redeemCode", code);
				SmartGasHttpUtils.getWithTokenWithDialog(ExchangeCodeActivity.this, "http://203.0.113.10//api/useRedeemCode.do", params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network-level failure, so there is no server body to read and a fixed
						// message is shown instead.
						ToastView.show(ExchangeCodeActivity.this, R.string.exchange_fail, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						NormalResult resultBean = GsonUtils.toObject(arg0.result, NormalResult.class);
						// The result code is checked in order: success first, then an expired
						// token, and anything else shows msg.
						if (SmartGasHttpUtils.isSucess(resultBean.getCode())){
							//兑换成功，退出
							ToastView.show(ExchangeCodeActivity.this, R.string.exchange_success, Toast.LENGTH_SHORT);
							// This is the only exit after a successful redemption. On every
							// failure the screen stays open so the user can correct the code and
							// retry.
							finish();
						} else if (SmartGasHttpUtils.isTokenInValid(resultBean.getCode())) {
							ToastView.show(ExchangeCodeActivity.this, R.string.token_error, Toast.LENGTH_SHORT);
							Bussiness.relogin(ExchangeCodeActivity.this);
						} else {
							ToastView.show(ExchangeCodeActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
						}
					}
				});
			} else {
				ToastView.show(this, R.string.please_input_exchange_code, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
