/*
 * Drives the recharge screen against the in-process server and checks which orders each pay type
 * leaves behind. payBy opens GasCardRechargeActivity, waits for it to load, submits, and picks a
 * pay type in the dialog. orders opens the order list once its loading ends. The paid flags on
 * PayTask and WXPayApi decide whether a payment succeeds, and unpaid resets them after each test
 * so the next test starts unpaid.
 */
package com.fendetro.smartgas.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.fendetro.smartgas.gascard.order.GasCardOrderActivity;
import com.fendetro.smartgas.gascard.order.bean.GasCardOrder;
import com.fendetro.smartgas.gascard.recharge.GasCardRechargeActivity;
import com.tencent.mm.sdk.WXPayApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayBussinessTest extends AppTestCase {

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXPayApi.setPaidForTest(false);
	}

	@Test
	public void alipayAndWechatCreateUnpaidOrdersWechatNeedsItsAppAndOnlyATestMakesThemPaid() {
		userWithCard();
		payBy(R.id.aliPayBtn);
		waitForToast(R.string.pay_cancelled);
		payBy(R.id.wxPayBtn);
		// With no WeChat package installed, the attempt stops with this toast.
		waitForToast(R.string.no_install_wx_client);
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		// Clears the latest toast so that only this payment's toast can satisfy the wait below.
		ShadowToast.reset();
		payBy(R.id.wxPayBtn);
		waitForToast(R.string.pay_cancelled);

		ListView orders = orders();
		// There are two orders, not three, because the WeChat attempt without the app created
		// none. The newest order comes first, so WeChat (payType 3) is above Alipay (payType 1).
		assertEquals(2, orders.getCount());
		assertEquals(3, ((GasCardOrder) orders.getItemAtPosition(0)).getPayType());
		assertEquals(1, ((GasCardOrder) orders.getItemAtPosition(1)).getPayType());
		for (int i = 0; i < 2; i++) {
			assertEquals(1, ((GasCardOrder) orders.getItemAtPosition(i)).getStatus());
		}

		PayTask.setPaidForTest(true);
		WXPayApi.setPaidForTest(true);
		GasCardRechargeActivity recharge = payBy(R.id.aliPayBtn);
		waitForToast(R.string.pay_success);
		// A successful Alipay payment also finishes the recharge screen.
		assertTrue(recharge.isFinishing());
		// The expected text is the same as the toast just shown, so without this reset the wait
		// would pass at once.
		ShadowToast.reset();
		payBy(R.id.wxPayBtn);
		waitForToast(R.string.pay_success);
	}

	@Test
	public void offlineConfirmCreatesTheOrderAndCancelCreatesNone() {
		userWithCard();
		payBy(R.id.offlinePayBtn);
		Dialog confirm = latestDialog();
		// The confirm dialog shows the amount with two decimals and the yuan suffix.
		assertEquals("99.00元", ((TextView) confirm.findViewById(R.id.moneyTV)).getText().toString());
		clickIn(confirm, R.id.cancelBtn);
		assertFalse(confirm.isShowing());
		// Cancelling closed the dialog without creating any order.
		assertEquals(0, orders().getCount());

		GasCardRechargeActivity recharge = payBy(R.id.offlinePayBtn);
		clickIn(latestDialog(), R.id.okBtn);
		waitForToast(R.string.please_pay_offline);
		assertTrue(recharge.isFinishing());
		ListView orders = orders();
		assertEquals(1, orders.getCount());
		assertEquals(2, ((GasCardOrder) orders.getItemAtPosition(0)).getPayType());
	}

	private GasCardRechargeActivity payBy(int payTypeBtn) {
		GasCardRechargeActivity recharge = launch(GasCardRechargeActivity.class);
		waitForRequest();
		click(recharge, R.id.submitBtn);
		clickIn(latestDialog(), payTypeBtn);
		waitForRequest();
		return recharge;
	}

	private ListView orders() {
		GasCardOrderActivity orders = launch(GasCardOrderActivity.class);
		waitForRequest();
		return orders.findViewById(R.id.gasCardOrderLV);
	}
}
