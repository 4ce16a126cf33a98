/*
 * Covers buying a fuel package: the package list, the detail screen's month, quantity and coupon
 * choices, and the sums it shows. The detail helper opens one of the two listed packages and waits
 * for its load. payOffline then orders through the offline option and expects the screen to close,
 * which happens only after the server accepts the order.
 */
package com.fendetro.smartgas.gascard.meal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.landanix.common.cache.PreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GasCardMealTest extends AppTestCase {

	@Test
	public void listOpensDetailWhereMonthsAndQuantitySetTheSumTheServerAccepts() {
		userWithCard();
		GasCardMeaDetailslActivity detail = detail(0);
		// The first package starts at 3 months of 100, and 294 is 300 less 2%.
		assertEquals("294.00元", text(detail, R.id.payAmountTV));

		click(detail, R.id.chooseMonthRL);
		// Month option 2 is 12 months, and addBtn then raises the quantity to 2. The original
		// price is 2 × 100 × 12 = 2400, 10% off is 240, and 2160 is left to pay.
		tap(latestDialog().findViewById(R.id.monthLV), 2);
		click(detail, R.id.addBtn);
		assertEquals("12个月", text(detail, R.id.monthNumTV));
		assertEquals("9.0折", text(detail, R.id.discountTV));
		assertEquals("原价: 2400.00元", text(detail, R.id.originalPriceTV));
		assertEquals("折扣优惠: 240.00元", text(detail, R.id.discountPriceTV));
		assertEquals("2160.00元", text(detail, R.id.payAmountTV));
		payOffline(detail);
	}

	@Test
	public void quantityStaysWithin1To50AndTheCouponIsTakenOffTheTotal() {
		userWithCard();
		ExchangeCodeActivity exchange = launch(ExchangeCodeActivity.class);
		type(exchange, R.id.exchangeCodeET, "SGMEAL30");
		click(exchange, R.id.getCouponBtn);
		waitForRequest();
		GasCardMeaDetailslActivity detail = detail(0);
		View reduce = detail.findViewById(R.id.reduceBtn), add = detail.findViewById(R.id.addBtn);
		assertFalse(reduce.isEnabled());
		// 49 clicks take the quantity from 1 to 50, where add is disabled. One reduce and one add
		// bring it back to 50, and 50 × 100 = 5000.
		for (int i = 1; i < 50; i++) {
			click(detail, R.id.addBtn);
		}
		assertFalse(add.isEnabled());
		assertTrue(reduce.isEnabled());
		click(detail, R.id.reduceBtn);
		assertTrue(add.isEnabled());
		click(detail, R.id.addBtn);
		assertEquals("5000.0", text(detail, R.id.moneyTV));

		// The coupon picker is opened for this package's id, 201.
		assertEquals("201", pickFirstCoupon(detail).getIntent().getStringExtra("PACKAGE_ID"));
		assertEquals("优惠券: 30.00元", text(detail, R.id.couponTV));
		assertEquals("共节省: 330.00元", text(detail, R.id.totalSaveTV));
		// 50 × 100 × 3 months = 15000. The 2% package discount is 300 and the coupon is 30, saving
		// 330 and leaving 14670.
		assertEquals("14670.00元", text(detail, R.id.payAmountTV));
		payOffline(detail);
	}

	@Test
	public void withoutCardBuyingAsksToAddOne() {
		newUser();
		GasCardMeaDetailslActivity detail = detail(1);
		assertEquals(string(R.string.please_add_gas_card), text(detail, R.id.gasCardLabelTV));
		// The buy button starts disabled; the test clicks it anyway and expects the prompt to add
		// a card.
		assertFalse(detail.findViewById(R.id.bugBtn).isEnabled());
		click(detail, R.id.bugBtn);
		waitForToast(R.string.please_add_gascard);
	}

	@Test
	public void refusedOptionsLeaveTheQuantityWorking() {
		newUser();
		ChooseGasCardMealActivity meals = launch(ChooseGasCardMealActivity.class);
		waitForRequest();
		tap(meals.findViewById(R.id.gasCardMealLV), 0);
		// The token is broken after the list has loaded, so the detail screen's own request is the
		// one refused.
		PreferencesHelper.save(RuntimeEnvironment.getApplication(), "TOKEN", "bogus");
		GasCardMeaDetailslActivity detail = follow(meals, GasCardMeaDetailslActivity.class);
		waitForToast(R.string.token_error);
		click(detail, R.id.addBtn);
		// The quantity still works after the refusal: one add gives 200.
		assertEquals("200.0", text(detail, R.id.moneyTV));
	}

	/** Loads the package list (the request must reach the server) and opens the package at the row. */
	private GasCardMeaDetailslActivity detail(int row) {
		ChooseGasCardMealActivity meals = launch(ChooseGasCardMealActivity.class);
		waitForRequest();
		ListView list = meals.findViewById(R.id.gasCardMealLV);
		// The list must be visible and hold two packages, so a failed load shows up here rather
		// than in a later step.
		assertEquals(View.GONE, meals.findViewById(R.id.emptyLL).getVisibility());
		assertEquals(2, list.getCount());
		tap(list, row);
		GasCardMeaDetailslActivity detail = follow(meals, GasCardMeaDetailslActivity.class);
		waitForRequest();
		return detail;
	}

	private void payOffline(GasCardMeaDetailslActivity detail) {
		click(detail, R.id.bugBtn);
		clickIn(latestDialog(), R.id.offlinePayBtn);
		clickIn(latestDialog(), R.id.okBtn);
		waitForToast(R.string.please_pay_offline);
		assertTrue(detail.isFinishing());
	}
}
