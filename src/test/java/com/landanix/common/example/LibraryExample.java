/*
 * Runs the common library's calls inside a Robolectric-built activity and prints what each
 * returns. It covers system constants, a broadcast that is registered, sent and unregistered,
 * table work through a SQLiteHelper subclass, the cipher, MAC, MD5 and byte helpers, formatting, a
 * dialog clicked through its OK button, and a marquee text view. The calls share one activity,
 * which serves as the context for all of them. The order matters in two places: SystemConst.init
 * comes before its fields are read, and the table is created before the column and row steps run.
 */
package com.landanix.common.example;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.landanix.common.broadcast.AppBroadcast;
import com.landanix.common.broadcast.AppBroadcastConst;
import com.landanix.common.broadcast.AppBroadcastReceiver;
import com.landanix.common.cache.SQLiteHelper;
import com.landanix.common.constant.SystemConst;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.security.ByteUtils;
import com.landanix.common.other.security.DESUtils;
import com.landanix.common.other.security.MD5Utils;
import com.landanix.common.other.security.TDESUtils;
import com.landanix.common.utils.FormatUtils;
import com.landanix.common.widget.MarqueeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a program using the common library would write: each call runs in the host and prints its
 * result. Run it with the README's example command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/** A caller's database: its own tables, created by the helper on first use. */
	static class FuelDb extends SQLiteHelper {
		/**
		 * Hands the activity to the helper, which is the context it opens the database with.
		 */
		FuelDb(Activity activity) {
			super(activity);
		}

		@Override
		protected void onCreateDB(SQLiteDatabase db) {
			// The table has no price column on purpose, so the later addColumn call visibly
			// changes what checkColumnExists prints.
			db.execSQL("CREATE TABLE refuel (id INTEGER PRIMARY KEY, card TEXT)");
		}

		/**
		 * Left empty, so a version change keeps the existing tables as they are.
		 */
		@Override
		protected void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Test
	public void run() {
		// setup() takes the activity through its start-up lifecycle, so the dialog and views built
		// later have a live window and resources.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Must run before the fields below are printed, since they are the values this call sets
		// up.
		SystemConst.init(activity, "FuelDemo");
		print("SystemConst", SystemConst.APP_NAME + " " + SystemConst.PACKAGENAME + " v" + SystemConst.VERSIONAME + " ("
				+ SystemConst.VERSIONCODE + "), " + SystemConst.BRAND + " " + SystemConst.MODEL + ", Android " + SystemConst.RELEASE
				+ ", " + SystemConst.SCREEN_WIDTH + "x" + SystemConst.SCREEN_HEIGHT + " @" + SystemConst.SCREEN_DENSITY);

		AppBroadcastReceiver receiver = new AppBroadcastReceiver() {
			@Override
			public void onReceive(int receiverId, Intent intent) {
				print("AppBroadcast", "received id " + receiverId + ": " + intent.getStringExtra("card"));
			}
		};
		// The same id is used to register, send and unregister, so delivery is keyed by this
		// constant.
		AppBroadcast.registerReceiver(AppBroadcastConst.BROADCAST_TEST, receiver);
		AppBroadcast.sendBroadcast(AppBroadcastConst.BROADCAST_TEST, new Intent().putExtra("card", "9000000000000001"));
		AppBroadcast.unregisterReceiver(AppBroadcastConst.BROADCAST_TEST, receiver);
		// This Intent carries no card extra, so a delivery here would print null rather than the
		// card number.
		AppBroadcast.sendBroadcast(AppBroadcastConst.BROADCAST_TEST, new Intent());
		print("AppBroadcast", "after unregister nothing more is received");

		FuelDb db = new FuelDb(activity);
		print("SQLiteHelper.execSQL", db.execSQL("INSERT INTO refuel (card) VALUES ('9000000000000001')"));
		SQLiteDatabase database = db.getWritableDatabase();
		// Printed before addColumn, so the two prints show the column's state before and after.
		print("SQLiteHelper.checkColumnExists(price)", db.checkColumnExists(database, "refuel", "price"));
		db.addColumn(database, "refuel", "price", "INTEGER", 300);
		print("SQLiteHelper.addColumn(price) then checkColumnExists", db.checkColumnExists(database, "refuel", "price"));
		Cursor cursor = database.rawQuery("SELECT count(*), sum(price) FROM refuel", null);
		cursor.moveToFirst();
		print("rows, sum(price) with the default", cursor.getInt(0) + ", " + cursor.getInt(1));
		// Closed before the table is emptied and dropped, so no open cursor still reads it.
		cursor.close();
		print("SQLiteHelper.deleteTable", db.deleteTable("refuel"));
		print("SQLiteHelper.dropTable", db.dropTable("refuel"));
		// The table is already gone here, so this shows what dropTable returns for a missing
		// table.
		print("SQLiteHelper.dropTable again", db.dropTable("refuel"));

		// The key is 8 characters, the size of a DES key; decrypting with the same key should give
		// back the plain text.
		String des = DESUtils.encrypt("gas card", "key12345");
		print("DES", des + " -> " + DESUtils.decrypt(des, "key12345"));
		String tdes = TDESUtils.encrypt("gas card", "0123456789abcdef");
		print("3DES", tdes + " -> " + TDESUtils.decrypt(tdes, "0123456789abcdef"));
		// Both MAC calls take hex strings: the first argument is 16 hex digits (8 bytes) and the
		// second is 32 (16 bytes).
		print("MAC_PBOC_TDES", TDESUtils.MAC_PBOC_TDES("0123456789ABCDEF", "00112233445566778899AABBCCDDEEFF"));
		// Its first argument is 20 hex digits, which is 10 bytes and not a whole number of 8-byte
		// blocks.
		print("MAC_ECB", TDESUtils.MAC_ECB("0123456789ABCDEF0123", "00112233445566778899AABBCCDDEEFF"));
		print("MD5", MD5Utils.getMD5("abc"));
		// Byte by byte, 0x0F xor 0xFF is 0xF0 and 0x0F xor 0x00 is 0x0F, so the result is the
		// bytes F0 0F.
		print("ByteUtils", ByteUtils.toHexString(ByteUtils.xor(ByteUtils.hexString2Bytes("0F0F"), ByteUtils.hexString2Bytes("FF00"))));

		// 1536 bytes is exactly 1.5 × 1024, a case that sits between whole units.
		print("FormatUtils", FormatUtils.formatDate("yyyy-MM-dd") + ", " + FormatUtils.formatDataSize(1536) + ", "
				+ FormatUtils.roundUp(3.14159) + ", " + FormatUtils.removeAllSpace("6222 0000 1111"));

		SimpleDialog dialog = new SimpleDialog.Builder(activity).setTitle("Refuel").setMessage("Recharge 100 yuan?")
				.setPositiveButton("OK", new SimpleDialog.OnClickListener() {
					@Override
					public void onClick(SimpleDialog d, View v) {
						print("SimpleDialog", "OK pressed");
						// Dismissing inside the listener is what makes the print after the click
						// read false.
						d.dismiss();
					}
				}).setNegativeButton("Later", null).show();
		print("SimpleDialog showing", dialog.isShowing());
		// Finds the button by the library's resource id and clicks it, which runs the listener
		// without any real touch.
		dialog.findViewById(com.bistoreapp.commom.android.lib.R.id.okBtn).performClick();
		print("SimpleDialog showing after OK", dialog.isShowing());

		// The two-argument constructor needs an AttributeSet, so one is taken from a library
		// layout's parser, which has not been advanced to any element.
		AttributeSet attrs = Xml.asAttributeSet(activity.getResources().getLayout(com.bistoreapp.commom.android.lib.R.layout.loading_dialog));
		MarqueeTextView marquee = new MarqueeTextView(activity, attrs);
		marquee.setText("Recharge offers this week");
		print("MarqueeTextView", "scrolls its text, TextView text now '" + marquee.getText() + "'");
	}

	private static void print(String what, Object result) {
		System.out.println(what + ": " + result);
	}
}
