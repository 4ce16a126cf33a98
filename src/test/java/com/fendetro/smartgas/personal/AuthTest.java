/*
 * Tests identity verification. A valid name and ID card number submitted from the personal center
 * is stored and marks the user verified; the data is shown again read-only. An empty name, or an
 * ID number the check rejects, is refused locally before any loading dialog appears.
 * MathUtils.isIDCard and isPhoneNum are also checked directly on sample inputs.
 */
package com.fendetro.smartgas.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.landanix.common.utils.LoadingUtils;
import com.landanix.common.utils.MathUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTestCase {

	@Test
	public void verificationIsStoredAndShownInPersonalCenter() {
		newUser();
		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		click(center, R.id.authRL);
		AuthActivity auth = follow(center, AuthActivity.class);
		type(auth, R.id.nameET, "张三");
		type(auth, R.id.idCardET, "11010519491231002X");
		click(auth, R.id.authBtn);
		waitForToast(R.string.identity_verification_success);
		assertTrue(auth.isFinishing());
		assertTrue(Bussiness.isAuth(auth));

		assertEquals(string(R.string.has_been_verification), text(launch(PersonalCenterActivity.class), R.id.authBtn));
		AuthActivity again = launch(AuthActivity.class);
		assertEquals("11010519491231002X", text(again, R.id.idCardET));
		assertFalse(again.findViewById(R.id.nameET).isEnabled());
	}

	@Test
	public void authRefusesEmptyNameAndBadIdCard() {
		AuthActivity auth = launch(AuthActivity.class);
		type(auth, R.id.idCardET, "11010519491231002X");
		click(auth, R.id.authBtn);
		assertEquals(string(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
		type(auth, R.id.nameET, "张三");
		type(auth, R.id.idCardET, "110105194912310021");
		click(auth, R.id.authBtn);
		assertEquals(string(R.string.please_input_right_id_card_number), ShadowToast.getTextOfLatestToast());
		assertNull(LoadingUtils.loadingDialog);
	}

	@Test
	public void idCardAndPhoneRules() {
		// Accepted forms are 15 digits, or 17 digits followed by a digit or an X in either case.
		// The rejected inputs include the empty string, wrong lengths, an X that is not last, a
		// letter other than X, and an 18-digit number whose last character differs from the
		// accepted one.
		for (String ok : new String[] { "110105491231002", "11010519491231002X", "11010519491231002x",
				"440304199001010011", "320102198808081237", "110101198001010002" }) {
			assertTrue(ok, MathUtils.isIDCard(ok));
		}
		for (String bad : new String[] { "", "11010549123100", "1101054912310021", "11010519491231002",
				"110105194912310021", "1101051949123100X2", "11010519491231002Y", "11010549123100X" }) {
			assertFalse(bad, MathUtils.isIDCard(bad));
		}
		// Eleven digits pass the phone check, and twelve fail it.
		assertTrue(MathUtils.isPhoneNum("13900000001"));
		assertFalse(MathUtils.isPhoneNum("139000000012"));
	}
}
