/*
 * Exercises the gas card screens against the test server: adding a card, the list and detail
 * screens, reporting a card lost, unbinding, changing the number, and choosing a card when buying.
 * Card numbers come from one shared counter, so no two tests bind the same number. Each test
 * builds its cards through the add screen, then reopens the list or detail so that assertions see
 * what the server returned. The count stored by Bussiness is checked after each change, because
 * loading the list writes the server's count back into it.
 */
package com.fendetro.smartgas.gascard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.gascard.bean.GasCardInfo;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;
import com.landanix.common.utils.GsonUtils;
import com.landanix.common.utils.MathUtils;
import com.landanix.common.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

public class GasCardTest extends AppTestCase {

	/** Card numbers are unique on the server for the whole run. */
	private static final AtomicLong SERIAL = new AtomicLong(System.nanoTime() % 1000000000L * 1000);

	private static String zsyNumber() {
		// "9" plus a 15-digit padded serial gives the 16-digit form starting with 9 that isZSYCard
		// accepts.
		return String.format("9%015d", SERIAL.incrementAndGet());
	}

	private static String zshNumber() {
		// The fixed 6-digit prefix plus a 13-digit padded serial gives the 19-digit form that
		// isZSHCard accepts.
		return String.format("100011%013d", SERIAL.incrementAndGet());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Fills the add screen: company from the type dialog (zsyBtn/zshBtn), number, name, phone. */
	private AddGasCardActivity addCard(int companyBtn, String number) {
		AddGasCardActivity add = launch(AddGasCardActivity.class);
		fillCard(add, companyBtn, number, "张三丰", newPhone());
		// buildingBtn submits the card. Waiting for the success toast means the server has bound
		// it before the caller reads the list.
		click(add, R.id.buildingBtn);
		waitForToast(R.string.buliding_success);
		return add;
	}

	private GasCardInfoActivity openList() {
		GasCardInfoActivity list = launch(GasCardInfoActivity.class);
		waitForRequest();
		return list;
	}

	private static View row(Activity activity, int position) {
		ListView lv = activity.findViewById(R.id.gasCardLV);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private GasCardDetailActivity openDetail(GasCardInfoActivity list, int position) {
		// Clicks the row's inner layout, and follow then picks up the detail screen that the click
		// started.
		row(list, position).findViewById(R.id.gasCardInfoItemRL).performClick();
		return follow(list, GasCardDetailActivity.class);
	}

	private static void confirm(Activity activity, int buttonId) {
		click(activity, buttonId);
		// Confirms the action through the okBtn of the newest dialog.
		clickIn(latestDialog(), R.id.okBtn);
	}

	private static int textColor(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void addCardThroughTypeDialogReturnsItAndRaisesCount() {
		newUser();
		String number = zshNumber();
		AddGasCardActivity add = launch(AddGasCardActivity.class);
		// One digit too many is typed, to show that the field keeps only 19 digits for this
		// company.
		fillCard(add, R.id.zshBtn, number + "7", "李四", newPhone());
		assertEquals(string(R.string.zsh), text(add, R.id.gasCardTpyeBtn));
		assertEquals(number, text(add, R.id.gasCardNumberET)); // 19-digit filter

		click(add, R.id.buildingBtn);
		waitForToast(R.string.buliding_success);

		// The stored card count rises to 1 as soon as the bind succeeds, before any list is
		// opened.
		assertEquals(1, Bussiness.getGasCardNun(app()));
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		GasCardInfo card = (GasCardInfo) shadowOf(add).getResultIntent().getSerializableExtra("GAS_CARD");
		assertEquals(number, card.getGasAccount());
		assertEquals(string(R.string.zsh), card.getCompany());
		// Status "1" is the normal state; the list test shows it as the normal text in green.
		assertEquals("1", card.getStatus());
	}

	@Test
	public void addCardChecksEachFieldAndServerRefusesBoundNumber() {
		newUser();
		String bound = zsyNumber();
		addCard(R.id.zsyBtn, bound);

		AddGasCardActivity add = launch(AddGasCardActivity.class);
		type(add, R.id.gasCardNumberET, bound);
		type(add, R.id.nameET, "王五");
		type(add, R.id.phoneET, newPhone());
		// Every field is filled but no company is chosen, and that check comes first.
		refuses(add, R.id.buildingBtn, R.string.please_choose_gas_card_tpye);

		// Swapping the leading 9 for 8 keeps 16 digits but breaks the company's prefix rule.
		fillCard(add, R.id.zsyBtn, zsyNumber().replaceFirst("9", "8"), "王五", newPhone());
		refuses(add, R.id.buildingBtn, R.string.please_input_right_gas_card_number);
		type(add, R.id.gasCardNumberET, "91234567890123456");
		// Seventeen digits are typed, and the field cuts them to 16 once the first company is
		// chosen.
		assertEquals(16, text(add, R.id.gasCardNumberET).length()); // 16-digit filter

		// The same 19 digits with the prefix 100012 fail, because isZSHCard needs 100011.
		fillCard(add, R.id.zshBtn, "100012" + zshNumber().substring(6), "王五", newPhone());
		refuses(add, R.id.buildingBtn, R.string.please_input_right_gas_card_number);

		// The already bound number passes the local checks, so the empty name is the next check to
		// fail.
		fillCard(add, R.id.zsyBtn, bound, "", newPhone());
		refuses(add, R.id.buildingBtn, R.string.please_input_name);
		type(add, R.id.nameET, "王五");
		// This phone has ten digits and a leading 2, so it fails the phone check.
		type(add, R.id.phoneET, "2345678901");
		refuses(add, R.id.buildingBtn, R.string.please_input_right_phone);

		type(add, R.id.phoneET, newPhone());
		click(add, R.id.buildingBtn);
		// With every local check passing, the request goes out and the server's own message is
		// shown. The screen stays open and the count stays at 1.
		waitForToast("该气卡已被绑定");
		assertFalse(add.isFinishing());
		assertEquals(1, Bussiness.getGasCardNun(app()));

		click(add, R.id.gasCardProtocol);
		Intent page = shadowOf(add).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(string(R.string.gas_card_agreement), page.getStringExtra("TITLE"));
	}

	@Test
	public void cardNumberRulesPerCompany() {
		// Only 16 digits starting with 9 pass. A different first digit, 15 or 17 digits, or a
		// letter all fail.
		assertTrue(MathUtils.isZSYCard("9123456789012345"));
		assertFalse(MathUtils.isZSYCard("8123456789012345"));
		assertFalse(MathUtils.isZSYCard("912345678901234"));
		assertFalse(MathUtils.isZSYCard("91234567890123456"));
		assertFalse(MathUtils.isZSYCard("912345678901234a"));
		// Only 19 digits starting 100011 pass. A different prefix, 18 or 20 digits, or empty input
		// all fail.
		assertTrue(MathUtils.isZSHCard("1000111234567890123"));
		assertFalse(MathUtils.isZSHCard("1000121234567890123"));
		assertFalse(MathUtils.isZSHCard("100011123456789012"));
		assertFalse(MathUtils.isZSHCard("10001112345678901234"));
		assertFalse(MathUtils.isZSHCard(""));
	}

	@Test
	public void cardListShowsCardsKeepsCountAndOpensDetailAndAdd() {
		newUser();
		GasCardInfoActivity empty = openList();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyLL).getVisibility());
		click(empty, R.id.btn_right);
		follow(empty, AddGasCardActivity.class);

		String number = zsyNumber();
		addCard(R.id.zsyBtn, number);
		// The local count is set wrong on purpose; loading the list replaces it with the server's
		// count of 1.
		Bussiness.setGasCardNun(app(), 5);
		GasCardInfoActivity list = openList();
		assertEquals(View.GONE, list.findViewById(R.id.emptyLL).getVisibility());
		assertEquals(1, ((ListView) list.findViewById(R.id.gasCardLV)).getAdapter().getCount());
		assertEquals(1, Bussiness.getGasCardNun(app()));
		View row = row(list, 0);
		assertEquals(string(R.string.zsy), rowText(row, R.id.gasCardTypeTV));
		// The row shows the last four of the 16 digits (substring(12)) and the owner's name with
		// its first character replaced by *.
		assertEquals(string(R.string.last_4_number_) + number.substring(12) + "(*三丰)", rowText(row, R.id.gasCardNumberTV));
		assertEquals(string(R.string.normal), rowText(row, R.id.gasCardStatusTV));

		GasCardDetailActivity detail = openDetail(list, 0);
		assertEquals(number, text(detail, R.id.gasCardNumberET));
		assertEquals("*三丰", text(detail, R.id.nameET));
		assertEquals(string(R.string.normal), text(detail, R.id.gasCardStatusET));
		// A normal card shows green and offers both the lost and the unbind actions.
		assertEquals(detail.getColor(R.color.common_green), textColor(detail, R.id.gasCardStatusET));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lostBtn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.unbuildingBtn).getVisibility());
	}

	@Test
	public void reportLostShowsCardAsLostInListAndDetail() {
		newUser();
		addCard(R.id.zshBtn, zshNumber());
		GasCardDetailActivity detail = openDetail(openList(), 0);
		confirm(detail, R.id.lostBtn);
		waitForToast(R.string.lost_gas_card_success);
		assertTrue(detail.isFinishing());

		GasCardInfoActivity list = openList();
		assertEquals(string(R.string.lost), rowText(row(list, 0), R.id.gasCardStatusTV));
		assertEquals(1, Bussiness.getGasCardNun(app()));
		GasCardDetailActivity lost = openDetail(list, 0);
		assertEquals(string(R.string.lost), text(lost, R.id.gasCardStatusET));
		// A lost card shows orange and hides the lost button, but still offers unbind and change
		// (btn_right). The count is unchanged, since the card stays bound.
		assertEquals(lost.getColor(R.color.common_orange), textColor(lost, R.id.gasCardStatusET));
		assertEquals(View.GONE, lost.findViewById(R.id.lostBtn).getVisibility());
		assertEquals(View.VISIBLE, lost.findViewById(R.id.unbuildingBtn).getVisibility());
		assertEquals(View.VISIBLE, lost.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void unbindLowersCountAndHidesCard() {
		newUser();
		// The card returned by the add screen is kept so that an unbound copy can be built from it
		// later.
		GasCardInfo card = (GasCardInfo) shadowOf(addCard(R.id.zsyBtn, zsyNumber())).getResultIntent()
				.getSerializableExtra("GAS_CARD");
		GasCardDetailActivity detail = openDetail(openList(), 0);
		confirm(detail, R.id.unbuildingBtn);
		waitForToast(R.string.unbilding_gas_card_success);
		assertTrue(detail.isFinishing());
		// Unbinding lowers the stored count to 0 at once.
		assertEquals(0, Bussiness.getGasCardNun(app()));

		GasCardInfoActivity list = openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.emptyLL).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(R.id.gasCardLV)).getAdapter().getCount());

		// An unbound card's detail (status 3) shows its status and offers no action.
		String json = GsonUtils.toJson(card).replace("\"status\":\"1\"", "\"status\":\"3\"");
		// The copy is serialized and rebuilt with status 3, so the detail screen can be launched
		// with a card the server no longer lists.
		GasCardDetailActivity unbound = launch(new Intent(app(), GasCardDetailActivity.class)
				.putExtra("GAS_CARD", GsonUtils.toObject(json, GasCardInfo.class)));
		assertEquals(string(R.string.unbilding), text(unbound, R.id.gasCardStatusET));
		// Unbound cards show red, and all three action buttons are hidden.
		assertEquals(unbound.getColor(R.color.common_red), textColor(unbound, R.id.gasCardStatusET));
		for (int id : new int[] { R.id.lostBtn, R.id.unbuildingBtn, R.id.btn_right }) {
			assertEquals(View.GONE, unbound.findViewById(id).getVisibility());
		}
	}

	@Test
	public void listAndChooserEmptyWhenAnAccountWithNoCardComesBackToThem() {
		newUser();
		addCard(R.id.zsyBtn, zsyNumber());
		GasCardInfoActivity list = openList();
		ChooseGasCardActivity chooser = launch(ChooseGasCardActivity.class);
		waitForRequest();
		newUser(); // logged in again, as an account with no card
		for (Activity screen : new Activity[] { list, chooser }) {
			// Pausing and resuming makes each screen load again. For the new account both come
			// back empty and the count drops to 0.
			controllerOf(screen).pause().resume();
			waitForRequest();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLL).getVisibility());
			assertEquals(0, ((ListView) screen.findViewById(R.id.gasCardLV)).getCount());
			assertEquals(0, Bussiness.getGasCardNun(app()));
		}
	}

	@Test
	public void changeCardChecksInputThenServerChangesNumber() {
		newUser();
		String old = zshNumber();
		addCard(R.id.zshBtn, old);
		GasCardDetailActivity detail = openDetail(openList(), 0);
		click(detail, R.id.btn_right);
		GasCardChangeActivity change = follow(detail, GasCardChangeActivity.class);
		// Opening the change screen finishes the detail screen, and the change screen is prefilled
		// with the old number.
		assertTrue(detail.isFinishing());
		assertEquals(old, text(change, R.id.gasCardNumberET));

		type(change, R.id.newGasCardNumberET, zsyNumber());
		type(change, R.id.phoneET, newPhone());
		type(change, R.id.signET, "旧卡损坏");
		// The old card belongs to the second company, so a 16-digit number of the first company is
		// refused as the new number.
		refuses(change, R.id.changeBtn, R.string.please_input_right_gas_card_number);
		String fresh = zshNumber();
		// One extra digit is typed, and the 19-digit filter drops it.
		type(change, R.id.newGasCardNumberET, fresh + "9");
		assertEquals(fresh, text(change, R.id.newGasCardNumberET)); // 19-digit filter
		type(change, R.id.phoneET, "1234567890");
		refuses(change, R.id.changeBtn, R.string.please_input_right_phone);
		type(change, R.id.phoneET, newPhone());
		type(change, R.id.signET, "");
		// With the phone now valid, the empty note is the last check left.
		refuses(change, R.id.changeBtn, R.string.please_input_note);

		type(change, R.id.signET, "旧卡损坏");
		confirm(change, R.id.changeBtn);
		waitForToast(R.string.modfiy_gas_card_success);
		assertTrue(change.isFinishing());
		GasCardDetailActivity changed = openDetail(openList(), 0);
		// Reopening the list and detail shows that the new number came back from the server.
		assertEquals(fresh, text(changed, R.id.gasCardNumberET));
	}

	@Test
	public void buyingScreenAddsCardWhenNoneThenChooserListsOnlyNormalCards() {
		newUser();
		GasCardRechargeActivity recharge = launch(GasCardRechargeActivity.class);
		waitForRequest();
		click(recharge, R.id.selectCardRL);
		// With no card bound, choosing a card on the buying screen sends the user to add one.
		Intent toAdd = shadowOf(recharge).getNextStartedActivity();
		assertEquals(AddGasCardActivity.class.getName(), toAdd.getComponent().getClassName());

		addCard(R.id.zsyBtn, zsyNumber());
		String normal = zshNumber();
		addCard(R.id.zshBtn, normal);
		confirm(openDetail(openList(), 0), R.id.lostBtn); // the first card added
		waitForToast(R.string.lost_gas_card_success);

		click(recharge, R.id.selectCardRL);
		ChooseGasCardActivity chooser = follow(recharge, ChooseGasCardActivity.class);
		waitForRequest();
		ListView lv = chooser.findViewById(R.id.gasCardLV);
		// The chooser leaves out the lost card, so only the second card remains.
		assertEquals(1, lv.getAdapter().getCount());
		// Picking returns RESULT_OK with the card under "GAS_CARD".
		lv.performItemClick(row(chooser, 0), 0, 0);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		GasCardInfo chosen = (GasCardInfo) shadowOf(chooser).getResultIntent().getSerializableExtra("GAS_CARD");
		assertEquals(normal, chosen.getGasAccount());

		click(chooser, R.id.btn_right);
		assertEquals(AddGasCardActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
