/*
 * Checks the message centre behind the home screen's right button. A logged-out user is sent to
 * login; for a new account the button shows the unread icon until every message has been read.
 * Tapping a message opens a dialog whose OK button leads to an order's details, or to the redeem
 * screen with the code filled in. The card and order for the second test are created by direct
 * HTTP calls to the API, through api, using the logged-in token.
 */
package com.fendetro.smartgas.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.business.Bussiness;
import com.fendetro.smartgas.coupon.ExchangeCodeActivity;
import com.fendetro.smartgas.gascard.order.GasCardOrderDetailsActivity;
import com.fendetro.smartgas.login.LoginActivity;
import com.fendetro.smartgas.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class MessageTest extends AppTestCase {

	private static final int OK = com.bistoreapp.commom.android.lib.R.id.okBtn;

	@Test
	public void unreadMarkListReadAndPullToRefresh() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.btn_right);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		newUser();
		MainActivity home = launch(MainActivity.class);
		// icon reads the resource the button's background was created from: icon_message_sel while
		// news is unread, icon_message_nor once it has all been read.
		waitUntil("unread mark", () -> icon(home) == R.drawable.icon_message_sel);
		click(home, R.id.btn_right);
		MessageActivity messages = follow(home, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.msgLV);
		// A new account starts with two messages. Each is tapped and its dialog dismissed, which
		// marks it read.
		assertEquals(2, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			tap(list, i);
			latestDialog().dismiss();
		}
		// the reads are sent without waiting; pull until the refreshed news shows them
		waitUntil("all read", () -> {
			// Each attempt pulls the content view down to refresh the home news, then checks the
			// icon again.
			pull(home.findViewById(R.id.contentView));
			return icon(home) == R.drawable.icon_message_nor;
		});
	}

	@Test
	public void redeemCodeAndOrderMessagesOpenTheirScreens() throws IOException {
		newUser();
		String token = Bussiness.getToken(RuntimeEnvironment.getApplication());
		// The account is 9 followed by the nanosecond clock modulo 10^15, zero-padded to 15
		// digits, so each run binds a new card. A remainder of 1234 gives 9000000000001234.
		String card = api(token, "addGasCard", "company=" + URLEncoder.encode("中国石油", StandardCharsets.UTF_8)
				+ "&gasAccount=9" + String.format("%015d", System.nanoTime() % 1000000000000000L) + "&owner=A&phone=13900000000");
		String gasId = JsonParser.parseString(card).getAsJsonObject().getAsJsonObject("object").get("gasId").getAsString();
		JsonObject order = JsonParser.parseString(api(token, "createOrder",
				"gasId=" + gasId + "&productId=101&payType=3&sum=99")).getAsJsonObject().getAsJsonObject("object");

		MainActivity home = launch(MainActivity.class);
		waitUntil("news", () -> icon(home) == R.drawable.icon_message_sel);
		click(home, R.id.btn_right);
		MessageActivity messages = follow(home, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.msgLV);

		// Position 0 holds the message for the order just created, and position 1 the redeem-code
		// message.
		tap(list, 0);
		assertEquals(string(R.string.view_details), text(latestDialog(), OK));
		clickIn(latestDialog(), OK);
		GasCardOrderDetailsActivity details = follow(messages, GasCardOrderDetailsActivity.class);
		// The details screen loads the order by itself, so its id is read only after that request
		// finishes.
		waitForRequest();
		assertEquals(order.get("orderId").getAsString(), text(details, R.id.orderIdTV));

		tap(list, 1);
		assertEquals(string(R.string.exchange_now), text(latestDialog(), OK));
		clickIn(latestDialog(), OK);
		assertEquals("SGNEW10", text(follow(messages, ExchangeCodeActivity.class), R.id.exchangeCodeET));
	}

	private static int icon(Activity home) {
		return shadowOf(home.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Drags from y 10 to y 400 at x 100 with down, move and up events, then idles the main looper
	 * so the refresh this triggers can run.
	 */
	private static void pull(View view) {
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets up what only other screens make (a card and an order) straight at the server. */
	private static String api(String token, String name, String query) throws IOException {
		URL url = new URL("http://203.0.113.10/api/" + name + ".do?token=" + token + "&" + query);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
