/*
 * Shows the personal center. onCreate routes every row and button to one shared onClick. onResume
 * refreshes the phone number, the verification label and the gas-card label from Bussiness each
 * time the screen returns to the front, so changes made on AuthActivity or the card screens appear
 * on return. onClick opens the matching screen, or clears the login and jumps to the login screen.
 */
package com.fendetro.smartgas.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landanix.common.component.BiActivity;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.gascard.AddGasCardActivity;
import com.fendetro.smartgas.gascard.GasCardInfoActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.login.ResetPasswordActivity;
import com.fendetro.smartgas.view.TitleView;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends BiActivity implements View.OnClickListener {

	TextView phoneNumberET;
	/**
	 * Assigned only in onResume while logged in; onClick works from view ids and never reads these
	 * fields.
	 */
	Button authBtn;
	Button gasCardBtn;
	Button logoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal);
		initTitleBar();

		phoneNumberET = (TextView) findViewById(R.id.phoneNumberET);

		findViewById(R.id.modifyLoginPwdRL).setOnClickListener(this);
		findViewById(R.id.gasCardRL).setOnClickListener(this);
		findViewById(R.id.gasCardBtn).setOnClickListener(this);
		findViewById(R.id.authRL).setOnClickListener(this);
		findViewById(R.id.authBtn).setOnClickListener(this);
		findViewById(R.id.useExchangeCodeRL).setOnClickListener(this);

		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged out, only the logout button is hidden; the phone, verification and card texts
		// keep whatever they last showed.
		if (!Bussiness.isLogin(this)) {
			logoutBtn.setVisibility(View.GONE);
		} else {
			// An empty stored phone leaves the previous text in place rather than blanking it.
			if (!TextUtils.isEmpty(Bussiness.getLoginPhone(this))) {
				phoneNumberET.setText(Bussiness.getLoginPhone(this));
			}

			authBtn = (Button) findViewById(R.id.authBtn);
			if (Bussiness.isAuth(this)) {
				authBtn.setText(R.string.has_been_verification);
			} else {
				authBtn.setText(R.string.verification_now);
			}

			gasCardBtn = (Button) findViewById(R.id.gasCardBtn);
			if (Bussiness.hasGasCard(this)) {
				// String.replace swaps every "?" in the template for the card count, so a template
				// with one "?" and a count of 2 shows 2 in that spot.
				gasCardBtn.setText(getResources().getString(R.string.has_been_bound_num_gas_card)
						.replace("?", "" + Bussiness.getGasCardNun(this)));
			} else {
				gasCardBtn.setText(R.string.add_now);
			}
			logoutBtn.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleBar() {
		TitleView.initTitleBar(this, R.string.personal_center,
				R.drawable.btn_back_sel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, 0, null);
	}

	@Override
	public void onClick(View v) {
		// Each row and its button share a case, so tapping either one opens the same screen.
		switch (v.getId()) {
			case R.id.authRL:
			case R.id.authBtn:
				Intent intent1 = new Intent(this, AuthActivity.class);
				startActivity(intent1);
				break;

			case R.id.gasCardRL:
			case R.id.gasCardBtn:
				// Whether a card exists is checked at tap time, which picks the info screen or the
				// add screen.
				if (Bussiness.hasGasCard(this)) {
					Intent intent2 = new Intent(this, GasCardInfoActivity.class);
					startActivity(intent2);
				} else {
					Intent intent2 = new Intent(this, AddGasCardActivity.class);
					startActivity(intent2);
				}
				break;

			case R.id.modifyLoginPwdRL:
				Intent intent3 = new Intent(this, ResetPasswordActivity.class);
				// The extra is the string resource id as an int, not the text itself.
				intent3.putExtra("title", R.string.modify_login_pwd);
				startActivity(intent3);
				break;

			case R.id.useExchangeCodeRL:
				Intent intent4 = new Intent(this, ExchangeCodeActivity.class);
				startActivity(intent4);
				break;

			/**
			 * 清除登录信息
			 */
			case R.id.logoutBtn:
				// Login data is cleared before the login screen opens, and finish removes this
				// screen so Back cannot return to it.
				Bussiness.clearLoginInfo(this);
				Intent intent5 = new Intent(this, LoginActivity.class);
				startActivity(intent5);
				finish();
				break;
		}
	}
}
