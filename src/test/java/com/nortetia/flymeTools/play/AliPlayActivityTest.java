/*
 * Drives the purchase screen end to end against a local OSS server and the BmobPay test switch.
 * The server and its bucket folder live for the whole class, while each test starts unpaid with an
 * empty bucket and a fresh OSS client aimed at that server. Tests sign in through the shadowed
 * account and telephony services, open the activity, click its buttons and wait with settle().
 * They then check every place a purchase record is kept: the main preferences, Settings.System,
 * the external .dat file and the bucket.
 */
package com.nortetia.flymeTools.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bmob.pay.tool.BmobPay;
import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ossserver.OssServer;

/**
 * The purchase screen with the Bmob stand-in (unpaid unless a test says paid) and the OSS
 * stand-in serving the purchase bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPlayActivityTest {
	/**
	 * The signed-in account; a payment uploads a bucket object named after it and writes
	 * files/<account>.dat.
	 */
	private static final String ACCOUNT = "3000003";
	/**
	 * Device id reported by the shadowed TelephonyManager; the activation key is ACCOUNT followed
	 * directly by this value.
	 */
	private static final String DEVICE = "860000000000001";
	/**
	 * Folder under the server root named OssManager.appFolder; uploads land here, and setUp
	 * empties it so a count of 0 means nothing was uploaded.
	 */
	private static File bucket;
	private static OssServer server;
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		// A temporary folder under "target", relative to the working directory, so the test output
		// holds the served files.
		File root = Files.createTempDirectory(new File("target").toPath(), "oss").toFile();
		bucket = new File(root, OssManager.appFolder);
		bucket.mkdirs();
		server = new OssServer(root);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		// Dropping the client here keeps the next test class from reusing one built for this
		// stopped server.
		forgetOssClient();
	}

	/** The OSS client is made once per process: the next test's server gets its own. */
	private static void forgetOssClient() throws Exception {
		// The client is a private static "instance" cleared by reflection; renaming that field
		// makes every setUp fail with NoSuchFieldException.
		Field instance = OssManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		// The endpoint must be set before the client is forgotten, so the client made next reads
		// this server's url.
		System.setProperty("flymetools.oss.endpoint", server.url());
		forgetOssClient();
		// listFiles would be null if the folder were gone, but startServer made it; only top-level
		// files are removed, and a non-empty subfolder would survive.
		for (File f : bucket.listFiles()) {
			f.delete();
		}
		PhoneData.useAppDataDir();
		PhoneData.delete(ThemeFiles.getExternalDataFile(""));
		app = RuntimeEnvironment.getApplication();
		// Each test starts unpaid; tearDown resets the flag too, so a paid test never leaks into
		// another class.
		BmobPay.setPaidForTest(false);
	}

	@After
	public void tearDown() {
		BmobPay.setPaidForTest(false);
	}

	private void signIn() {
		// Without an account of this type, the phone-state permissions and a device id, the screen
		// shows no_account and disables its buttons.
		shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.meizu.account"));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	private static AliPlayActivity open() throws Exception {
		// setup() runs create, start and resume; the purchase check then runs in the background,
		// which is why settle() follows.
		AliPlayActivity activity = Robolectric.buildActivity(AliPlayActivity.class, new Intent()).setup().get();
		settle();
		return activity;
	}

	/** Lets the background check and the main looper finish. */
	private static void settle() throws Exception {
		// 25 rounds of 20 ms give background work about half a second of wall time, idling the
		// main looper each round so posted results land; slower work leaves the assertions racing
		// it.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private SharedPreferences mainPreferences() {
		// The preferences that hold the record, the key under app_sign_key and flyme_account.
		return app.getSharedPreferences(ThemeFiles.appDir + "_preferences", 0);
	}

	private boolean isPurchased() {
		// The APK path is passed because the record check compares against the package's
		// signature.
		return PaymentManager.isPurchased(mainPreferences(), app.getResources(), app.getPackageResourcePath());
	}

	private static boolean buttonsOn(AliPlayActivity activity) {
		// True only when both pay buttons are enabled; one disabled button counts as off.
		return activity.findViewById(R.id.ali_play).isEnabled() && activity.findViewById(R.id.wx_play).isEnabled();
	}

	@Test
	public void withoutAccountTheButtonsAreOff() throws Exception {
		AliPlayActivity activity = open();
		assertFalse(buttonsOn(activity));
		assertFalse(activity.findViewById(R.id.activation).isEnabled());
		assertEquals(app.getString(R.string.no_account), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidAnswersLeaveNoRecordAndTheWeChatPluginIsOffered() throws Exception {
		signIn();
		AliPlayActivity activity = open();
		assertTrue(buttonsOn(activity));
		activity.findViewById(R.id.ali_play).performClick();
		settle();
		// An unpaid answer surfaces as error code -1 with message "not paid".
		assertEquals("错误码：-1,信息：not paid", ShadowToast.getTextOfLatestToast());
		// The order id is cached before its result arrives; digits are stripped, so only the
		// "standin-" prefix is compared.
		assertEquals("the order id is cached", "standin-", new String(Files.readAllBytes(activity.purchaseCacheFile.toPath()), StandardCharsets.UTF_8).replaceAll("\\d", ""));

		// The WeChat button offers a plugin dialog; accepting it must start an APK install intent
		// for a file that exists.
		activity.findViewById(R.id.wx_play).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).exists());

		// The unpaid flow leaves no record key, no upload and the buttons still usable.
		assertNull(mainPreferences().getString("app_sign_key", null));
		assertEquals(0, bucket.list().length);
		assertTrue(buttonsOn(activity));
	}

	@Test
	public void aPaymentIsRecordedEverywhereAndUploaded() throws Exception {
		signIn();
		AliPlayActivity activity = open();
		// Paid is switched on after opening, so the opening check saw unpaid and enabled the
		// buttons.
		BmobPay.setPaidForTest(true);
		activity.findViewById(R.id.ali_play).performClick();
		settle();
		assertFalse(buttonsOn(activity));
		assertEquals(app.getString(R.string.is_buy), ShadowToast.getTextOfLatestToast());

		// The record is stored under a key that is itself stored under app_sign_key; the same text
		// must appear in Settings.System, the external .dat file and the bucket.
		String key = mainPreferences().getString("app_sign_key", null);
		String record = mainPreferences().getString(key, null);
		assertNotNull(record);
		assertEquals(ACCOUNT, mainPreferences().getString("flyme_account", null));
		assertEquals(record, Settings.System.getString(app.getContentResolver(), key));
		File file = ThemeFiles.getExternalDataFile("files/" + ACCOUNT + ".dat");
		assertEquals(record, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(bucket, ACCOUNT).exists());
		assertFalse("the record holds no plain account", record.contains(ACCOUNT));
	}

	@Test
	public void theAccountKeyIsCopied() throws Exception {
		signIn();
		AliPlayActivity activity = open();
		activity.findViewById(R.id.activation).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// No separator between the two parts: "3000003" plus "860000000000001".
		assertEquals(ACCOUNT + DEVICE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void cachedOrdersAreCheckedAgainOnFocus() throws Exception {
		signIn();
		AliPlayActivity activity = open();
		// The cache holds order ids separated by '|'; regaining focus checks them again.
		Files.write(activity.purchaseCacheFile.toPath(), "order-a|order-b".getBytes(StandardCharsets.UTF_8));
		activity.onWindowFocusChanged(true);
		settle();
		// While still unpaid the cached ids are kept for a later try; once paid, the file is
		// deleted and the purchase recorded.
		assertTrue("unpaid orders are kept", activity.purchaseCacheFile.exists());

		BmobPay.setPaidForTest(true);
		activity.onWindowFocusChanged(true);
		settle();
		assertFalse(activity.purchaseCacheFile.exists());
		assertNotNull(mainPreferences().getString("app_sign_key", null));
		assertFalse(buttonsOn(activity));
	}

	/**
	 * The record carries the APK's signature, which AppVerifier reads through PackageParser's
	 * pre-Android-9 methods; SDK 35 has neither them nor a signed APK here, so no record verifies:
	 * a stored record, this account's or another's, and a broken one are all refused.
	 */
	@Test
	public void storedRecordsAreRefusedWithoutTheSignature() throws Exception {
		signIn();
		AliPlayActivity activity = open();
		BmobPay.setPaidForTest(true);
		activity.findViewById(R.id.ali_play).performClick();
		settle();
		BmobPay.setPaidForTest(false);
		// Three refusals in turn: the genuine record, the same record with another account, and a
		// corrupted record under the right account.
		assertFalse(isPurchased());
		mainPreferences().edit().putString("flyme_account", "2000002").commit();
		assertFalse(isPurchased());
		String key = mainPreferences().getString("app_sign_key", null);
		mainPreferences().edit().putString("flyme_account", ACCOUNT).putString(key, "broken").commit();
		assertFalse(isPurchased());

		// With the external copy corrupted as well, a freshly opened screen still offers purchase.
		Files.write(ThemeFiles.getExternalDataFile("files/" + ACCOUNT + ".dat").toPath(), "broken".getBytes(StandardCharsets.UTF_8));
		assertTrue("reopened: not bought", buttonsOn(open()));
	}
}
