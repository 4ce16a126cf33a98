/*
 * Builds orders through the recharge and package screens, then checks the order list, order
 * details, continuing payment, cancelling and the per-month staging view. productType 0 lists
 * every order and 1 lists only recharges. The Alipay helper waits for the cancelled-payment toast,
 * so each Alipay order stays unpaid. SERVER.pay marks an order paid from the test side.
 */
package com.fendetro.smartgas.gascard.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.CouponActivity;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.gascard.meal.ChooseGasCardMealActivity;
import com.fendetro.smartgas.gascard.meal.GasCardMeaDetailslActivity;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GasCardOrderTest extends AppTestCase {

	@Test
	public void listAllOrRechargeOnlyDetailsFromListOrByIdContinuePayAndStaging() {
		userWithCard();
		// A recharge of 100, priced at 99, is left unpaid; a 3-month package is then ordered
		// offline at 294.
		payByAlipay(launch(GasCardRechargeActivity.class));
		ChooseGasCardMealActivity meals = launch(ChooseGasCardMealActivity.class);
		waitForRequest();
		tap(meals.findViewById(R.id.gasCardMealLV), 0);
		GasCardMeaDetailslActivity meal = follow(meals, GasCardMeaDetailslActivity.class);
		waitForRequest();
		click(meal, R.id.bugBtn);
		clickIn(latestDialog(), R.id.offlinePayBtn);
		clickIn(latestDialog(), R.id.okBtn);
		waitForToast(R.string.please_pay_offline);

		ListView all = orders(0).findViewById(R.id.gasCardOrderLV);
		assertEquals(2, all.getCount());
		// The package order, made last, is row 0 of the full list.
		assertEquals("每月充值100元套餐（3个月）", row(all, 0, R.id.orderNameTV));
		GasCardOrderActivity rechargeOnly = orders(1);
		ListView list = rechargeOnly.findViewById(R.id.gasCardOrderLV);
		assertEquals(1, list.getCount());
		assertEquals(string(R.string.order_status_no_pay), row(list, 0, R.id.orderStatusTV));
		tap(list, 0);
		GasCardOrderDetailsActivity details = follow(rechargeOnly, GasCardOrderDetailsActivity.class);
		assertEquals("100元", text(details, R.id.orderNameTV));
		assertEquals(string(R.string.alipay), text(details, R.id.payTypeTV));
		assertEquals("99.0元", text(details, R.id.moneyTV));
		// Clears earlier toasts, so the wait below sees the one from continuing payment.
		ShadowToast.reset();
		click(details, R.id.continuePayBtn);
		waitForToast(R.string.pay_cancelled);

		GasCardOrder mealOrder = (GasCardOrder) all.getItemAtPosition(0);
		// The details screen can also be opened with only an order id, and then loads the order
		// itself.
		details = launch(intent(GasCardOrderDetailsActivity.class).putExtra("orderId", mealOrder.getOrderId()));
		waitForRequest();
		assertEquals(mealOrder.getProductName(), text(details, R.id.orderNameTV));
		assertEquals(string(R.string.offline_pay), text(details, R.id.payTypeTV));
		assertEquals("294.0元", text(details, R.id.moneyTV));
		// An unpaid offline order offers neither continued payment nor the month details.
		assertEquals(View.GONE, details.findViewById(R.id.continuePayBtn).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.viewDetalisBtn).getVisibility());

		SERVER.pay(mealOrder.getOrderId()); // the offline outlet's payment reaches the server
		GasCardOrderActivity paid = orders(0);
		tap(paid.findViewById(R.id.gasCardOrderLV), 0);
		details = follow(paid, GasCardOrderDetailsActivity.class);
		assertEquals(string(R.string.order_status_payed), text(details, R.id.orderStatusTV));
		click(details, R.id.viewDetalisBtn);
		GasCardOrderStagingDetailActivity staging = follow(details, GasCardOrderStagingDetailActivity.class);
		waitForRequest();
		ListView months = staging.findViewById(R.id.gasCardOrderStagingDetailLV);
		// The paid 3-month package has one staging row per month, and the last row is numbered 3.
		assertEquals(3, months.getCount());
		assertEquals("3", row(months, 2, R.id.curMonthTV));
	}

	@Test
	public void cancelRemovesTheOrderAndTheCouponIsUsableAgain() {
		userWithCard();
		ExchangeCodeActivity exchange = launch(ExchangeCodeActivity.class);
		type(exchange, R.id.exchangeCodeET, "SGNEW10");
		click(exchange, R.id.getCouponBtn);
		waitForRequest();
		GasCardRechargeActivity recharge = launch(GasCardRechargeActivity.class);
		waitForRequest();
		// The 10 coupon is applied to the 99 price before paying, giving 89.
		pickFirstCoupon(recharge);
		payByAlipay(recharge);
		// Placing the order uses up the coupon, even though the payment was cancelled.
		assertEquals(0, coupons());

		GasCardOrderActivity orders = orders(0);
		tap(orders.findViewById(R.id.gasCardOrderLV), 0);
		GasCardOrderDetailsActivity details = follow(orders, GasCardOrderDetailsActivity.class);
		assertEquals("89.0元", text(details, R.id.moneyTV));
		click(details, R.id.cancelOrderBtn);
		clickIn(latestDialog(), R.id.okBtn);
		waitForToast(R.string.cancel_order_success);
		assertTrue(details.isFinishing());
		controllerOf(orders).pause().resume(); // back on the list, which reloads
		waitForRequest();
		// The cancelled order is gone from the list, and the coupon can be used again.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.emptyLL).getVisibility());
		assertEquals(0, ((ListView) orders.findViewById(R.id.gasCardOrderLV)).getCount());
		assertEquals(1, coupons());
	}

	private void payByAlipay(GasCardRechargeActivity recharge) {
		waitForRequest();
		// Clears earlier toasts first, so the cancelled-payment toast that is awaited belongs to
		// this payment.
		ShadowToast.reset();
		click(recharge, R.id.submitBtn);
		clickIn(latestDialog(), R.id.aliPayBtn);
		waitForToast(R.string.pay_cancelled);
	}

	private GasCardOrderActivity orders(int productType) {
		// The productType extra selects which orders the list requests.
		GasCardOrderActivity orders = launch(intent(GasCardOrderActivity.class).putExtra("productType", productType));
		waitForRequest();
		return orders;
	}

	private int coupons() {
		CouponActivity coupons = launch(CouponActivity.class);
		waitForRequest();
		return ((ListView) coupons.findViewById(R.id.couponLV)).getCount();
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
