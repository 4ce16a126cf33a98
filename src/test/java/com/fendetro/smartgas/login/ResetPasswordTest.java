/*
 * Covers the password reset screen, reached from two places. From the login screen's
 * forgot-password link the user types the phone. From the personal center the phone is filled in
 * and locked, and success logs the user out and opens login with the relogin extra. resetTo holds
 * the shared SMS-code and submit steps, each of which waits for its success toast. A third test
 * walks the local field checks in order, then shows the server's refusal for a phone with no
 * account.
 */
package com.fendetro.smartgas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.personal.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends AppTestCase {

	/** Gets the SMS code and submits the new password on the reset screen (both requests go to the server). */
	private static void resetTo(ResetPasswordActivity reset, String phone, String password) {
		// The success toast is awaited before SERVER.smsCode is read, so the code is read only
		// after the request for it has completed.
		click(reset, R.id.getSMSCodeBtn);
		waitForToast(R.string.get_sms_code_success);
		type(reset, R.id.smsCodeET, SERVER.smsCode(phone));
		type(reset, R.id.newPasswordET, password);
		type(reset, R.id.confirmNewPasswordET, password);
		click(reset, R.id.submitBtn);
		waitForToast(R.string.resetpwd_success);
	}

	@Test
	public void resetFromLoginReplacesOldPassword() {
		String phone = register("secret1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forgetPasswordTV);
		ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);
		assertEquals(string(R.string.reset_password), text(reset, R.id.tv_title));
		type(reset, R.id.phoneNumberET, phone);
		resetTo(reset, phone, "newpass1");
		assertTrue(reset.isFinishing());

		// The login screen is still open beneath the finished reset screen. The old password must
		// now be refused before the new one is accepted.
		type(login, R.id.passwordET, "secret1");
		click(login, R.id.loginBtn);
		waitForToast("用户名或密码错误");
		login(phone, "newpass1");
	}

	@Test
	public void modifyFromPersonalCenterAsksToLogInAgain() {
		String phone = newUser();
		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		click(center, R.id.modifyLoginPwdRL);
		ResetPasswordActivity reset = follow(center, ResetPasswordActivity.class);
		assertEquals(string(R.string.modify_login_pwd), text(reset, R.id.tv_title));
		assertEquals(phone, text(reset, R.id.phoneNumberET));
		assertFalse(reset.findViewById(R.id.phoneNumberET).isEnabled());
		resetTo(reset, phone, "newpass1");
		assertFalse(Bussiness.isLogin(reset));

		LoginActivity login = follow(reset, LoginActivity.class);
		assertTrue(login.getIntent().getBooleanExtra("relogin", false));
		login(phone, "newpass1");
	}

	@Test
	public void resetChecksEachFieldAndShowsServerRefusal() {
		ResetPasswordActivity reset = launch(ResetPasswordActivity.class);
		// Each refusal names only the first failing field, in a fixed order: phone, SMS code,
		// password length, then confirmation. The bad phone is reported while every other field is
		// also wrong. Each field is then corrected in turn to expose the next message.
		type(reset, R.id.phoneNumberET, "2390000000");
		refuses(reset, R.id.getSMSCodeBtn, R.string.please_input_right_phone);
		type(reset, R.id.smsCodeET, "1234567");
		type(reset, R.id.newPasswordET, "abcde");
		type(reset, R.id.confirmNewPasswordET, "abcdeg");
		refuses(reset, R.id.submitBtn, R.string.please_input_right_phone);
		type(reset, R.id.phoneNumberET, newPhone());
		refuses(reset, R.id.submitBtn, R.string.please_input_right_sms_code);
		type(reset, R.id.smsCodeET, "123456");
		refuses(reset, R.id.submitBtn, R.string.please_input_less_6_pwd);
		type(reset, R.id.newPasswordET, "abcdef");
		refuses(reset, R.id.submitBtn, R.string.please_confirm_pwd_error);
		type(reset, R.id.confirmNewPasswordET, "abcdef");

		click(reset, R.id.getSMSCodeBtn); // the phone has no account: both requests show the server's refusal
		waitForToast("该手机号未注册");
		assertTrue(reset.findViewById(R.id.getSMSCodeBtn).isEnabled());
		ShadowToast.reset();
		click(reset, R.id.submitBtn);
		waitForToast("该手机号未注册");
		assertFalse(reset.isFinishing());
	}
}
