/*
 * Drives the login screen against the test server. A freshly registered account logs in, and the
 * home screen then hides its login bar. A wrong password leaves the user logged out and still on
 * the login screen, with the server's refusal shown as a toast and no loading dialog left.
 */
package com.fendetro.smartgas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.main.MainActivity;
import com.landanix.common.utils.LoadingUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void registeredUserLogsInAndHomeHidesLoginBar() {
		String phone = register("secret1");
		login(phone, "secret1");

		assertTrue(Bussiness.isLogin(RuntimeEnvironment.getApplication()));
		MainActivity main = launch(MainActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.bottomRL).getVisibility());
	}

	@Test
	public void wrongPasswordIsRefusedWithServerMessageAndLoadingEnds() {
		String phone = register("secret1");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phoneNumberET, phone);
		type(login, R.id.passwordET, "wrong-password");
		// The toast record is cleared so that only the server's reply can satisfy the wait below;
		// every later assertion relies on that reply having arrived.
		ShadowToast.reset();
		click(login, R.id.loginBtn);

		waitUntil("server reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(LoadingUtils.loadingDialog);
		assertFalse(login.isFinishing());
		assertFalse(Bussiness.isLogin(login));
	}
}
