/*
 * Checks the recharge screen's amounts, its card line, coupon handling and the link to the order
 * records. The price is the chosen amount times 0.99 less any coupon, floored at zero. pickCoupon
 * also checks that the picker was opened in use mode for the current package's id.
 */
package com.fendetro.smartgas.gascard.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.CouponActivity;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.coupon.bean.Coupon;
import com.fendetro.smartgas.gascard.order.GasCardOrderActivity;
import com.landanix.common.utils.GsonUtils;

import org.junit.Test;

public class GasCardRechargeTest extends AppTestCase {

	@Test
	public void packagesAndCardLoadThenAmountPayAndRecords() {
		String phone = userWithCard();
		GasCardRechargeActivity recharge = open();
		assertEquals("100.0元", text(recharge, R.id.rechargeAmountTV));
		assertEquals("99.00元", text(recharge, R.id.payAmountTV));
		assertEquals(string(R.string.zsy), text(recharge, R.id.gasCardLabelTV));
		// The card line joins the label text, the phone from index 7 on, and the owner's name with
		// its first character masked.
		assertEquals(string(R.string.last_number) + phone.substring(7) + "(*小明)", text(recharge, R.id.gasCardNumberTV));

		click(recharge, R.id.chooseMoney);
		Dialog money = latestDialog();
		ListView moneyLV = money.findViewById(R.id.moneyLV);
		assertEquals(3, moneyLV.getCount());
		// The third of three amounts is 500, and 500 × 0.99 = 495. Picking an amount closes the
		// dialog.
		tap(moneyLV, 2);
		assertFalse(money.isShowing());
		assertEquals("500.0元", text(recharge, R.id.rechargeAmountTV));
		assertEquals("495.00元", text(recharge, R.id.payAmountTV));

		click(recharge, R.id.submitBtn);
		assertNotNull(latestDialog().findViewById(R.id.aliPayBtn));
		click(recharge, R.id.btn_right);
		// The records button opens the order list with productType 1, which lists recharges only.
		assertEquals(1, follow(recharge, GasCardOrderActivity.class).getIntent().getIntExtra("productType", 0));
	}

	@Test
	public void priceIsPackageTimes099LessCouponNeverBelowZeroAndServerAcceptsIt() {
		userWithCard();
		ExchangeCodeActivity exchange = launch(ExchangeCodeActivity.class);
		type(exchange, R.id.exchangeCodeET, "SGFUEL5");
		click(exchange, R.id.getCouponBtn);
		waitForRequest();
		GasCardRechargeActivity recharge = open();

		pickCoupon(recharge, "101");
		assertEquals("优惠5.0元", text(recharge, R.id.offerTV));
		assertEquals("94.00元", text(recharge, R.id.payAmountTV));
		// A result carrying a 150 coupon against a price of 99 gives 0.00 rather than a negative
		// sum.
		recharge.onActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("Coupon", GsonUtils.toObject("{\"id\":99,\"sum\":150}", Coupon.class)));
		assertEquals("0.00元", text(recharge, R.id.payAmountTV));
		// A cancelled result drops the coupon and restores 99.00.
		recharge.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals("99.00元", text(recharge, R.id.payAmountTV));

		pickCoupon(recharge, "101");
		click(recharge, R.id.chooseMoney);
		tap(latestDialog().findViewById(R.id.moneyLV), 1);
		// Amount option 1 is 200, and 200 × 0.99 = 198. Changing the amount drops the coupon and
		// hides its line.
		assertEquals("198.00元", text(recharge, R.id.payAmountTV));
		assertEquals(View.INVISIBLE, recharge.findViewById(R.id.offerTV).getVisibility());

		pickCoupon(recharge, "102");
		// The 200 amount has package id 102, and the 5 coupon takes 198 down to 193.
		assertEquals("193.00元", text(recharge, R.id.payAmountTV));
		click(recharge, R.id.submitBtn);
		clickIn(latestDialog(), R.id.offlinePayBtn);
		clickIn(latestDialog(), R.id.okBtn);
		waitForToast(R.string.please_pay_offline);
	}

	private void pickCoupon(GasCardRechargeActivity recharge, String packageId) {
		CouponActivity coupons = pickFirstCoupon(recharge);
		// FROM 1 and the package id are the values the picker filters by.
		assertEquals(1, coupons.getIntent().getIntExtra("FROM", 0));
		assertEquals(packageId, coupons.getIntent().getStringExtra("PACKAGE_ID"));
	}

	private GasCardRechargeActivity open() {
		GasCardRechargeActivity recharge = launch(GasCardRechargeActivity.class);
		waitForRequest();
		return recharge;
	}
}
