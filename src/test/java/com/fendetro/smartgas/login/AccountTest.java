/*
 * Covers registering with an SMS code, the field checks of the register and login screens, logout,
 * and what happens when the server refuses the stored token. SERVER.smsCode reads the code the
 * test server issued, so registration completes without a phone. refuseToken breaks the stored
 * token and then submits the auth screen, so the server's refusal sends the user to login.
 */
package com.fendetro.smartgas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.main.MainActivity;
import com.fendetro.smartgas.personal.AuthActivity;
import com.fendetro.smartgas.personal.PersonalCenterActivity;
import com.landanix.common.cache.PreferencesHelper;
import com.landanix.common.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void registerWithSmsCodeAndAgreementPage() {
		RegisteredActivity reg = launch(RegisteredActivity.class);
		click(reg, R.id.protocol);
		WebViewActivity web = follow(reg, WebViewActivity.class);
		// The agreement link opens the web screen titled with the registration agreement.
		assertEquals(string(R.string.registration_agreement), text(web, R.id.tv_title));

		String phone = newPhone();
		type(reg, R.id.phoneNumberET, phone);
		click(reg, R.id.getSMSCodeBtn);
		waitForToast(R.string.get_sms_code_success);
		// The SMS button is disabled once a code has been requested.
		assertFalse(reg.findViewById(R.id.getSMSCodeBtn).isEnabled());
		type(reg, R.id.smsCodeET, SERVER.smsCode(phone));
		type(reg, R.id.passwordET, "secret1");
		type(reg, R.id.confirmPasswordET, "secret1");
		click(reg, R.id.submitBtn);
		waitForToast(R.string.registered_success);
		assertTrue(reg.isFinishing());
		// Logging in with the new phone and password shows that the account exists.
		login(phone, "secret1");
	}

	@Test
	public void leavingRegisterBeforeTheSmsCodeArrives() {
		RegisteredActivity reg = launch(RegisteredActivity.class);
		type(reg, R.id.phoneNumberET, newPhone());
		reg.findViewById(R.id.getSMSCodeBtn).performClick(); // the reply is still on its way
		// The screen is destroyed before the reply is handled; the success toast still arrives.
		controllerOf(reg).pause().stop().destroy();
		waitForToast(R.string.get_sms_code_success);
	}

	@Test
	public void registerChecksEachField() {
		RegisteredActivity reg = launch(RegisteredActivity.class);
		// Submit stays disabled until every field has text. Each typed value is wrong in one way,
		// and the checks fail in this order: phone, 6-digit code, password of at least 6, then
		// matching confirmation.
		assertFalse(reg.findViewById(R.id.submitBtn).isEnabled());
		type(reg, R.id.phoneNumberET, "1390000000");
		refuses(reg, R.id.getSMSCodeBtn, R.string.please_input_right_phone);
		type(reg, R.id.smsCodeET, "1234567");
		type(reg, R.id.passwordET, "abcde");
		type(reg, R.id.confirmPasswordET, "abcdeg");
		assertTrue(reg.findViewById(R.id.submitBtn).isEnabled());
		refuses(reg, R.id.submitBtn, R.string.please_input_right_phone);
		type(reg, R.id.phoneNumberET, newPhone());
		refuses(reg, R.id.submitBtn, R.string.please_input_right_sms_code);
		type(reg, R.id.smsCodeET, "123456");
		// Seven digits fail the code check and six pass.
		refuses(reg, R.id.submitBtn, R.string.please_input_less_6_pwd);
		type(reg, R.id.passwordET, "abcdef");
		refuses(reg, R.id.submitBtn, R.string.please_confirm_pwd_error);
		type(reg, R.id.confirmPasswordET, "abcdef");
		click(reg, R.id.submitBtn); // no code was sent: the server refuses with its message
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loginChecksPhoneAndEmptyPassword() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.passwordET, "secret1");
		// The password is filled, so only the phone is at fault. Empty input, ten digits, a
		// leading 2 and a letter all fail.
		for (String bad : new String[] { "", "1390000000", "23900000001", "1390000000a" }) {
			type(login, R.id.phoneNumberET, bad);
			refuses(login, R.id.loginBtn, R.string.please_input_right_phone);
		}
		type(login, R.id.phoneNumberET, newPhone());
		type(login, R.id.passwordET, "");
		refuses(login, R.id.loginBtn, R.string.pwd_can_not_null);
	}

	@Test
	public void loginRemembersPhoneAndLogoutClearsLogin() {
		String phone = register("secret1");
		register("secret1"); // registering remembers that other phone; logging in must take over
		login(phone, "secret1");

		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		click(center, R.id.logoutBtn);
		// Logging out clears the login, finishes the center, and opens login prefilled with the
		// phone that last logged in.
		assertFalse(Bussiness.isLogin(app));
		assertTrue(center.isFinishing());
		LoginActivity login = follow(center, LoginActivity.class);
		assertEquals(phone, text(login, R.id.phoneNumberET));
		// A personal center shown while logged out hides the logout button.
		assertEquals(View.GONE, launch(PersonalCenterActivity.class).findViewById(R.id.logoutBtn).getVisibility());
	}

	@Test
	public void refusedTokenSendsToLoginThatReturnsOrRestarts() {
		newUser();
		AuthActivity auth = launch(AuthActivity.class);
		LoginActivity login = refuseToken(auth);
		type(login, R.id.passwordET, "secret1");
		click(login, R.id.loginBtn); // logging in again goes back to the screen the user was on
		waitForToast(R.string.login_success);
		assertTrue(login.isFinishing());
		// No new screen starts: login finishes and the auth screen beneath it stays open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(auth.isFinishing());
		assertTrue(Bussiness.isLogin(app));

		login = refuseToken(auth);
		click(login, R.id.btn_left); // leaving without logging in restarts on a logged-out home
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Only the two flags are compared, so any other flags on the intent do not matter.
		assertEquals(flags, main.getFlags() & flags);
		assertTrue(auth.isFinishing());
		MainActivity home = launch(main);
		// After the restart, bottomRL is visible on the logged-out home screen.
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottomRL).getVisibility());
	}

	private LoginActivity refuseToken(AuthActivity auth) {
		// The bogus token is saved before submitting, so the auth request is the one the server
		// refuses.
		PreferencesHelper.save(app, "TOKEN", "bogus");
		type(auth, R.id.nameET, "张三");
		type(auth, R.id.idCardET, "11010519491231002X");
		click(auth, R.id.authBtn);
		waitForToast(R.string.token_error);
		assertFalse(Bussiness.isLogin(app));
		LoginActivity login = follow(auth, LoginActivity.class);
		// Login must be opened with relogin set to true.
		assertTrue(login.getIntent().getBooleanExtra("relogin", false));
		return login;
	}
}
