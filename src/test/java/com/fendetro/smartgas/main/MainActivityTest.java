package com.fendetro.smartgas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

	@Test
	public void homeScreenShowsTitleEntriesAndLoginBarWhenLoggedOut() {
		MainActivity main = launch(MainActivity.class);

		assertEquals(string(R.string.home), text(main, R.id.tv_title));
		for (int id : new int[] { R.id.myGasLL, R.id.myIncomeLL, R.id.couponLL, R.id.gasCardRechargeBtn,
				R.id.gasCardMealBtn, R.id.incomeBtn }) {
			assertTrue(main.findViewById(id).isShown());
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomRL).getVisibility());
		assertTrue(main.findViewById(R.id.loginBtn).isShown());
	}
}
