/*
 * Tests the per-app settings screens and pickers under Robolectric, with two packages installed
 * through the shadow PackageManager: a user app with two activities and a system app with none.
 * setUp also moves the app data folder to the phone path, so SharedUtils, as the module uses it,
 * reads the files the screens write. Each test opens activities with open(), waits for the
 * background list load with loaded() and finds rows by label with position(). Follow-up screens
 * are opened from the intents the previous screen started.
 */
package com.nortetia.flymeTools.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.XResources;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.nortetia.flymeTools.MainActivity;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.framework.AppNotificationActivity;
import com.nortetia.flymeTools.framework.AppSelectExActivity;
import com.nortetia.xposed.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/**
 * The app lists: from the main screen's link to one app's page, its activities and their colour
 * settings, and the pickers that write the module's white lists and font list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
	private static final String PKG = "com.example.notes";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// On the phone the app's data folder is <data>/data/<package>, where the module reads.
		com.nortetia.flymeTools.PhoneData.useAppDataDir();
		// Notes is a user app with two activities; Phone, installed next, is a system app with no
		// activities.
		install(PKG, "Notes", false, "com.example.notes.MainActivity", "com.example.notes.EditActivity");
		install("com.example.system", "Phone", true);
	}

	/**
	 * Only a package with at least one activity gets a launcher entry, with its first activity
	 * resolving the MAIN/LAUNCHER intent.
	 */
	private void install(String pkg, String label, boolean system, String... activities) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.activities = new ActivityInfo[activities.length];
		for (int i = 0; i < activities.length; i++) {
			info.activities[i] = new ActivityInfo();
			info.activities[i].name = activities[i];
			info.activities[i].packageName = pkg;
			info.activities[i].applicationInfo = info.applicationInfo;
		}
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (activities.length > 0) {
			android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
			resolve.activityInfo = info.activities[0];
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
		}
	}

	/**
	 * Idles the main looper once after setup, so work posted during creation has run.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Waits for the list's background load to hand its adapter over. */
	private static ListView loaded(Activity activity) throws InterruptedException {
		ListView list = activity.findViewById(android.R.id.list);
		// Polls up to 250 times at 20 ms. If the adapter arrives but the list never turns visible,
		// the loop simply ends and the assert passes on the adapter alone.
		for (int i = 0; i < 250 && (list.getAdapter() == null || list.getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(list.getAdapter());
		return list;
	}

	private static View row(ListView list, int position) {
		// Passing null as convertView asks the adapter for a newly built row rather than a
		// recycled one.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Linear search over the adapter by PinyinItem name; -1 means no row has that exact label.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((com.nortetia.util.PinyinItem) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The white-list file name becomes the intent's action and the title its data Uri; the tests
	 * then read that file by name through SharedUtils.getSharedPreferencesEx.
	 */
	private static Intent picker(Class<?> type, String file) {
		return new Intent(file, Uri.parse("Title"), RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void mainScreenLinkOpensAppListAndATapOpensThatAppsPage() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.link_app_list).performClick();
		// The test opens AppListActivity from the very intent the link started, so the title it
		// was given is what gets checked.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), started.getComponent().getClassName());

		AppListActivity list = open(AppListActivity.class, started);
		assertEquals("the link's title", app.getString(R.string.per_app_settings), list.getTitle().toString());
		ListView view = loaded(list);
		assertTrue(position(view, "Notes") >= 0);
		// Phone is a system app, so the default list leaves it out until the menu toggle.
		assertEquals("system apps stay hidden", -1, position(view, "Phone"));
		int notes = position(view, "Notes");
		view.performItemClick(row(view, notes), notes, notes);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(AppSettingActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PKG, page.getStringExtra("packageName"));
	}

	@Test
	public void systemAppMenuShowsTheSystemApps() throws Exception {
		AppListActivity list = open(AppListActivity.class, new Intent());
		loaded(list);
		// Menu item 1 switches the list to include system apps, after which it loads again.
		shadowOf(list).clickMenuItem(1);
		assertTrue(position(loaded(list), "Phone") >= 0);
	}

	@Test
	public void appPageWritesTheFileTheModuleReads() throws Exception {
		Intent intent = new Intent().putExtra("packageName", PKG).putExtra("appName", "Notes");
		AppSettingActivity page = open(AppSettingActivity.class, intent);
		PreferenceFragment fragment = (PreferenceFragment) page.getFragmentManager().findFragmentById(android.R.id.content);
		SwitchPreference replace = (SwitchPreference) fragment.findPreference("preference_replace_app_name");
		assertFalse("the name field waits for the switch", fragment.findPreference("preference_app_name").isEnabled());
		// Calling the change listener, and applying the value only if it returns true, does what a
		// user's tap does, including turning the dependent name field enabled.
		if (replace.getOnPreferenceChangeListener().onPreferenceChange(replace, true)) {
			replace.setChecked(true);
		}
		assertTrue(fragment.findPreference("preference_app_name").isEnabled());
		ListPreference dpi = (ListPreference) fragment.findPreference("preference_app_dpi_setting_type");
		if (dpi.getOnPreferenceChangeListener().onPreferenceChange(dpi, "1")) {
			dpi.setValue("1");
		}
		assertEquals("Custom density", dpi.getTitle().toString());

		// Reading through SharedUtils checks that the page wrote the per-package file at the path
		// the module opens.
		assertTrue(SharedUtils.getSharedPreferences(PKG).getBoolean("preference_replace_app_name", false));
		assertEquals("1", SharedUtils.getSharedPreferences(PKG).getString("preference_app_dpi_setting_type", null));

		// Menu item 1 on the app page opens the activity list for the same package.
		shadowOf(page).clickMenuItem(1);
		Intent activities = shadowOf(page).getNextStartedActivity();
		assertEquals(ActivityListActivity.class.getName(), activities.getComponent().getClassName());
	}

	@Test
	public void activityListOpensAnActivityAndDeletesAllItsSettings() throws Exception {
		Intent intent = new Intent().putExtra("packageName", PKG).putExtra("appName", "Notes");
		ActivityListActivity list = open(ActivityListActivity.class, intent);
		ListView view = loaded(list);
		int edit = position(view, "com.example.notes.EditActivity");
		assertTrue(edit >= 0);
		view.performItemClick(row(view, edit), edit, edit);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivitySettingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("com.example.notes.EditActivity", started.getStringExtra("activityName"));

		// An activity's settings file is <activity name>.xml in the package's data folder; menu
		// item 1 with confirmation must delete it.
		File folder = com.nortetia.util2.ThemeFiles.getDataFileFor(PKG);
		folder.mkdirs();
		File settings = new File(folder, "com.example.notes.EditActivity.xml");
		com.nortetia.util2.ThemeFiles.writeStringToFile(settings, "<map />");
		shadowOf(list).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(settings.exists());
	}

	@Test
	public void activitySettingsTakeTheAppDefaultsAndResetClearsThem() throws Exception {
		Intent appIntent = new Intent().putExtra("packageName", PKG).putExtra("appName", "Notes");
		AppSettingActivity page = open(AppSettingActivity.class, appIntent);
		// Package-level values: smartbar type "-1" and forced brightly lit mode, which the
		// activity screen must show as its starting state.
		page.getSharedPreferences(PKG + "_preferences", 0).edit().putString("preference_smartbar_type", "-1")
				.putBoolean("preference_force_brightly_lit_mode", true).commit();

		Intent intent = new Intent().putExtra("packageName", PKG).putExtra("activityName", "com.example.notes.EditActivity");
		ActivitySettingActivity screen = open(ActivitySettingActivity.class, intent);
		PreferenceFragment fragment = screen.settingsFragment;
		ListPreference type = (ListPreference) fragment.findPreference("preference_smartbar_type");
		assertEquals("the app's custom type shows", "Custom colour", type.getTitle().toString());
		assertTrue("the app's own forced brightly lit mode shows", ((SwitchPreference) fragment.findPreference("preference_force_brightly_lit_mode")).isChecked());
		SwitchPreference black = (SwitchPreference) fragment.findPreference("preference_force_black_color");
		black.setChecked(true);
		// Turning one switch on is enough to create the activity's own file in the package's data
		// folder.
		File file = new File(com.nortetia.util2.ThemeFiles.getDataFileFor(PKG), "com.example.notes.EditActivity.xml");
		assertTrue(file.exists());

		// Menu item 1 with confirmation resets the activity's settings: the switch turns off and
		// the stored value becomes false.
		shadowOf(screen).clickMenuItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(black.isChecked());
		// The default is true, so reading false means the reset stored false for the key rather
		// than leaving no file.
		assertFalse(screen.getSharedPreferences("com.example.notes.EditActivity", 0).getBoolean("preference_force_black_color", true));
	}

	@Test
	public void selectPickerWritesTheWhiteListAndOffByDefaultPickersStartOff() throws Exception {
		AppSelectActivity select = open(AppSelectActivity.class, picker(AppSelectActivity.class, "notification_white_list"));
		ListView view = loaded(select);
		int notes = position(view, "Notes");
		Switch on = row(view, notes).findViewById(R.id.select);
		// This picker starts each app switched on; switching one off writes 0 under its package
		// name in notification_white_list.
		assertTrue(on.isChecked());
		on.setChecked(false);
		assertEquals(0, SharedUtils.getSharedPreferencesEx("notification_white_list").getInt(PKG, -1));

		AppNotificationActivity off = open(AppNotificationActivity.class, picker(AppNotificationActivity.class, "heads_up_white_list"));
		ListView offView = loaded(off);
		// In AppNotificationActivity, heads_up_white_list starts each app switched off.
		assertFalse(((Switch) row(offView, position(offView, "Notes")).findViewById(R.id.select)).isChecked());
	}

	@Test
	public void allAppsPickerMenuTogglesSystemApps() throws Exception {
		AppSelectExActivity select = open(AppSelectExActivity.class, picker(AppSelectExActivity.class, "app_badges_white_list"));
		assertEquals(-1, position(loaded(select), "Phone"));
		// Menu item 1 brings the system app into the list.
		shadowOf(select).clickMenuItem(1);
		assertTrue(position(loaded(select), "Phone") >= 0);
	}

	@Test
	public void fontPickerStoresTheChosenFontForTheModule() throws Exception {
		File fonts = app.getDir("fonts", 0);
		// An empty Kai.ttf in the app's fonts folder is the one font the picker can offer.
		new File(fonts, "Kai.ttf").createNewFile();
		AppDropActivity drop = open(AppDropActivity.class, picker(AppDropActivity.class, "app_font_list"));
		ListView view = loaded(drop);
		int notes = position(view, "Notes");
		View row = row(view, notes);
		// With no font chosen yet, the row shows global_settings.
		assertEquals(app.getString(R.string.global_settings), ((TextView) row.findViewById(R.id.app_value)).getText().toString());
		view.performItemClick(row, notes, notes);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Three entries: the system and global choices, plus Kai.ttf from the fonts folder.
		assertEquals("system, global and one font", 3, popup.getMenu().size());
		// Item id 1 stores the font name without .ttf; item id 0 stores "0".
		drop.onMenuItemClick(popup.getMenu().findItem(1));
		assertEquals("Kai", SharedUtils.getSharedPreferencesEx("app_font_list").getString(PKG, null));
		drop.onMenuItemClick(popup.getMenu().findItem(0));
		assertEquals("0", SharedUtils.getSharedPreferencesEx("app_font_list").getString(PKG, null));
	}

	@Test
	public void searchAndSideBarNarrowAndMoveTheList() throws Exception {
		// Two more user apps; with Notes that makes 3 rows when the filter is empty.
		install("com.example.zebra", "Zebra", false);
		install("com.example.cn", "\u5fae\u4fe1", false);
		AppListActivity list = open(AppListActivity.class, new Intent());
		ListView view = loaded(list);
		((TextView) list.findViewById(R.id.filter_edit)).setText("zeb");
		// Idling lets the filter apply before the count is read; zeb matches only Zebra.
		ShadowLooper.idleMainLooper();
		assertEquals(1, view.getAdapter().getCount());
		((TextView) list.findViewById(R.id.filter_edit)).setText("wei");
		// The filter also matches the pinyin spelling of a Chinese label.
		assertEquals("pinyin finds the Chinese name", "\u5fae\u4fe1", ((com.nortetia.util.PinyinItem) view.getAdapter().getItem(0)).getName());
		((TextView) list.findViewById(R.id.filter_edit)).setText("");
		assertEquals(3, view.getAdapter().getCount());
		// getPositionForSection('Z') must land on Zebra's row, the only name under Z.
		int zSection = ((android.widget.SectionIndexer) view.getAdapter()).getPositionForSection('Z');
		assertEquals("Zebra", ((com.nortetia.util.PinyinItem) view.getAdapter().getItem(zSection)).getName());
	}

	@Test
	public void aSystemAppsPageSwitchLetsTheModuleHookThatApp() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.link_app_list).performClick();
		AppListActivity list = open(AppListActivity.class, shadowOf(main).getNextStartedActivity());
		loaded(list);
		shadowOf(list).clickMenuItem(1);
		ListView view = loaded(list);
		int phone = position(view, "Phone");
		view.performItemClick(row(view, phone), phone, phone);
		AppSettingActivity page = open(AppSettingActivity.class, shadowOf(list).getNextStartedActivity());
		PreferenceFragment fragment = (PreferenceFragment) page.getFragmentManager().findFragmentById(android.R.id.content);

		// Builds the load parameters the module gets for the system app and asks ActivityHooks
		// directly; packageMustHook is false until the page's system-hook switch is clicked.
		de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam loading = new de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam();
		loading.packageName = "com.example.system";
		loading.appInfo = app.getPackageManager().getApplicationInfo("com.example.system", 0);
		com.nortetia.xposed.classHook.ActivityHooks colours = new com.nortetia.xposed.classHook.ActivityHooks();
		assertFalse(colours.packageMustHook(loading, null));
		fragment.findPreference("preference_system_app_hook").performClick(fragment.getPreferenceScreen());
		assertTrue("the system app is hooked once its switch is on", colours.packageMustHook(loading, null));
	}
}
