package com.fendetro.smartgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.smartgas.coupon.CouponActivity;
import com.fendetro.smartgas.gascard.AddGasCardActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.login.RegisteredActivity;
import com.landanix.common.utils.LoadingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.SmartGasServer;

/**
 * Base of the app's tests: the server stand-in runs in-process (the proxy properties point the app's
 * requests at it), screens are driven as a user would, and callbacks are awaited on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Started once when this class loads and shared by every test in the run, so accounts and
	 * orders from earlier tests stay on it.
	 */
	protected static final SmartGasServer SERVER = SmartGasServer.start();

	/**
	 * Seeded from the clock so separate runs start at different numbers. Incremented per call so
	 * that no two tests in a run share a phone.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/**
	 * Every screen launched by this test, in order; closeScreens destroys each one.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void resetLoading() {
		// loadingDialog is static. Clearing it keeps a dialog left over from an earlier test from
		// stalling waitForRequest or failing refuses.
		LoadingUtils.loadingDialog = null;
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> controller : controllers) {
			try {
				// Throws when the app has already finished the screen; that case is ignored.
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		// "139" plus 8 zero-padded digits: counter 4521 gives "13900004521", 11 digits starting
		// with 1.
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) {
		try {
			// Resolves the class from the intent's component, so the intent must be explicit; this
			// is how follow() launches started intents.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The controller of a screen this test launched, to take it through its lifecycle. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				return (ActivityController<T>) controller;
			}
		}
		throw new AssertionError("not launched by this test: " + activity);
	}

	/** Opens the screen that the activity started last, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		}
		return launch(next);
	}

	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Gives up after 15 s. Each pass idles the main looper so posted callbacks run, then
		// sleeps so worker threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String expected) {
		// Only the latest toast counts. Tests reset ShadowToast before waiting for a toast that
		// has already been shown, or an old one would match.
		waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void waitForToast(int expectedResId) {
		waitForToast(org.robolectric.RuntimeEnvironment.getApplication().getString(expectedResId));
	}

	/** Waits until the request behind the loading dialog has ended. */
	protected static void waitForRequest() {
		// Ends when loadingDialog is nulled, then idles once more so callbacks queued behind the
		// request run.
		waitUntil("request end", () -> LoadingUtils.loadingDialog == null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles after the click so work the handler posted has run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog latestDialog() {
		// The latest dialog of the whole run, which may belong to another screen.
		return ShadowDialog.getLatestDialog();
	}

	protected static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String string(int resId) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
	}

	/** Registers a new account through the register screen and returns its phone. */
	protected String register(String password) {
		String phone = newPhone();
		RegisteredActivity registered = launch(RegisteredActivity.class);
		type(registered, R.id.phoneNumberET, phone);
		click(registered, R.id.getSMSCodeBtn);
		waitForToast(R.string.get_sms_code_success);
		// Only valid after the success toast, when the server has issued a code for this phone.
		type(registered, R.id.smsCodeET, SERVER.smsCode(phone));
		type(registered, R.id.passwordET, password);
		type(registered, R.id.confirmPasswordET, password);
		click(registered, R.id.submitBtn);
		waitForToast(R.string.registered_success);
		return phone;
	}

	/** Logs in through the login screen. */
	protected void login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phoneNumberET, phone);
		type(login, R.id.passwordET, password);
		click(login, R.id.loginBtn);
		waitForToast(R.string.login_success);
		// A successful login finishes the login screen.
		assertEquals(true, login.isFinishing());
	}

	/** Clicks and expects the check's toast, with no request sent. */
	protected static void refuses(Activity screen, int button, int toast) {
		// Cleared first so an earlier toast cannot satisfy the assertion. A null loadingDialog
		// afterwards shows no request was sent.
		ShadowToast.reset();
		click(screen, button);
		assertEquals(string(toast), ShadowToast.getTextOfLatestToast());
		assertNull(LoadingUtils.loadingDialog);
	}

	/** Taps a row of a list as a user would. */
	protected static void tap(ListView list, int position) {
		// Builds a fresh row, with no convertView, and fires the list's item click listener on it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the first coupon offered by a buying screen's coupon entry and hands it back; returns the coupon screen. */
	protected CouponActivity pickFirstCoupon(Activity buying) {
		click(buying, R.id.useCouponRL);
		CouponActivity coupons = follow(buying, CouponActivity.class);
		waitForRequest();
		tap(coupons.findViewById(R.id.couponLV), 0);
		// The result is handed to the buying screen by hand. The coupon screen's own intent is
		// passed so its request code matches.
		shadowOf(buying).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		return coupons;
	}

	/** Fills the add card screen: the company chosen in its dialog, then the number, owner and phone. */
	protected static void fillCard(AddGasCardActivity add, int companyBtn, String number, String name, String phone) {
		click(add, R.id.chooseGasgardTpye);
		clickIn(latestDialog(), companyBtn);
		type(add, R.id.gasCardNumberET, number);
		type(add, R.id.nameET, name);
		type(add, R.id.phoneET, phone);
	}

	/** A new account, logged in, with a PetroChina card bound through the add card screen; returns its phone. */
	protected String userWithCard() {
		String phone = newUser();
		AddGasCardActivity add = launch(AddGasCardActivity.class);
		// "90000" plus the 11-digit phone makes 16 digits starting with 9, the PetroChina card
		// form.
		fillCard(add, R.id.zsyBtn, "90000" + phone, "张小明", phone);
		click(add, R.id.buildingBtn);
		waitForRequest();
		return phone;
	}

	/** A new account, registered and logged in; returns its phone. */
	protected String newUser() {
		// The same password is used to register and to log in.
		String phone = register("secret1");
		login(phone, "secret1");
		return phone;
	}
}
