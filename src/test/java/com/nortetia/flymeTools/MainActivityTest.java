/*
 * Drives MainActivity under Robolectric. Menu commands run through command(), which selects an
 * item and confirms the dialog it opens; results are read from the latest toast or from the growth
 * of the shell command list. setUp moves the app's data folder to the phone path through PhoneData
 * and empties the backup folder on external storage, so backup and restore copy between those two
 * trees. Tests that wait for start-up work poll the main looper in 20 ms steps, up to 250 rounds.
 */
package com.nortetia.flymeTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The main screen's commands: backup and restore of the settings files, and the framework
 * restart through the root shell.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private File data;
	private File backup;

	@Before
	public void setUp() throws Exception {
		data = PhoneData.useAppDataDir();
		backup = new File(Environment.getExternalStorageDirectory(), "data/com.nortetia.flymeTools");
		PhoneData.delete(backup);
	}

	/**
	 * Menu ids used here: 1 is backup, 2 restore and 3 the framework restart; each opens a
	 * confirmation whose positive button must be clicked before anything runs.
	 */
	private static void command(MainActivity main, int id) throws InterruptedException {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(id));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String waitForToast() throws InterruptedException {
		// Returns null if no toast appears within about five seconds, and the assertEquals callers
		// then report that.
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void backupThenRestoreCopiesTheSettingsFiles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		File prefs = new File(data, "shared_prefs/com.nortetia.flymeTools_preferences.xml");
		File perApp = new File(data, "apps_prefs/com.example/shared_prefs/com.example_preferences.xml");
		prefs.getParentFile().mkdirs();
		perApp.getParentFile().mkdirs();
		Files.write(prefs.toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
		Files.write(perApp.toPath(), "<map><boolean name=\"x\" value=\"true\" /></map>".getBytes(StandardCharsets.UTF_8));

		command(main, 1);
		assertEquals(main.getString(R.string.backup_successfully), waitForToast());
		File saved = new File(backup, "apps_prefs/com.example/shared_prefs/com.example_preferences.xml");
		assertTrue(saved.exists());
		assertTrue(new File(backup, "shared_prefs/com.nortetia.flymeTools_preferences.xml").exists());

		// Deleting the per-app file before restoring shows that restore recreates it from the
		// backup; its text must equal the saved copy.
		perApp.delete();
		ShadowToast.reset();
		command(main, 2);
		assertEquals(main.getString(R.string.restore_successfully), waitForToast());
		assertEquals(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(perApp.toPath()), StandardCharsets.UTF_8));
		assertTrue("the module can read what was restored", perApp.canRead());
	}

	@Test
	public void aBackupFileThatCannotBeWrittenIsReportedAndTheDialogCloses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		File perApp = new File(data, "apps_prefs/com.example/shared_prefs/com.example_preferences.xml");
		perApp.getParentFile().mkdirs();
		Files.write(perApp.toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
		// A plain file sits where the backup needs the shared_prefs folder, so the per-app file
		// cannot be copied; the test expects the saved_failed toast and the dialog closed.
		File blocking = new File(backup, "apps_prefs/com.example/shared_prefs");
		blocking.getParentFile().mkdirs();
		Files.write(blocking.toPath(), "not a folder".getBytes(StandardCharsets.UTF_8));
		ShadowToast.reset();
		command(main, 1);
		assertEquals(main.getString(R.string.saved_failed), waitForToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theRootShellTakesBusyboxFromTheAppsOwnDataNotFromSharedStorage() throws Exception {
		// A busybox placed only in the external backup folder must not be copied into the app's
		// bin folder; the copy appears only once busybox exists in the app's own files folder.
		File shared = new File(backup, "files/busybox");
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), "#!/bin/sh\n".getBytes(StandardCharsets.UTF_8));
		MainActivity main = started();
		File copy = new File(main.getDir("bin", 0), "busybox");
		assertTrue("a file any app can place is not run as root", !copy.exists());

		File own = new File(data, "files/busybox");
		own.getParentFile().mkdirs();
		Files.write(own.toPath(), "#!/bin/sh\n".getBytes(StandardCharsets.UTF_8));
		started();
		assertTrue(copy.exists());
		// Resets RootShell's shell path to null before later tests run.
		com.nortetia.util2.RootShell.setShellPath(null);
	}

	/**
	 * Starts MainActivity and waits for the must_activation toast, the visible end of start-up
	 * when the module is not activated. The toast is reset first, so an older one does not end the
	 * wait.
	 */
	private static MainActivity started() throws InterruptedException {
		ShadowToast.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		for (int i = 0; i < 250 && !main.getString(R.string.must_activation).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return main;
	}

	/**
	 * With the backup folder emptied in setUp, restore finds nothing and reports no_files_to_copy.
	 */
	@Test
	public void restoreFromAnEmptyBackupSaysSo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		ShadowToast.reset();
		command(main, 2);
		assertEquals(main.getString(R.string.no_files_to_copy), waitForToast());
	}

	/**
	 * Without activation the licence text shows and licensed stays false; the install button only
	 * toasts must_buy and starts no activity.
	 */
	@Test
	public void startUpRefusedLicenceNotActivatedAndInstallGated() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		for (int i = 0; i < 250 && !main.getString(R.string.must_activation).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("the module is not in the installer's list", main.getString(R.string.must_activation), ShadowToast.getTextOfLatestToast());
		android.widget.TextView status = main.findViewById(R.id.license_text);
		assertEquals(android.view.View.VISIBLE, status.getVisibility());
		assertEquals("未授权版本，请购买后使用", status.getText().toString());
		assertTrue(!MainActivity.licensed);

		main.findViewById(R.id.start_install).performClick();
		assertEquals(main.getString(R.string.must_buy), ShadowToast.getTextOfLatestToast());
		assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void missingXposedInstallerOffersTheMarket() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		ShadowLooper.idleMainLooper();
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=de.robv.android.xposed.installer"));
		android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "Store";
		// The market resolver is registered after start-up but before the click, so the OK
		// button's intent can resolve to it.
		org.robolectric.Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
		AlertDialog dialog = null;
		// Picks the last shown AlertDialog whose positive button reads ok; if none matches, dialog
		// stays null and the click below throws, failing the test.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE) != null
					&& main.getString(R.string.ok).equals(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
				dialog = (AlertDialog) d;
			}
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(market.getData(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void aboutOpensFromTheMainScreenAndFiveTapsResetNothingOffTheDevelopersPhone() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		main.findViewById(R.id.link_about).performClick();
		Intent about = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		android.content.SharedPreferences prefs = page.getSharedPreferences("com.nortetia.flymeTools_preferences", 0);
		prefs.edit().putString("purchase_start_key", "trial").commit();
		ShadowToast.reset();
		// Each tap is a down and an up at the same point, 10 ms apart. After five taps, tapCount
		// is 5, while the stored purchase value and the toast stay untouched.
		for (int i = 0; i < 5; i++) {
			long t = android.os.SystemClock.uptimeMillis();
			page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
			page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		}
		assertEquals(5, page.tapCount);
		assertEquals("trial", prefs.getString("purchase_start_key", null));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rebootRestartsTheFrameworkThroughTheRootShell() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// Only commands added after this size are searched, since the list keeps those of earlier
		// tests.
		int before = eu.chainfire.libsuperuser.f.commands().size();
		command(main, 3);
		List<String> commands = eu.chainfire.libsuperuser.f.commands();
		assertTrue(commands.subList(before, commands.size()).toString().contains("setprop ctl.restart zygote"));
	}

	@Test
	public void aStaleModuleEntryIsRewrittenThroughTheRootShellAtStartUp() throws Exception {
		File list = new File(Environment.getDataDirectory(), "data/de.robv.android.xposed.installer/conf/modules.list");
		list.getParentFile().mkdirs();
		// The list already names this package under an apk path that start-up treats as stale, so
		// start-up rewrites the file through the root shell.
		Files.write(list.toPath(), "/data/app/other.module-1.apk\n/data/app/com.nortetia.flymeTools-1.apk\n".getBytes(StandardCharsets.UTF_8));
		int before = eu.chainfire.libsuperuser.f.commands().size();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		List<String> commands = eu.chainfire.libsuperuser.f.commands();
		// Waits until at least two commands have been added, the write and the chmod, or until
		// about five seconds pass.
		for (int i = 0; i < 250 && commands.size() < before + 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		String rewrite = commands.subList(before, commands.size()).toString();
		assertTrue(rewrite, rewrite.contains("> \"" + list.getAbsolutePath() + "\""));
		assertTrue(rewrite.contains("chmod 664 " + list.getAbsolutePath()));
		ShadowLooper.idleMainLooper();
		assertTrue("activated: no warning", !main.getString(R.string.must_activation).equals(ShadowToast.getTextOfLatestToast()));
		// The list lies outside the app data folder that setUp empties, so it is removed here.
		PhoneData.delete(list);
	}
}
