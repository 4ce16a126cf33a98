/*
 * Exercises the home screen: its entries and login bar, the three banners, the slide menu, the
 * once-a-day update offer, pressing back twice to exit, and the coming-soon screens. The banners
 * load images, rotate, and open either a web page or a screen that depends on login. The private
 * helpers read state through Robolectric shadows: updateDialogs counts update offers by their
 * title, banner finds a pager child by its tag, and loaded tells a fetched image from the default
 * banner drawable.
 */
package com.fendetro.smartgas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.future.FutureActivity;
import com.fendetro.smartgas.gascard.meal.ChooseGasCardMealActivity;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.personal.PersonalCenterActivity;
import com.fendetro.smartgas.settings.SettingsActivity;
import com.landanix.common.cache.PreferencesHelper;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {

	/**
	 * Banner n's view is tagged with this format with n in place of %d, which is how banner(pager,
	 * n) finds it.
	 */
	private static final String IMAGE = "http://203.0.113.10/images/banner%d.png";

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

	@Test
	public void bannersLoadTheirImagesAndRotateEvery3s() {
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.bannerViewPager);
		waitUntil("banners", () -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// A ViewPager by default holds only the current page and its neighbours as children. On
		// the first page only images 1 and 2 can be found, so image 3 is checked after the
		// rotation.
		waitUntil("images 1 and 2", () -> loaded(pager, 1) && loaded(pager, 2));

		int shown = pager.getCurrentItem();
		// The next page is counted modulo the three banners, so from page 2 the rotation goes to
		// page 0.
		waitUntil("rotation", () -> pager.getCurrentItem() == (shown + 1) % 3);
		waitUntil("image 3", () -> loaded(pager, 3));
	}

	@Test
	public void bannerTapOpensItsPageOrScreenAndAsksLoginFirst() {
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.bannerViewPager);
		waitUntil("banners", () -> pager.getAdapter() != null);
		// Banner 1 opens its page in the web view without login. Banner 2 needs an account, so a
		// logged-out user is sent to login first.
		banner(pager, 1).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://203.0.113.10/pages/activity.html", page.getStringExtra(WebViewActivity.URL));
		banner(pager, 2).performClick();
		assertOpened(main, LoginActivity.class);

		newUser();
		main = launch(MainActivity.class);
		ViewPager pager2 = (ViewPager) main.findViewById(R.id.bannerViewPager);
		waitUntil("banners", () -> pager2.getAdapter() != null);
		banner(pager2, 2).performClick();
		assertOpened(main, GasCardRechargeActivity.class);
		// Banner 3 becomes a pager child only when it or a neighbour is current, so the pager is
		// moved to the third page before banner 3 is looked up.
		pager2.setCurrentItem(2);
		banner(pager2, 3).performClick();
		assertOpened(main, ChooseGasCardMealActivity.class);
	}

	@Test
	public void slideMenuOpensHomePersonalCenterAndSettings() {
		MainActivity main = launch(MainActivity.class);
		View menu = main.findViewById(R.id.slideMenuHomeBtn);
		assertFalse(menu.isShown());
		click(main, R.id.btn_left);
		assertTrue(menu.isShown());
		// While the menu is open, back closes the menu instead of leaving the screen.
		main.onBackPressed();
		assertFalse(menu.isShown());
		assertFalse(main.isFinishing());
		click(main, R.id.btn_left);
		click(main, R.id.slideMenuHomeBtn);
		assertFalse(menu.isShown());

		click(main, R.id.slideMenuPersonalCenterBtn);
		assertOpened(main, LoginActivity.class);
		click(main, R.id.slideMenuSettingsBtn);
		assertOpened(main, SettingsActivity.class);
		newUser();
		click(main, R.id.slideMenuPersonalCenterBtn);
		assertOpened(main, PersonalCenterActivity.class);
	}

	@Test
	public void updateIsOfferedAtStartOnceADay() {
		MainActivity main = launch(MainActivity.class);
		waitUntil("update dialog", () -> updateDialogs() == 1);
		assertTrue(latestDialog().isShowing());
		// CHECK_UPDATE holds the time of the start-up check. A value within the last minute shows
		// that this launch wrote it.
		long checked = PreferencesHelper.getLong(main, "CHECK_UPDATE");
		assertTrue(System.currentTimeMillis() - checked < 60000);

		MainActivity again = launch(MainActivity.class);
		ViewPager pager = (ViewPager) again.findViewById(R.id.bannerViewPager);
		waitUntil("banners", () -> pager.getAdapter() != null);
		// the settings' own check is sent after the start's and always asks
		SettingsActivity settings = launch(SettingsActivity.class);
		click(settings, R.id.checkUpdate);
		waitUntil("settings' update dialog", () -> updateDialogs() >= 2);
		// Exactly two dialogs means the second launch offered none. The unchanged CHECK_UPDATE
		// shows that the settings check does not record the time.
		assertEquals(2, updateDialogs());
		assertEquals(checked, (long) PreferencesHelper.getLong(main, "CHECK_UPDATE"));
	}

	@Test
	public void backTwiceWithin2sLeavesTheApp() {
		MainActivity main = launch(MainActivity.class);
		Activity other = launch(SettingsActivity.class);
		// The first back only shows the exit toast. After 2 s the window has lapsed, so the next
		// back counts as a first press and shows a second toast. The press 1.9 s later falls
		// inside the window and finishes main together with the other open screen.
		main.onBackPressed();
		assertEquals(string(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void myIncomeAndIncomePackageOpenTheComingSoonScreenWithTheirTitle() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.myIncomeLL);
		assertEquals(string(R.string.my_income), text(follow(main, FutureActivity.class), R.id.tv_title));
		click(main, R.id.incomeBtn);
		FutureActivity future = follow(main, FutureActivity.class);
		assertEquals(string(R.string.income_package), text(future, R.id.tv_title));
		click(future, R.id.btn_left);
		assertTrue(future.isFinishing());
	}

	/**
	 * Counts SimpleDialogs whose title is the check_update text, among all dialogs Robolectric has
	 * recorded as shown, including ones since dismissed.
	 */
	private static int updateDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(com.bistoreapp.commom.android.lib.R.id.titleTV);
			if (d instanceof SimpleDialog && string(R.string.check_update).equals(title.getText().toString())) {
				n++;
			}
		}
		return n;
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so successive calls check successive
	 * launches. Comparing against null turns "nothing started" into an assertion failure rather
	 * than an exception.
	 */
	private static void assertOpened(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
	}

	/** The banner page showing image n, or null while it is not in the pager. */
	private static ImageView banner(ViewPager pager, int n) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (String.format(IMAGE, n).equals(pager.getChildAt(i).getTag())) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Any drawable other than one created from default_banner counts as a fetched image, so the
	 * placeholder alone does not count.
	 */
	private static boolean loaded(ViewPager pager, int n) {
		ImageView view = banner(pager, n);
		return view != null && view.getDrawable() != null
				&& shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.default_banner;
	}
}
