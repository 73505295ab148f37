/*
 * Tests hooks that change what an Android call returns according to settings files. Each test
 * writes preference XML with PhoneData.writeSettings, runs a hook's initHook or attaches a
 * callback directly, then calls the hooked method through XposedBridge.invokeHooked. Every hooked
 * member passes through watch, which records it in hooked. unhookAll strips all callbacks from
 * those members after each test, including ones the test added itself. Some hooks read their
 * setting on each call, so a test can rewrite a file between two calls and see the new answer.
 */
package com.nortetia.xposed.classHook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.StatusBarManager;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XResources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.packageHook.FlymeTelephonyHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks that read a setting the app writes and change what an Android call answers: each is set
 * up behind the gate and the hooked call made through the Xposed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHooksTest {
	private static final String PKG = "com.example.notes";
	/**
	 * Members whose callbacks unhookAll strips after each test; it is filled only through watch.
	 */
	private final List<Member> hooked = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
	}

	@After
	public void unhookAll() {
		for (Member member : hooked) {
			for (XC_MethodHook callback : XposedBridge.getHooks(member)) {
				XposedBridge.unhookMethod(member, callback);
			}
		}
	}

	/**
	 * A load param with an empty ApplicationInfo and this test's class loader, so hooked classes
	 * resolve from the test classpath.
	 */
	private static XC_LoadPackage.LoadPackageParam app(String pkg) {
		XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
		lp.packageName = pkg;
		lp.appInfo = new ApplicationInfo();
		lp.classLoader = SettingsHooksTest.class.getClassLoader();
		return lp;
	}

	/**
	 * Records the member for unhooking and returns it, so a lookup can be wrapped where it is
	 * made.
	 */
	private <T extends Member> T watch(T member) {
		hooked.add(member);
		return member;
	}

	@Test
	public void aFontChosenForTheAppReplacesTheDefaultsAndZeroKeepsTheSystemFont() throws Throwable {
		Method setTypeface = watch(Paint.class.getMethod("setTypeface", Typeface.class));
		// The per-app font list gives this package "0". Even with a system font named, initHook
		// then puts no hook on setTypeface.
		PhoneData.writeSettings(SharedUtils.getSharedPreferencesEx("app_font_list").getFile(), "<string name=\"" + PKG + "\">0</string>\n");
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<string name=\"preference_system_font_name\">Round</string>\n");
		new TypefaceHook().initHook(app(PKG), null, SharedUtils.getSharedPreferences());
		assertTrue("\"0\" for this app keeps the system font", XposedBridge.getHooks(setTypeface).isEmpty());

		// The file is named from the system font setting, Round, plus .ttf, in the app data fonts
		// folder.
		File font = new File(ThemeFiles.getAppDataDir("fonts"), "Round.ttf");
		font.getParentFile().mkdirs();
		// A real font: Robolectric's native runtime carries some.
		try (java.io.InputStream in = ClassLoader.getSystemResourceAsStream("fonts/AndroidClock.ttf")) {
			Files.copy(in, font.toPath());
		}
		// initHook replaces Typeface's static defaults, so they are saved here and written back in
		// finally; otherwise later tests would start with the test font.
		Typeface[] defaults = (Typeface[]) XposedHelpers.getStaticObjectField(Typeface.class, "sDefaults");
		Typeface normal = Typeface.DEFAULT;
		Typeface bold = Typeface.DEFAULT_BOLD;
		Typeface mono = Typeface.MONOSPACE;
		try {
			// com.example.mail has no entry in the font list, and the hook applies the font to it.
			new TypefaceHook().initHook(app("com.example.mail"), null, SharedUtils.getSharedPreferences());
			assertNotEquals(normal, Typeface.DEFAULT);
			Paint paint = new Paint();
			// Whatever typeface is passed, SERIF here, the hooked setTypeface leaves the paint
			// with the replaced DEFAULT.
			XposedBridge.invokeHooked(setTypeface, paint, Typeface.SERIF);
			assertEquals(Typeface.DEFAULT, paint.getTypeface());
		} finally {
			XposedHelpers.setStaticObjectField(Typeface.class, "sDefaults", defaults);
			XposedHelpers.setStaticObjectField(Typeface.class, "DEFAULT", normal);
			XposedHelpers.setStaticObjectField(Typeface.class, "DEFAULT_BOLD", bold);
			XposedHelpers.setStaticObjectField(Typeface.class, "MONOSPACE", mono);
			// Paint's constructors are watched so that any callback initHook placed on them is
			// removed after the test.
			for (Member constructor : Paint.class.getDeclaredConstructors()) {
				watch(constructor);
			}
		}
	}

	@Test
	public void theAppsOwnDpiIsAppliedToItsResources() throws Throwable {
		Resources base = RuntimeEnvironment.getApplication().getResources();
		// This three-argument updateConfiguration takes the hidden CompatibilityInfo class, which
		// is looked up by name.
		Method update = watch(Resources.class.getMethod("updateConfiguration", Configuration.class, DisplayMetrics.class,
				Class.forName("android.content.res.CompatibilityInfo")));
		new DisplayMetricsHook().initHook(new IXposedHookZygoteInit.StartupParam(), null, null);
		// watch gets this Display method unhooked after the test, along with updateConfiguration.
		watch(android.view.Display.class.getDeclaredMethod("updateDisplayInfoLocked"));
		// A fresh Resources over the application's assets keeps the application's own
		// configuration out of the test.
		Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		int before = res.getDisplayMetrics().densityDpi;
		// A copied configuration and empty metrics are passed; with no per-app file, the density
		// stays what it was.
		XposedBridge.invokeHooked(update, res, new Configuration(base.getConfiguration()), new DisplayMetrics(), null);
		assertEquals("no setting", before, res.getConfiguration().densityDpi);

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Type "1" with 320 goes in the app's own file. The next call gives densityDpi 320 and
		// density 2.0, which is 320 divided by the 160 baseline.
		PhoneData.writeSettings(SharedUtils.getSharedPreferences(pkg).getFile(),
				"<string name=\"preference_app_dpi_setting_type\">1</string>\n<string name=\"preference_custom_density_dpi\">320</string>\n");
		XposedBridge.invokeHooked(update, res, new Configuration(base.getConfiguration()), new DisplayMetrics(), null);
		assertEquals(320, res.getConfiguration().densityDpi);
		assertEquals(2.0f, res.getDisplayMetrics().density, 0.001f);
	}

	/**
	 * The day-period words replace libcore's am/pm text; libcore.icu.LocaleData cannot load on
	 * this JVM (it calls a JDK method JDK 17 lacks), so only the setting's gate runs here.
	 */
	@Test
	public void twelveHourChineseFormatHooksDateFormattingOnlyWhenSwitchedOn() throws Throwable {
		Method format = watch(android.text.format.DateFormat.class.getMethod("format", CharSequence.class, java.util.Calendar.class));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The switch is read when initHook runs. While it is off, no hook goes on format; once the
		// file turns it on, a second initHook adds exactly one.
		new DateFormatHook().initHook(null, res, SharedUtils.getSharedPreferences());
		assertTrue(XposedBridge.getHooks(format).isEmpty());
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<boolean name=\"preference_twelve_hour_format\" value=\"true\" />\n");
		new DateFormatHook().initHook(null, res, SharedUtils.getSharedPreferences());
		assertEquals(1, XposedBridge.getHooks(format).size());
	}

	@Test
	public void chosenStatusBarIconsStayHiddenAndTheHeadsetIconIsAddedToSystemUi() throws Throwable {
		Method visibility = watch(StatusBarManager.class.getMethod("setIconVisibility", String.class, boolean.class));
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(),
				"<set name=\"preference_status_bar_hide_system_icons_names\">\n<string>alarm_clock</string>\n</set>\n");
		StatusBarManagerHook hook = new StatusBarManagerHook();
		hook.initHook(new IXposedHookZygoteInit.StartupParam(), null, SharedUtils.getSharedPreferences());
		final List<Object> shown = new ArrayList<>();
		// This test callback records the arguments it sees and sets a null result, so the real
		// setIconVisibility is skipped. alarm_clock arriving as false, though true was passed,
		// shows the module's change came first.
		XposedBridge.hookMethod(visibility, new XC_MethodHook() {
			@Override
			protected void beforeHookedMethod(MethodHookParam param) {
				shown.add(param.args[0] + "=" + param.args[1]);
				param.setResult(null);
			}
		});
		Object manager = RuntimeEnvironment.getApplication().getSystemService("statusbar");
		XposedBridge.invokeHooked(visibility, manager, "alarm_clock", true);
		XposedBridge.invokeHooked(visibility, manager, "wifi", true);
		assertEquals(java.util.Arrays.asList("alarm_clock=false", "wifi=true"), shown);

		XC_InitPackageResources.InitPackageResourcesParam systemUi = new XC_InitPackageResources.InitPackageResourcesParam();
		systemUi.packageName = StatusBarManagerHook.PACKAGE_NAME;
		systemUi.res = new XResources(RuntimeEnvironment.getApplication().getResources());
		// For StatusBarManagerHook.PACKAGE_NAME, the hook adds a headset drawable. resHashMap maps
		// the name to the new id, which must resolve through systemUi.res.
		assertTrue(hook.packageMustHook(systemUi, null));
		hook.initHook(systemUi, RuntimeEnvironment.getApplication().getResources(), null);
		int added = (Integer) StatusBarManagerHook.resHashMap.get("stat_sys_headset");
		assertTrue(systemUi.res.getDrawable(added, null) != null);
	}

	@Test
	public void floatTouchAndSmartBarAutoHideFollowTheAppsOwnSetting() throws Throwable {
		Method read = watch(Settings.System.class.getMethod("getStringForUser", ContentResolver.class, String.class, int.class));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The app-wide and per-package files are both written before either hook is installed,
		// with different back button states.
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<string name=\"preference_back_button_state\">0</string>\n"
				+ "<boolean name=\"preference_intelli_smartbar\" value=\"true\" />\n");
		PhoneData.writeSettings(SharedUtils.getSharedPreferences(PKG).getFile(), "<string name=\"preference_back_button_state\">1</string>\n"
				+ "<string name=\"preference_smartbar_state\">1</string>\n");
		FloatTouchConfigHook floatTouch = new FloatTouchConfigHook();
		// FloatTouchConfigHook refuses its own PACKAGE_NAME. Once it is installed for PKG, reads
		// of MZ_FLOAT_TOUCH_ENABLE through the hooked getStringForUser answer "0".
		assertFalse(floatTouch.packageMustHook(app(FloatTouchConfigHook.PACKAGE_NAME), null));
		floatTouch.initHook(app(PKG), null, null);
		// getStringForUser is static, hence the null receiver.
		assertEquals("0", XposedBridge.invokeHooked(read, null, resolver, FloatTouchConfigHook.MZ_FLOAT_TOUCH_ENABLE, 0));

		SBAutoHideConfigHook show = new SBAutoHideConfigHook(false);
		// The auto-hide hook accepts PKG only when built with false, and that instance answers "0"
		// for MZ_SMARTBAR_AUTO_HIDE.
		assertFalse(new SBAutoHideConfigHook(true).packageMustHook(app(PKG), null));
		assertTrue(show.packageMustHook(app(PKG), null));
		show.initHook(app(PKG), null, null);
		assertEquals("0", XposedBridge.invokeHooked(read, null, resolver, SBAutoHideConfigHook.MZ_SMARTBAR_AUTO_HIDE, 0));
	}

	@Test
	public void theCustomOperatorNameAnswersWhenSwitchedOn() throws Throwable {
		Method operator = watch(android.telephony.TelephonyManager.class.getMethod("getNetworkOperatorName"));
		// OperatorHook is attached directly, with no initHook. The two different answers, before
		// and after rewriting the file, show it reads the preferences on each call.
		XposedBridge.hookMethod(operator, new FlymeTelephonyHook.OperatorHook());
		Object phone = RuntimeEnvironment.getApplication().getSystemService("phone");
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<string name=\"preference_custom_operators_name\">Home</string>\n");
		// The name is set but the switch is off, so the answer is not the custom name.
		assertNotEquals("Home", XposedBridge.invokeHooked(operator, phone));
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<boolean name=\"preference_custom_operators_open\" value=\"true\" />\n"
				+ "<string name=\"preference_custom_operators_name\">Home</string>\n");
		assertEquals("Home", XposedBridge.invokeHooked(operator, phone));
	}

	@Test
	public void floatTouchIsRegisteredOnceAndTakesTheKeyScreensSettings() throws Exception {
		// The private static load list is read by reflection; a second FloatTouchHook registration
		// would make the count 2.
		Field list = com.nortetia.xposed.HookEntrance.class.getDeclaredField("loadPackageHookList");
		list.setAccessible(true);
		int count = 0;
		for (Object hook : (List<?>) list.get(null)) {
			count += hook instanceof FloatTouchHook ? 1 : 0;
		}
		assertEquals(1, count);

		FloatTouchHook floatTouch = new FloatTouchHook();
		// FloatTouchReceiver is an inner class, so it needs a FloatTouchHook instance. The string
		// "10" is stored and read back through ConfigManager as the int 10.
		floatTouch.new FloatTouchReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new android.content.Intent(com.nortetia.util2.PreferenceKeys.FLOAT_TOUCH_ACTION)
						.putExtra("action", 0).putExtra("name", "preference_float_left_slide").putExtra("value", "10"));
		assertEquals(10, ConfigManager.getIntAction("preference_float_left_slide", 0));

		// The onSingleTapUp hook installs only if TargetViewHelper is found on the test classpath;
		// watch queues it for unhooking.
		floatTouch.initHook(app(FloatTouchHook.PACKAGE_NAME), null, null);
		assertFalse("IStatusBarService.Stub is found and the hooks install", XposedBridge.getHooks(watch(
				com.android.systemui.floattouch.TargetViewHelper.class.getDeclaredMethod("onSingleTapUp"))).isEmpty());
	}

	@Test
	public void theFrameworkBackButtonChosenOffHidesIt() throws Throwable {
		Method read = watch(Settings.System.class.getMethod("getStringForUser", ContentResolver.class, String.class, int.class));
		// The preference screen test's helpers open the framework settings from the main activity
		// and pick Off for the back button, so the file is written as the app writes it.
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(com.nortetia.flymeTools.base.PreferenceScreensTest.openFromMain(
				R.id.link_framework_settings), "preference_back_button_state", "Off");
		new FloatTouchConfigHook().initHook(app(PKG), null, null);
		assertEquals("the float touch stands in for it", "1", XposedBridge.invokeHooked(read, null,
				RuntimeEnvironment.getApplication().getContentResolver(), FloatTouchConfigHook.MZ_FLOAT_TOUCH_ENABLE, 0));
	}
}
