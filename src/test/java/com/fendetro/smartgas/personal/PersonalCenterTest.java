/*
 * Checks the personal center for a new account. It shows the phone and the not-yet-verified and
 * no-card labels, and it opens the verification and redeem-code screens. Once a card is bound
 * through its add button, it reports one bound card and opens the card info screen instead.
 */
package com.fendetro.smartgas.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.gascard.AddGasCardActivity;
import com.fendetro.smartgas.gascard.GasCardInfoActivity;

import org.junit.Test;

public class PersonalCenterTest extends AppTestCase {

	/**
	 * Clicks the view and compares the next started activity, which the call consumes, so
	 * consecutive calls check consecutive launches.
	 */
	private static void opens(Activity screen, int id, Class<?> expected) {
		click(screen, id);
		assertEquals(expected.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void centerShowsAccountAndCardCountAndOpensEntries() {
		String phone = newUser();
		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		assertEquals(phone, text(center, R.id.phoneNumberET));
		assertEquals(string(R.string.verification_now), text(center, R.id.authBtn));
		assertEquals(string(R.string.add_now), text(center, R.id.gasCardBtn));
		opens(center, R.id.authRL, AuthActivity.class);
		opens(center, R.id.authBtn, AuthActivity.class);
		opens(center, R.id.useExchangeCodeRL, ExchangeCodeActivity.class);

		click(center, R.id.gasCardBtn);
		AddGasCardActivity add = follow(center, AddGasCardActivity.class);
		fillCard(add, R.id.zsyBtn, "90000" + phone, "张三", phone);
		click(add, R.id.buildingBtn);
		waitForToast(R.string.buliding_success);

		center = launch(PersonalCenterActivity.class);
		// The has_been_bound_num_gas_card text carries a ? where the count goes, here 1.
		assertEquals(string(R.string.has_been_bound_num_gas_card).replace("?", "1"), text(center, R.id.gasCardBtn));
		opens(center, R.id.gasCardRL, GasCardInfoActivity.class);
	}
}
