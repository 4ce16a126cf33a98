/*
 * Drives the coupon screens end to end against the test server. Codes are typed into the exchange
 * screen, and the resulting coupons are read back from the rows of the list screen. The redeem and
 * coupons helpers each launch a fresh screen and wait for its request, so every assertion sees the
 * server's state after the step before it. Each test starts from newUser, and the count assertions
 * rely on that account holding no coupons yet.
 */
package com.fendetro.smartgas.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.bean.Coupon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CouponTest extends AppTestCase {

	@Test
	public void redeemedCodeBecomesACouponInTheList() {
		newUser();
		ExchangeCodeActivity exchange = redeem("SGNEW10");
		waitForToast(R.string.exchange_success);
		// The exchange screen closes itself only on success; the refused cases in the next test
		// check that it stays open.
		assertTrue(exchange.isFinishing());

		ListView list = coupons(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
		assertEquals(1, list.getCount());
		assertEquals("新用户10元优惠券", row(list, 0, R.id.nameTV));
		// A coupon with no end date shows the long-validity text in place of a date.
		assertEquals(string(R.string.long_valid_date), row(list, 0, R.id.limtTimeTV));
	}

	@Test
	public void emptyInvalidUsedAndExpiredCodesAreRefused() {
		newUser();
		assertFalse(redeem("").isFinishing());
		waitForToast(R.string.please_input_exchange_code);
		redeem("NOPE");
		waitForToast("兑换码无效");
		redeem("SGNEW10");
		// Entering the same code again in lower case is refused as already redeemed, so the server
		// matches codes without regard to case.
		assertFalse(redeem("sgnew10").isFinishing());
		waitForToast("您已兑换过该兑换码");
		redeem("SGOLD20");
		waitForToast("兑换码已过期");
		// Of the five attempts only the first SGNEW10 succeeded, so exactly one coupon exists.
		assertEquals(1, coupons(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).getCount());
	}

	@Test
	public void pickingForAPackageOffersOnlyItsCouponsAndReturnsTheChosenOne() {
		newUser();
		for (String code : new String[] { "SGNEW10", "SGMEAL30", "SGFUEL5" }) {
			redeem(code);
		}
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
				.putExtra(CouponActivity.FROM, CouponActivity.FROM_USE).putExtra(CouponActivity.PACKAGE_ID, "201");
		ListView list = coupons(pick);
		assertEquals(2, list.getCount());
		assertEquals("套餐30元优惠券", row(list, 0, R.id.nameTV));
		assertEquals("新用户10元优惠券", row(list, 1, R.id.nameTV));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The list's context is the picker activity. It finishes with RESULT_OK and carries the
		// picked coupon under "Coupon".
		Activity picker = (Activity) list.getContext();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(30.0, ((Coupon) shadowOf(picker).getResultIntent().getSerializableExtra("Coupon")).getSum(), 0);
	}

	private ExchangeCodeActivity redeem(String code) {
		ExchangeCodeActivity exchange = launch(ExchangeCodeActivity.class);
		type(exchange, R.id.exchangeCodeET, code);
		click(exchange, R.id.getCouponBtn);
		waitForRequest();
		return exchange;
	}

	private ListView coupons(Intent intent) {
		CouponActivity coupons = launch(intent);
		waitForRequest();
		return coupons.findViewById(R.id.couponLV);
	}

	/**
	 * Builds a fresh row view for the position and returns the text of one TextView in it.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
