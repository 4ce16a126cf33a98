/*
 * Checks the shared library directly under Robolectric: broadcasts keyed by numeric id, the SQLite
 * helper, the MD5, DES and Triple DES utilities, formatting, device and app info, the loading
 * dialog's timeout, the marquee's timer, image loading and the simple dialog. Receivers log each
 * call into received, an instance field, so each test starts with it empty. The broadcast tests
 * unregister their ids at the end because AppBroadcast keeps registrations in static state.
 */
package com.landanix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.TextView;

import com.bistoreapp.commom.android.lib.R;
import com.landanix.common.broadcast.AppBroadcast;
import com.landanix.common.broadcast.AppBroadcastReceiver;
import com.landanix.common.cache.SQLiteHelper;
import com.landanix.common.constant.SystemConst;
import com.landanix.common.dialog.SimpleDialog;
import com.landanix.common.other.security.ByteUtils;
import com.landanix.common.other.security.DESUtils;
import com.landanix.common.other.security.MD5Utils;
import com.landanix.common.other.security.TDESUtils;
import com.landanix.common.utils.AppUtils;
import com.landanix.common.utils.DeviceUtils;
import com.landanix.common.utils.FormatUtils;
import com.landanix.common.utils.LoadingUtils;
import com.landanix.common.utils.UniversalImageLoader;
import com.landanix.common.widget.MarqueeTextView;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules that programs using the common library rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	private final List<String> received = new ArrayList<>();

	/**
	 * Records the name, the id and the intent's action, or nothing for a null intent. So "b72"
	 * means receiver b got id 72 with no intent.
	 */
	private AppBroadcastReceiver receiver(final String name) {
		return new AppBroadcastReceiver() {
			@Override
			public void onReceive(int receiverId, Intent intent) {
				received.add(name + receiverId + (intent == null ? "" : intent.getAction()));
			}
		};
	}

	@Test
	public void broadcastReachesEachReceiverOnceInOrderUntilUnregistered() {
		AppBroadcastReceiver first = receiver("a");
		AppBroadcastReceiver second = receiver("b");
		// Registering the same receiver twice under one id still delivers to it once, and one
		// receiver can be registered under several ids.
		AppBroadcast.registerReceiver(71, first);
		AppBroadcast.registerReceiver(71, first);
		AppBroadcast.registerReceiver(71, second);
		AppBroadcast.registerReceiver(72, second);

		// Receivers are called in the order they were registered.
		AppBroadcast.sendBroadcast(71, new Intent("x"));
		assertEquals(List.of("a71x", "b71x"), received);

		// Removing one receiver leaves the others on that id. Unregistering the id alone removes
		// all of them, after which a send reaches nobody.
		AppBroadcast.unregisterReceiver(71, first);
		AppBroadcast.sendBroadcast(71);
		AppBroadcast.sendBroadcast(72);
		assertEquals(List.of("a71x", "b71x", "b71", "b72"), received);

		AppBroadcast.unregisterReceiver(71);
		AppBroadcast.sendBroadcast(71);
		assertEquals(4, received.size());
		AppBroadcast.unregisterReceiver(72);
	}

	@Test
	public void receiverThatUnregistersItselfLeavesTheNextOneCalled() {
		// A receiver that removes itself during delivery must not cause the next one to be
		// skipped. b still gets the first broadcast, and the second reaches b alone.
		AppBroadcast.registerReceiver(73, new AppBroadcastReceiver() {
			@Override
			public void onReceive(int receiverId, Intent intent) {
				received.add("a" + receiverId);
				AppBroadcast.unregisterReceiver(73, this);
			}
		});
		AppBroadcast.registerReceiver(73, receiver("b"));
		AppBroadcast.sendBroadcast(73);
		AppBroadcast.sendBroadcast(73);
		assertEquals(List.of("a73", "b73", "b73"), received);
		AppBroadcast.unregisterReceiver(73);
	}

	/**
	 * Creates a single card table with an id key and an account column; upgrades do nothing.
	 */
	static class CardDb extends SQLiteHelper {
		CardDb(Activity activity) {
			super(activity);
		}

		@Override
		protected void onCreateDB(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE card (id INTEGER PRIMARY KEY, account TEXT)");
		}

		@Override
		protected void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns the first column of the first row. It needs the query to yield a row, which a
	 * count(*) always does.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	@Test
	public void sqliteHelperCreatesTablesAndReportsEachStatementsResult() {
		CardDb helper = new CardDb(Robolectric.buildActivity(Activity.class).get());
		// execSQL reports the outcome as a boolean, returning false for a missing table rather
		// than throwing.
		assertTrue(helper.execSQL("INSERT INTO card (account) VALUES ('9000000000000001')"));
		assertFalse(helper.execSQL("INSERT INTO missing VALUES (1)"));
		SQLiteDatabase db = helper.getWritableDatabase();

		assertTrue(helper.checkColumnExists(db, "card", "account"));
		assertFalse(helper.checkColumnExists(db, "card", "owner"));
		// addColumn fills existing rows with the default and quotes text, so the apostrophe
		// survives. The row inserted earlier then matches owner O'Neil and amount 7.
		helper.addColumn(db, "card", "owner", "TEXT", "O'Neil");
		helper.addColumn(db, "card", "amount", "INTEGER", 7);
		assertTrue(helper.checkColumnExists(db, "card", "owner"));
		assertEquals(1, count(db, "SELECT count(*) FROM card WHERE owner = 'O''Neil' AND amount = 7"));

		// deleteTable removes the rows but keeps the table. dropTable removes the table and
		// returns false once it is gone, after which inserts fail.
		assertTrue(helper.deleteTable("card"));
		assertEquals(0, count(db, "SELECT count(*) FROM card"));
		assertTrue(helper.dropTable("card"));
		assertFalse(helper.dropTable("card"));
		assertFalse(helper.execSQL("INSERT INTO card (account) VALUES ('1')"));
	}

	@Test
	public void securityUtilitiesMatchKnownValuesAndRoundTrip() {
		// The digest is upper-case hex, and CheckMD5 also accepts lower case. An empty string
		// gives an empty string rather than a digest.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getMD5("abc"));
		assertTrue(MD5Utils.CheckMD5("abc", "900150983cd24fb0d6963f7d28e17f72"));
		assertEquals("", MD5Utils.getMD5(""));

		byte[] key = ByteUtils.hexString2Bytes("133457799BBCDFF1");
		byte[] plain = ByteUtils.hexString2Bytes("0123456789ABCDEF");
		assertEquals("85E813540F0AB405", ByteUtils.toHexString(DESUtils.encrypt(plain, key)));
		assertArrayEquals(plain, DESUtils.decrypt(DESUtils.encrypt(plain, key), key));
		// Triple DES with both halves equal is single DES, and so is the PBOC MAC of one block.
		byte[] doubleKey = ByteUtils.append(key, key);
		assertArrayEquals(DESUtils.encrypt(plain, key), TDESUtils.encrypt(plain, doubleKey));
		assertEquals("85E813540F0AB405", TDESUtils.MAC_PBOC_TDES("0123456789ABCDEF", "133457799BBCDFF1133457799BBCDFF1"));
		// A 10-byte input still yields one 8-byte MAC, which is 16 hex characters.
		assertEquals(16, TDESUtils.MAC_ECB("0123456789ABCDEF0123", "00112233445566778899AABBCCDDEEFF").length());

		// The string forms round-trip text, including non-ASCII text. Empty input encrypts to
		// empty, and non-hex ciphertext decrypts to the empty string instead of throwing.
		for (String text : new String[] { "gas", "加油卡充值一百元" }) {
			assertEquals(text, DESUtils.decrypt(DESUtils.encrypt(text, "k1"), "k1"));
			assertEquals(text, TDESUtils.decrypt(TDESUtils.encrypt(text, "0123456789abcdef"), "0123456789abcdef"));
		}
		assertEquals("", DESUtils.encrypt("", "k1"));
		assertEquals("", DESUtils.decrypt("not hex", "k1"));

		// 0x0F0F xor 0xFF00 is 0xF00F, with hex accepted in either case. format with 4 and 0 pads
		// the 2-byte BCD 1234 to 4 bytes with zero bytes on the right. Splitting 9 bytes into
		// 8-byte pieces gives 2 pieces.
		assertEquals("F00F", ByteUtils.toHexString(ByteUtils.xor(ByteUtils.hexString2Bytes("0f0f"), ByteUtils.hexString2Bytes("FF00"))));
		assertEquals("12340000", ByteUtils.toHexString(ByteUtils.format(ByteUtils.hexString2BCD("1234"), 4, 0)));
		assertEquals(2, ByteUtils.split(new byte[9], 8, 0).length);
		assertFalse(ByteUtils.isHexString("12G4"));
	}

	@Test
	public void desRefusesCiphertextOfAWrongLength() {
		// Hex ciphertext that is not a whole number of 8-byte blocks decrypts to the empty string.
		// The byte-array form throws IllegalArgumentException for 5 bytes.
		assertEquals("", DESUtils.decrypt("ABCD", "k1"));
		assertEquals("", TDESUtils.decrypt("ABCD", "0123456789abcdef"));
		assertThrows(IllegalArgumentException.class, () -> DESUtils.decrypt(new byte[5], new byte[8]));
	}

	@Test
	public void md5OfAFileWaitsForTheHashInProgress() throws Exception {
		// A named pipe, made with the POSIX mkfifo command, keeps the file hash running while the
		// writer still feeds it, so the text hash starts while another hash is in progress. The
		// text thread is joined for at most 500 ms inside the try, so the pipe gets closed even if
		// that hash waits. Closing the pipe ends the file hash, and then both threads are joined
		// fully; both digests must be correct.
		File fifo = new File(System.getProperty("java.io.tmpdir"), "md5-" + System.nanoTime());
		new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
		final String[] hashes = new String[2];
		Thread file = new Thread(() -> hashes[0] = MD5Utils.getBigFileMD5(fifo.getPath()));
		Thread text = new Thread(() -> hashes[1] = MD5Utils.getMD5("abc"));
		file.start();
		try (FileOutputStream out = new FileOutputStream(fifo)) {
			out.write("abc".repeat(50000).getBytes()); // returns once most of it has been hashed
			text.start();
			text.join(500);
		}
		file.join();
		text.join();
		fifo.delete();
		assertEquals("900150983CD24FB0D6963F7D28E17F72", hashes[1]);
		assertEquals(MD5Utils.getMD5("abc".repeat(50000)), hashes[0]);
	}

	@Test
	public void checkFileMd5ComparesReadableFilesOnly() throws Exception {
		File dir = Files.createTempDirectory("md5").toFile();
		File a = new File(dir, "a");
		File b = new File(dir, "b");
		Files.write(a.toPath(), "gas".getBytes());
		Files.write(b.toPath(), "gas".getBytes());
		// Two files with equal content match by both methods. Missing files compare unequal rather
		// than throwing.
		assertTrue(MD5Utils.CheckFileMD5(a.getPath(), b.getPath()));
		assertTrue(MD5Utils.CheckBigFileMD5(a.getPath(), b.getPath()));
		assertFalse(MD5Utils.CheckFileMD5(dir + "/missing1", dir + "/missing2"));
		assertFalse(MD5Utils.CheckBigFileMD5(dir + "/missing1", dir + "/missing2"));
	}

	@Test
	public void formatUtilsSizesRoundingAndSpaces() {
		// Sizes below 1024 are shown in bytes. Larger sizes divide by 1024 per unit and keep one
		// decimal, so 1536 gives 1.5K. roundUp keeps two decimals, so 2.6751 becomes 2.68.
		assertEquals("1023Byte", FormatUtils.formatDataSize(1023));
		assertEquals("1.5K", FormatUtils.formatDataSize(1536));
		assertEquals("1.0M", FormatUtils.formatDataSize(1024 * 1024));
		assertEquals("2.0G", FormatUtils.formatDataSize(2L * 1024 * 1024 * 1024));
		assertEquals("1.0T", FormatUtils.formatDataSize(1024L * 1024 * 1024 * 1024));
		assertEquals(2.68, FormatUtils.roundUp(2.6751), 0);
		assertEquals("6222000011", FormatUtils.removeAllSpace(" 6222  0000 11"));
		assertTrue(FormatUtils.formatDate("yyyy-MM-dd").matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void isRootReadsRoSecure() {
		// isRoot reports root when ro.secure is 0 and not when it is 1.
		ShadowSystemProperties.override("ro.secure", "1");
		assertFalse(DeviceUtils.isRoot());
		ShadowSystemProperties.override("ro.secure", "0");
		assertTrue(DeviceUtils.isRoot());
	}

	@Test
	public void resourceUriOfAnUnknownIdInAnAppIsNull() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		assertNotNull(AppUtils.getResourceUri(activity, activity.getApplicationInfo(), R.drawable.loading));
		// An id that matches no resource gives null rather than a URI.
		assertNull(AppUtils.getResourceUri(activity, activity.getApplicationInfo(), 0x7f7f0000));
	}

	@Test
	public void systemConstInitReadsDeviceAndAppValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SystemConst.init(activity, "Demo");
		assertEquals("Demo", SystemConst.APP_NAME);
		assertEquals("android", SystemConst.PLATFORM);
		assertEquals(activity.getPackageName(), SystemConst.PACKAGENAME);
		assertEquals(1, SystemConst.VERSIONCODE);
		assertEquals("1.0", SystemConst.VERSIONAME);
		assertEquals(activity.getApplicationContext(), SystemConst.CONTENT);
		assertTrue(SystemConst.SCREEN_WIDTH > 0 && SystemConst.SCREEN_HEIGHT > 0 && SystemConst.SCREEN_DENSITY > 0);
	}

	@Test
	public void loadingShownAgainOutlivesTheTimeoutOfTheOneDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dismissed dialog's timeout must not close the newer one. The second dialog, shown at
		// 10 s, is still up at 25 s and gone by 30 s, so its timeout falls between 15 and 20 s
		// after it was shown.
		LoadingUtils.showLoading(activity, R.drawable.loading);
		LoadingUtils.dismissLoading();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		LoadingUtils.showLoading(activity, R.drawable.loading);
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(LoadingUtils.loadingDialog.isShowing());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(LoadingUtils.loadingDialog);
	}

	@Test
	public void marqueeGivenTextBeforeAttachingRunsOneScrollLoop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] ticks = new int[1];
		MarqueeTextView view = new MarqueeTextView(activity, null) {
			@Override
			public void invalidate() {
				ticks[0]++;
				super.invalidate();
			}
		};
		view.setText("gas card news");
		activity.setContentView(view);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The count restarts at 1 s, so the window covers 1000 to 2300 ms. The eleven ticks are
		// those 30 ms apart from 2000 to 2300, which shows one scroll loop starting at 2 s rather
		// than one per setText and attach.
		ticks[0] = 0;
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS); // ticks at 2000, 2030, ... 2300 ms
		assertEquals(11, ticks[0]);
	}

	@Test
	public void localImageWithoutAPathShowsThePlaceholder() {
		ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).get());
		view.setTag("/sdcard/card.png");
		// A null path shows the placeholder resource even though the view's tag names a file.
		UniversalImageLoader.loadLocalImage(view, null, R.drawable.loading);
		assertEquals(R.drawable.loading, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageDiskCacheIsBoundedBySize() {
		// ImageLoader is a singleton, so any earlier configuration is destroyed first and
		// getImageLoader builds a new one here.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader loader = new UniversalImageLoader().getImageLoader(Robolectric.buildActivity(Activity.class).get());
		// The disk cache is the size-bounded LruDiskCache, kept in a fixed directory on external
		// storage.
		assertTrue(loader.getDiskCache() instanceof LruDiskCache);
		assertEquals(new File("/sdcard/UniversalImageLoader/cache"), loader.getDiskCache().getDirectory());
	}

	@Test
	public void simpleDialogShowsItsTextsAndCancelsWithoutNegativeListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> clicks = new ArrayList<>();
		SimpleDialog dialog = new SimpleDialog.Builder(activity).setTitle("T").setMessage("M")
				.setPositiveButton("Go", new SimpleDialog.OnClickListener() {
					@Override
					public void onClick(SimpleDialog d, android.view.View v) {
						clicks.add("go");
					}
				}).setNegativeButton("Stop", null).show();
		assertEquals("T", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
		assertEquals("M", ((TextView) dialog.findViewById(R.id.messageTV)).getText().toString());
		assertEquals("Stop", ((TextView) dialog.findViewById(R.id.cancelBtn)).getText().toString());

		// The positive button runs its listener and leaves the dialog open. The negative button,
		// with a null listener, just dismisses it.
		dialog.findViewById(R.id.okBtn).performClick();
		assertEquals(List.of("go"), clicks);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
	}
}
