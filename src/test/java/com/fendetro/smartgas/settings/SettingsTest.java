/*
 * Tests the settings screen. The FAQ opens a web page; the service phone dialog's OK places a
 * call; the about screen shows the version; feedback needs text before it is sent. The update
 * check downloads with a percentage and keeps no file when the download is not an APK.
 * removeDownloads empties the download folder after each test, so files from one test cannot
 * affect another.
 */
package com.fendetro.smartgas.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fendetro.smartgas.AppTestCase;
import com.fendetro.smartgas.R;
import com.landanix.common.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;

import java.io.File;

public class SettingsTest extends AppTestCase {

	private static final int TITLE = com.bistoreapp.commom.android.lib.R.id.titleTV;
	private static final int OK = com.bistoreapp.commom.android.lib.R.id.okBtn;
	private static final File DOWNLOADS = new File("/sdcard/smartGas");

	@After
	public void removeDownloads() {
		File[] files = DOWNLOADS.listFiles();
		// listFiles returns null when the folder does not exist, and the loop condition handles
		// that. The folder itself can be deleted only once it is empty.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		DOWNLOADS.delete();
	}

	@Test
	public void faqServicePhoneAndAbout() {
		SettingsActivity settings = launch(SettingsActivity.class);
		click(settings, R.id.faqLL);
		assertEquals(string(R.string.faq), text(follow(settings, WebViewActivity.class), R.id.tv_title));

		click(settings, R.id.callPhoneLL);
		assertEquals(string(R.string.service_phone), dialogText(TITLE));
		clickIn(latestDialog(), OK);
		Intent call = shadowOf(settings).getNextStartedActivity();
		// ACTION_CALL with a tel: URI calls the number directly, and the dialog is expected to
		// close once the call starts.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + string(R.string.service_phone_number)), call.getData());
		assertFalse(latestDialog().isShowing());

		click(settings, R.id.aboutLL);
		assertEquals("V1.0", text(follow(settings, AboutActivity.class), R.id.versionTV));
	}

	@Test
	public void feedbackIsCheckedAndSentWithItsText() {
		newUser();
		SettingsActivity settings = launch(SettingsActivity.class);
		click(settings, R.id.feedbackLL);
		FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
		click(feedback, R.id.submitBtn);
		waitForToast(R.string.please_input_you_feedback);
		type(feedback, R.id.feedbackET, "加油卡充值到账很快");
		click(feedback, R.id.submitBtn);
		waitForToast(R.string.send_feedback_sucess);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void checkUpdateDownloadsWithProgressAndRejectsANonApk() {
		SettingsActivity settings = launch(SettingsActivity.class);
		click(settings, R.id.checkUpdate);
		waitForRequest();
		assertEquals(string(R.string.check_update), dialogText(TITLE));
		Dialog offer = latestDialog();
		clickIn(offer, OK);
		assertFalse(offer.isShowing());
		Dialog download = latestDialog();
		TextView percent = (TextView) download.findViewById(R.id.percentTV);
		// The progress dialog closes when the download ends, and 100% confirms it ran to
		// completion. Neither the final file nor the .temp file may remain, because the content is
		// rejected as not an APK.
		waitUntil("download end", () -> !download.isShowing());
		assertEquals("100%", percent.getText().toString());
		assertFalse(new File(DOWNLOADS, "SmartGas_2.apk").exists());
		assertFalse(new File(DOWNLOADS, "SmartGas_2.apk.temp").exists());
	}

	private static String dialogText(int id) {
		return ((TextView) latestDialog().findViewById(id)).getText().toString();
	}
}
