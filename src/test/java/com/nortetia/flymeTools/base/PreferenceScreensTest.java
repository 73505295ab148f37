/*
 * Drives each settings screen in Robolectric the way a user would. openFromMain clicks a link on
 * the main activity, starts the activity that click launched and returns its preference fragment.
 * choose, change and tap then feed values through the same listener-then-store path a tap takes.
 * Each test checks the result where the module sees it: the XSharedPreferences file from
 * SharedUtils, the last broadcast the application sent, dependent preferences turning enabled, and
 * in later tests the Xposed hooks and receivers given that file or broadcast. cleanFiles runs
 * before every test, so no stored value carries over between tests.
 */
package com.nortetia.flymeTools.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.nortetia.flymeTools.MainActivity;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.MultiListPreference;
import com.nortetia.flymeTools.controls.SeekBarPreference;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.packageHook.HeadsUpTest;
import com.nortetia.xposed.resourceHook.SystemUIResource;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The settings screens, each opened from its link on the main screen: a change lands in the
 * file the module reads and goes out on the screen's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {
	@Before
	public void cleanFiles() {
		// Deletes every file in the app's shared_prefs folder; listFiles gives null while that
		// folder doesn't exist yet, so the loop is guarded.
		File[] files = new File(Environment.getDataDirectory(), "data/com.nortetia.flymeTools/shared_prefs").listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * The started intent is read from MainActivity's shadow and its class is loaded by name, so
	 * one helper opens any screen. An unknown class becomes an AssertionError; if the click starts
	 * nothing, the intent is null and the next call fails.
	 */
	public static PreferenceFragment openFromMain(int link) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		main.findViewById(link).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen;
		try {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Runs queued main-thread work, such as a fragment transaction committed during setup,
		// before the fragment is looked up under the content id.
		ShadowLooper.idleMainLooper();
		return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Picks the list entry with this word, as a tap in the list's dialog does. */
	public static void choose(PreferenceFragment screen, String key, String word) {
		// Matches on the shown entry text rather than the stored value, then passes the value at
		// that same index to change; for example "Black" stores whatever value sits at Black's
		// index.
		ListPreference list = (ListPreference) screen.findPreference(key);
		for (int i = 0; i < list.getEntries().length; i++) {
			if (word.equals(list.getEntries()[i].toString())) {
				change(list, list.getEntryValues()[i].toString());
				return;
			}
		}
		// No entry with that text fails the test and names both the key and the word.
		throw new AssertionError(key + " offers no " + word);
	}

	/** Changes a preference as a tap in its dialog or switch does. */
	private static boolean change(Preference preference, Object value) {
		// The listener runs first and may refuse, like the framework's own order; the value is
		// written, and so persisted, only when it accepts or when there is no listener.
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		if (listener != null && !listener.onPreferenceChange(preference, value)) {
			return false;
		}
		// Only list, switch and text preferences are written here; any other type gets the
		// listener call alone.
		if (preference instanceof ListPreference) {
			((ListPreference) preference).setValue((String) value);
		} else if (preference instanceof SwitchPreference) {
			((SwitchPreference) preference).setChecked((Boolean) value);
		} else if (preference instanceof EditTextPreference) {
			((EditTextPreference) preference).setText((String) value);
		}
		// True means the value was accepted, which the battery pattern test depends on.
		return true;
	}

	private static XSharedPreferences moduleFile() {
		// Reads back through the same XSharedPreferences the module's hooks use, so assertions see
		// what the hooks would see.
		return SharedUtils.getSharedPreferences();
	}

	private static Intent lastBroadcast() {
		// Takes the newest broadcast the shadow recorded; with none sent the index is -1 and get
		// fails.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void keySettingsStoreAndBroadcastGestures() {
		PreferenceFragment keys = openFromMain(R.id.link_key_settings);
		assertEquals("the link's title", "Key settings", keys.getActivity().getTitle().toString());
		// Home double-click "4" must reach the file, go out with name and value extras, and
		// retitle the preference to the chosen entry's text.
		change(keys.findPreference("preference_home_double_click"), "4");
		assertEquals("4", moduleFile().getString("preference_home_double_click", null));
		Intent sent = lastBroadcast();
		assertEquals(PreferenceKeys.HOME_KEY_ACTION, sent.getAction());
		assertEquals("preference_home_double_click", sent.getStringExtra("name"));
		assertEquals("4", sent.getStringExtra("value"));
		assertEquals("Screenshot", keys.findPreference("preference_home_double_click").getTitle().toString());

		// Floating-touch keys are sent on their own action, separate from the home key's.
		change(keys.findPreference("preference_float_left_slide"), "10");
		assertEquals(PreferenceKeys.FLOAT_TOUCH_ACTION, lastBroadcast().getAction());

		SeekBarPreference time = (SeekBarPreference) keys.findPreference("preference_double_tab_time");
		time.performClick(keys.getPreferenceScreen());
		// The dialog's SeekBar has no id to look up, so find searches the dialog's view tree for
		// it.
		AlertDialog dialog = (AlertDialog) time.getDialog();
		((android.widget.SeekBar) find(dialog.getWindow().getDecorView(), android.widget.SeekBar.class)).setProgress(50);
		// The positive button commits the slider value; the looper is then idled so its posted
		// work finishes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The file holds this value as an int, while the broadcast on the next line carries it as
		// a string.
		assertEquals("the module reads it as a number", 550, moduleFile().getInt("preference_double_tab_time", -1));
		assertEquals("550", lastBroadcast().getStringExtra("value"));

		// The keyguard-only option depends on volume-to-brightness and stays disabled until that
		// switch is turned on.
		Preference onlyKeyguard = keys.findPreference("preference_volume_to_brightness_only_keyguardOn");
		assertFalse(onlyKeyguard.isEnabled());
		change(keys.findPreference("preference_volume_to_brightness"), true);
		assertTrue(onlyKeyguard.isEnabled());
		assertTrue(moduleFile().getBoolean("preference_volume_to_brightness", false));
	}

	/**
	 * Depth-first search in child order, counting the view itself; returns the first view of the
	 * type, or null when there is none.
	 */
	private static android.view.View find(android.view.View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launcherSettingsCustomColourAndRestart() throws Exception {
		PreferenceFragment launcher = openFromMain(R.id.link_launcher_settings);
		Preference custom = launcher.findPreference("preference_launcher_label_custom_color");
		// Colour "0" leaves the custom colour disabled; "-1" enables it.
		change(launcher.findPreference("preference_launcher_label_color"), "0");
		assertFalse(custom.isEnabled());
		change(launcher.findPreference("preference_launcher_label_color"), "-1");
		assertTrue(custom.isEnabled());
		custom.performClick(launcher.getPreferenceScreen());
		AlertDialog picker = (AlertDialog) ((com.nortetia.flymeTools.controls.ColorPickerPreference) custom).getDialog();
		// The colour wheel is the first child of the dialog's widget_frame; setColor is found and
		// called by reflection because its class isn't named here.
		android.view.View wheel = ((android.view.ViewGroup) picker.findViewById(android.R.id.widget_frame)).getChildAt(0);
		java.lang.reflect.Method setColor = wheel.getClass().getMethod("setColor", int.class);
		setColor.setAccessible(true);
		setColor.invoke(wheel, 0xFF00FF00);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The colour is stored as a hex string and upper-cased before comparing, so the case of
		// its hex digits doesn't matter.
		assertEquals("#FF00FF00", moduleFile().getString("preference_launcher_label_custom_color", null).toUpperCase());
		change(launcher.findPreference("preference_launcher_column_size"), "5");
		assertEquals("5", moduleFile().getString("preference_launcher_column_size", null));

		// Records the list size first so that only commands issued by the restart are searched
		// afterwards.
		int before = eu.chainfire.libsuperuser.f.commands().size();
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(launcher.getActivity());
		launcher.getActivity().onCreateOptionsMenu(menu);
		// Menu item 2 opens a confirmation dialog, and its positive button carries out the
		// restart.
		launcher.getActivity().onOptionsItemSelected(menu.findItem(2));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		List<String> commands = eu.chainfire.libsuperuser.f.commands();
		assertTrue(commands.subList(before, commands.size()).toString().contains("am force-stop com.android.launcher3"));
	}

	@Test
	public void dateSettingsCustomFormatAndKeyguardColour() {
		PreferenceFragment date = openFromMain(R.id.link_date_settings);
		Preference format = date.findPreference("preference_custom_date_format_string");
		// The custom date format stays disabled until the format selector is set to "1".
		assertFalse(format.isEnabled());
		change(date.findPreference("preference_select_date_format_string"), "1");
		assertTrue(format.isEnabled());
		change(date.findPreference("preference_keyguard_date_colour_type"), "1");
		assertEquals("1", moduleFile().getString("preference_keyguard_date_colour_type", null));
		assertEquals(PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, lastBroadcast().getAction());
	}

	@Test
	public void frameworkSettingsFontsBrandPickersAndNoDebugOffTheDevelopersPhone() throws Exception {
		// Only the .ttf file should be offered; the text file and the file with an unknown
		// extension should be skipped.
		File fonts = RuntimeEnvironment.getApplication().getDir("fonts", 0);
		for (String name : new String[]{"Kai.ttf", "notes.txt", "a.b"}) {
			new File(fonts, name).createNewFile();
		}
		PreferenceFragment framework = openFromMain(R.id.link_framework_settings);
		ListPreference font = (ListPreference) framework.findPreference("preference_system_font_name");
		// The values are "0" followed by the font file's name without its extension.
		assertEquals("the fonts alone", Arrays.asList("0", "Kai"), Arrays.asList(font.getEntryValues()));
		change(font, "Kai");
		assertEquals("the font the module loads", "Kai", moduleFile().getString("preference_system_font_name", null));

		change(framework.findPreference("preference_custom_model_name"), "M1 Note");
		assertEquals("M1 Note", moduleFile().getString("preference_custom_model_name", null));
		// The back button state goes out on the floating-touch action.
		change(framework.findPreference("preference_back_button_state"), "1");
		assertEquals(PreferenceKeys.FLOAT_TOUCH_ACTION, lastBroadcast().getAction());

		// The badge list preference opens AppSelectExActivity, with the list's name carried as the
		// intent action.
		Intent badges = framework.findPreference("badges_list").getIntent();
		assertEquals("app_badges_white_list", badges.getAction());
		assertEquals(com.nortetia.flymeTools.framework.AppSelectExActivity.class.getName(), badges.getComponent().getClassName());
		Intent fontsPerApp = framework.findPreference("preference_app_font_name").getIntent();
		assertEquals("app_font_list", fontsPerApp.getAction());
		// Without the matching account, the hierarchy option is absent from the screen.
		assertEquals(null, framework.findPreference("preference_show_open_hierarchy"));

		Preference delay = framework.findPreference("preference_caller_flash_light_delay");
		delay.performClick(framework.getPreferenceScreen());
		// valueView is read by reflection; after the click it must show the minimum, 0, with its
		// unit.
		assertEquals("the lowest value shows too", "0 ms", ((android.widget.TextView) de.robv.android.xposed.XposedHelpers.getObjectField(delay, "valueView")).getText().toString());
	}

	@Test
	public void frameworkDebugSettingsOnlyOnTheDevelopersPhone() {
		android.accounts.AccountManager accounts = android.accounts.AccountManager.get(RuntimeEnvironment.getApplication());
		// Adds an account with this name and type; with it present the framework screen also shows
		// the debug option.
		shadowOf(accounts).addAccount(new android.accounts.Account("1000001", "com.meizu.account"));
		PreferenceFragment framework = openFromMain(R.id.link_framework_settings);
		assertTrue(framework.findPreference("preference_show_open_hierarchy") != null);
	}

	@Test
	public void statusBarSettingsStringSetsColoursAndBatteryPattern() {
		PreferenceFragment bar = openFromMain(R.id.link_status_bar_settings);
		MultiListPreference hidden = (MultiListPreference) bar.findPreference("preference_status_bar_hide_system_icons_names");
		// setValues writes the string set straight to the file; no change listener is involved.
		hidden.setValues(new HashSet<>(Arrays.asList("alarm_clock", "headset")));
		assertEquals(new HashSet<>(Arrays.asList("alarm_clock", "headset")),
				moduleFile().getStringSet("preference_status_bar_hide_system_icons_names", null));

		change(bar.findPreference("preference_status_bar_keyguard_color_type"), "1");
		// The keyguard colour type goes to the keyguard's date action, not the status bar group
		// action.
		assertEquals("the keyguard's receiver gets it", PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, lastBroadcast().getAction());
		Preference light = bar.findPreference("preference_status_bar_custom_light_colour");
		change(bar.findPreference("preference_status_bar_light_colour_type"), "1");
		assertTrue(light.isEnabled());
		assertEquals(PreferenceKeys.PREF_GROUP_STATUS_BAR, lastBroadcast().getAction());

		Preference pattern = bar.findPreference("preference_custom_battery_format");
		// "%d%" is accepted, and the title then shows it with the percent sign doubled.
		assertTrue(change(pattern, "%d%"));
		assertEquals("%d%%", pattern.getTitle().toString());
		// "full" is refused by the listener, so the file keeps the earlier "%d%".
		assertFalse("a pattern that shows no level is refused", change(pattern, "full"));
		assertEquals("%d%", moduleFile().getString("preference_custom_battery_format", null));
	}

	@Test
	public void dateScreenChangesReachTheKeyguardsReceiver() {
		PreferenceFragment date = openFromMain(R.id.link_date_settings);
		com.nortetia.xposed.packageHook.KeyguardHook keyguard = new com.nortetia.xposed.packageHook.KeyguardHook();
		// The receiver is built around a fresh KeyguardHook and called directly with the
		// broadcast, without being registered.
		com.nortetia.xposed.packageHook.KeyguardHook.DateFormatReceiver receiver = new com.nortetia.xposed.packageHook.KeyguardHook.DateFormatReceiver(keyguard);
		choose(date, "preference_keyguard_date_colour_type", "Follow the wallpaper");
		assertEquals(PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION, lastBroadcast().getAction());
		receiver.onReceive(RuntimeEnvironment.getApplication(), lastBroadcast());
		// Following the wallpaper gives white here, and choosing Black then gives opaque black.
		assertEquals("light on a light wallpaper", 0xffffffff, de.robv.android.xposed.XposedHelpers.callMethod(keyguard, "getDateColor"));
		choose(date, "preference_keyguard_date_colour_type", "Black");
		receiver.onReceive(RuntimeEnvironment.getApplication(), lastBroadcast());
		assertEquals(0xff000000, de.robv.android.xposed.XposedHelpers.callMethod(keyguard, "getDateColor"));
		// The hide-date switch must also travel by broadcast and set the hook's hideDateView
		// field.
		change(date.findPreference("preference_keyguard_hide_date_view"), true);
		receiver.onReceive(RuntimeEnvironment.getApplication(), lastBroadcast());
		assertTrue(de.robv.android.xposed.XposedHelpers.getBooleanField(keyguard, "hideDateView"));
	}

	/** Turns on an added switch as a tap on it does. */
	private static void tap(PreferenceFragment screen, String key) {
		SwitchPreference toggle = (SwitchPreference) screen.findPreference(key);
		// The switch must start off, which holds only because cleanFiles removed stored values.
		// performClick then goes through the real toggle path rather than change.
		assertFalse(toggle.isChecked());
		toggle.performClick(screen.getPreferenceScreen());
		assertTrue(moduleFile().getBoolean(key, false));
	}

	private static de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam loading(String pkg) {
		// Only the package name is set; packageMustHook calls below need nothing else.
		de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam lp = new de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam();
		lp.packageName = pkg;
		return lp;
	}

	@Test
	public void frameworkHeadsUpSwitchAnimationAndDefaultColourReachTheBanner() throws Exception {
		PreferenceFragment framework = openFromMain(R.id.link_framework_settings);
		choose(framework, "preference_heads_up_show_anim", "Fade in");
		choose(framework, "preference_heads_up_background_color_type", "Default colour");
		tap(framework, "preference_heads_up_notification_open");
		// HeadsUpTest's helpers build a SystemUI hook with the mail app on the heads-up white
		// list, post one of its notifications and return the banner.
		com.nortetia.xposed.packageHook.NotificationsHook systemUi = HeadsUpTest.systemUiWithMail("heads_up_white_list");
		HeadsUpTest.post(systemUi, HeadsUpTest.posted("com.example.mail", 1));
		android.view.ViewGroup banner = (android.view.ViewGroup) HeadsUpTest.banner();
		assertEquals(android.view.View.VISIBLE, banner.getVisibility());
		// "Fade in" must become an AlphaAnimation on the banner's first child.
		assertTrue(banner.getChildAt(0).getAnimation() instanceof android.view.animation.AlphaAnimation);
		assertEquals(0xEE2A3556, de.robv.android.xposed.XposedHelpers.getIntField(banner, "backgroundColor"));
		// Advances the main looper ten seconds, one second at a time, so delayed work the banner
		// posted runs within this test.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		}
	}

	@Test
	public void statusBarMuteShortcutSwitchRelabelsTheShortcut() throws Exception {
		tap(openFromMain(R.id.link_status_bar_settings), "preference_mute_shortcut_change");
		XC_InitPackageResources.InitPackageResourcesParam systemUi = new XC_InitPackageResources.InitPackageResourcesParam();
		systemUi.packageName = SystemUIResource.PACKAGE_NAME;
		// Reports R.string.no_account under SystemUI's mute description name, so the hook's
		// replacement for that name lands on a string this app owns.
		systemUi.res = new XResources(RuntimeEnvironment.getApplication().getResources()) {
			@Override
			public String getResourceName(int id) {
				return id == R.string.no_account ? SystemUIResource.PACKAGE_NAME + ":string/WidgetLayoutExtend_Description_mute" : super.getResourceName(id);
			}
		};
		// Module resources are loaded from target/resources.ap_, relative to the working
		// directory.
		new SystemUIResource().initHook(systemUi, XModuleResources.createInstance(new File("target/resources.ap_").getAbsolutePath(), null), moduleFile());
		assertEquals("Volume", systemUi.res.getString(R.string.no_account));
	}

	@Test
	public void launcherBadgesSwitchHooksTheNotificationCounts() {
		com.nortetia.xposed.packageHook.NotificationsHookL badges = new com.nortetia.xposed.packageHook.NotificationsHookL();
		// Before the badges switch is turned on, the hook declines SystemUI; after it, the hook
		// takes it.
		assertFalse(badges.packageMustHook(loading("com.android.systemui"), moduleFile()));
		tap(openFromMain(R.id.link_launcher_settings), "preference_app_launcher_show_badges");
		assertTrue(badges.packageMustHook(loading("com.android.systemui"), moduleFile()));
	}

	@Test
	public void dateScreenLockScreenNotificationsSwitchReachesTheNotificationHook() {
		tap(openFromMain(R.id.link_date_settings), "preference_keyguard_notification_open");
		com.nortetia.xposed.packageHook.NotificationsHook keyguard = new com.nortetia.xposed.packageHook.NotificationsHook();
		// Turning on the lock-screen notifications switch must set keyguardNotificationOpen when
		// the keyguard package is checked.
		keyguard.packageMustHook(loading(com.nortetia.xposed.packageHook.NotificationsHook.KEYGUARD_NAME), moduleFile());
		assertTrue(de.robv.android.xposed.XposedHelpers.getBooleanField(keyguard, "keyguardNotificationOpen"));
	}
}
