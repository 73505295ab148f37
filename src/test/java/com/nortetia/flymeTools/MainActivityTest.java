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

	private static void command(MainActivity main, int id) throws InterruptedException {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(id));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String waitForToast() throws InterruptedException {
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

		perApp.delete();
		ShadowToast.reset();
		command(main, 2);
		assertEquals(main.getString(R.string.restore_successfully), waitForToast());
		assertEquals(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(perApp.toPath()), StandardCharsets.UTF_8));
		assertTrue("the module can read what was restored", perApp.canRead());
	}

	@Test
	public void rebootRestartsTheFrameworkThroughTheRootShell() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		int before = eu.chainfire.libsuperuser.f.commands().size();
		command(main, 3);
		List<String> commands = eu.chainfire.libsuperuser.f.commands();
		assertTrue(commands.subList(before, commands.size()).toString().contains("setprop ctl.restart zygote"));
	}
}
