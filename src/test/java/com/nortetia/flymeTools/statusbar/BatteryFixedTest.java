/*
 * Checks the battery core editor as the status bar settings open it. The editor is reached through
 * the "battery_fixed" preference's intent, then saved through its options menu. The editor refuses
 * to save until both battery pictures exist in the density folder of the SystemUI theme directory.
 * After a save, the written status_bar_config.xml is fed back through SystemUIResourceExt to prove
 * the hook reads the same insets and direction.
 */
package com.nortetia.flymeTools.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;

import de.robv.android.xposed.XSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The battery core editor, from the status bar settings: it saves the insets and fill direction
 * where the SystemUI hook reads them, and only once the theme's battery pictures were found.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryFixedTest {
	/**
	 * Theme folder the editor reads pictures from and writes status_bar_config.xml into; setUp
	 * deletes it so no picture from another test is found.
	 */
	private File theme;

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
		theme = new File(Environment.getExternalStorageDirectory(), "data/com.nortetia.flymeTools/com.android.systemui");
		PhoneData.delete(theme);
	}

	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A blank 20x10 PNG: only its presence and decodability matter, not its pixels.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static BatteryFixed openFromStatusBarSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		// Idling lets the settings fragment attach before it is looked up by container id.
		ShadowLooper.idleMainLooper();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		Intent link = fragment.findPreference("battery_fixed").getIntent();
		// The editor gets exactly the intent the settings entry carries, extras included.
		return Robolectric.buildActivity(BatteryFixed.class, link).setup().get();
	}

	private static void save(BatteryFixed editor) {
		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		// Item 0 is the save action and only exists after onCreateOptionsMenu has filled the menu.
		editor.onOptionsItemSelected(menu.findItem(0));
	}

	@Test
	public void withoutTheThemePicturesNothingIsSaved() {
		BatteryFixed editor = openFromStatusBarSettings();
		assertEquals(editor.getString(R.string.not_found_picture), ShadowToast.getTextOfLatestToast());
		save(editor);
		assertFalse(new File(theme, "status_bar_config.xml").exists());
	}

	@Test
	public void savesTheInsetsAndDirectionItWasGiven() throws Exception {
		// Pictures must sit in the folder for the current density, e.g. a densityDpi of 160 gives
		// drawable-160dpi.
		int dpi = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi;
		File drawables = new File(theme, "drawable-" + dpi + "dpi");
		picture(new File(drawables, "stat_sys_battery_background.png"));
		picture(new File(drawables, "stat_sys_battery_core.png"));
		BatteryFixed editor = openFromStatusBarSettings();
		// Two taps grow the left inset, which is why it is later asserted above 0.
		editor.findViewById(R.id.add_pos).performClick();
		editor.findViewById(R.id.add_pos).performClick();
		((android.widget.RadioButton) editor.findViewById(R.id.top_to_bottom)).setChecked(true);
		save(editor);
		File config = new File(theme, "status_bar_config.xml");
		assertTrue(config.exists());
		XSharedPreferences read = new XSharedPreferences(config);
		// Choosing top_to_bottom is stored as "bottom".
		assertEquals("bottom", read.getString("battery_core_direction", null));
		assertTrue("the left inset grew", read.getFloat("battery_core_left", 0) > 0);

		// Turning on resource replacement in the hook's preferences makes SystemUIResourceExt load
		// the battery config.
		PhoneData.writeSettings(com.nortetia.xposed.utils.SharedUtils.getSharedPreferences().getFile(),
				"<boolean name=\"" + com.nortetia.util2.PreferenceKeys.PREF_RESOURCES_REPLACE + "\" value=\"true\" />\n");
		com.nortetia.xposed.resourceHook.SystemUIResourceExt systemUi = new com.nortetia.xposed.resourceHook.SystemUIResourceExt();
		de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam param =
				new de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam();
		param.packageName = com.nortetia.xposed.resourceHook.SystemUIResource.PACKAGE_NAME;
		param.res = new android.content.res.XResources(editor.getResources());
		// Module resources come from target/resources.ap_, which must already exist in the test
		// output.
		systemUi.initHook(param, android.content.res.XModuleResources.createInstance(new File("target/resources.ap_").getAbsolutePath(), null),
				com.nortetia.xposed.utils.SharedUtils.getSharedPreferences());
		// The hook keeps the direction as a Gravity int field, read here by name.
		assertEquals("SystemUI reads the same config", android.view.Gravity.BOTTOM,
				de.robv.android.xposed.XposedHelpers.getIntField(systemUi, "battery_core_direction"));
		assertTrue(de.robv.android.xposed.XposedHelpers.getIntField(systemUi, "battery_core_left") > 0);
	}
}
