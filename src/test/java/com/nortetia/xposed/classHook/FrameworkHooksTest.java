/*
 * Exercises framework-wide hooks one at a time. Each test installs a hook class directly, writes
 * the preference file that hook reads, and calls the hooked method through
 * XposedBridge.invokeHooked or the hook's own receiver. Tests that change shared state restore it
 * in finally blocks so other tests start from the real values. That state is Build.MODEL,
 * ActivationUtil.isActivation, and the callbacks on MainActivity.onCreate and
 * HorizontalScrollView.onTouchEvent.
 */
package com.nortetia.xposed.classHook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.XResources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.resourceHook.PackageResource;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Framework-side hooks, called behind the module's gate as HookEntrance would, with the settings
 * files a test wrote where the app writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkHooksTest {
	private static final String PKG = "com.example.notes";

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
	}

	@Test
	public void appLabelIsReplacedOnlyWhereTheAppsPageAsksForIt() throws Throwable {
		try {
			new AppInfoHook().initHook(new IXposedHookZygoteInit.StartupParam(), null, null);
		} catch (NoSuchMethodError e) {
			// SDK 35 has no ComponentInfo.loadLabel of its own; HookEntrance catches this the same
			// way, after the PackageItemInfo hook is already in place.
		}
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ApplicationInfo info = new ApplicationInfo();
		info.packageName = PKG;
		info.nonLocalizedLabel = "Notes";
		java.lang.reflect.Method loadLabel = PackageItemInfo.class.getMethod("loadLabel", PackageManager.class);
		// With no setting written, the hooked loadLabel answers the label unchanged.
		assertEquals("Notes", XposedBridge.invokeHooked(loadLabel, info, pm).toString());
		// Writing the per-package file is enough for the next call to answer the new name, so the
		// hook reads the setting on each call, not when it is installed.
		PhoneData.writeSettings(SharedUtils.getSharedPreferences(PKG).getFile(),
				"<boolean name=\"preference_replace_app_name\" value=\"true\" />\n<string name=\"preference_app_name\">My notes</string>\n");
		assertEquals("My notes", XposedBridge.invokeHooked(loadLabel, info, pm).toString());
	}

	@Test
	public void aBroadcastFromTheKeyScreenUpdatesTheHomeKeyActions() {
		String key = com.nortetia.util2.PreferenceKeys.PREF_HOME_LONG_PRESS;
		// The receiver wraps a HomeKeyHook and is handed the intent directly, without being
		// registered.
		ConfigManager.ConfigReceiver receiver = new ConfigManager.ConfigReceiver(new HomeKeyHook());
		// The value travels as a string and is stored as an int: "7" is read back as 7.
		android.content.Intent sent = new android.content.Intent(com.nortetia.util2.PreferenceKeys.HOME_KEY_ACTION)
				.putExtra("action", 0).putExtra("name", key).putExtra("value", "7");
		receiver.onReceive(RuntimeEnvironment.getApplication(), sent);
		assertEquals(7, ConfigManager.getIntAction(key, 0));
		// putExtra changes the same intent in place, so the second delivery overwrites the stored
		// 7 with 2.
		receiver.onReceive(RuntimeEnvironment.getApplication(), sent.putExtra("value", "2"));
		assertEquals(2, ConfigManager.getIntAction(key, 0));
	}

	@Test
	public void appsOnTheBuildListSeeTheCustomModel() throws Exception {
		// initHook overwrites the static Build.MODEL. The old value is saved here and restored by
		// reflection in finally, so other tests see the real model.
		String model = Build.MODEL;
		try {
			XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
			lp.packageName = PKG;
			BuildHook hook = new BuildHook();
			// packageMustHook turns true only once the package has an entry in the
			// BuildHook.APP_LIST file.
			assertFalse(hook.packageMustHook(lp, null));
			PhoneData.writeSettings(SharedUtils.getSharedPreferencesEx(BuildHook.APP_LIST).getFile(), "<int name=\"" + PKG + "\" value=\"1\" />\n");
			assertTrue(hook.packageMustHook(lp, null));
			PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), "<string name=\"preference_custom_model_name\">MX4 Pro</string>\n");
			// The custom model name is taken from the preferences passed to initHook.
			hook.initHook(lp, null, SharedUtils.getSharedPreferences());
			assertEquals("MX4 Pro", Build.MODEL);
		} finally {
			de.robv.android.xposed.XposedHelpers.setStaticObjectField(Build.class, "MODEL", model);
		}
	}

	@Test
	public void drawablesFromTheExternalFolderReplaceThePackagesOwn() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The PNG sits at data/<appDir>/<package>/res/drawable/ under external storage, named
		// after the drawable it replaces.
		File png = new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/" + pkg + "/res/drawable/ic_restart.png");
		png.getParentFile().mkdirs();
		// The 5 by 7 size lets the assertions tell the file's bitmap from the packaged drawable.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(5, 7, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		XC_InitPackageResources.InitPackageResourcesParam param = new XC_InitPackageResources.InitPackageResourcesParam();
		param.packageName = pkg;
		param.res = new XResources(RuntimeEnvironment.getApplication().getResources());
		// replace is called directly, with no gate. Afterwards, a lookup through param.res decodes
		// the file instead.
		PackageResource.replace(param, pkg);
		BitmapDrawable replaced = (BitmapDrawable) param.res.getDrawable(R.drawable.ic_restart, null);
		assertEquals(5, replaced.getBitmap().getWidth());
		assertEquals(7, replaced.getBitmap().getHeight());
	}

	@Test
	public void theModulesOwnAppIsMarkedActiveUnlessAListedModuleIsFound() throws Throwable {
		XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
		lp.packageName = ThemeFiles.appDir;
		lp.classLoader = getClass().getClassLoader();
		com.nortetia.xposed.packageHook.FlymeToolsHook hook = new com.nortetia.xposed.packageHook.FlymeToolsHook();
		// The module's own app is named ThemeFiles.appDir. With no modules list on disk, initHook
		// sets isActivation and hooks nothing on MainActivity.onCreate.
		assertTrue(hook.packageMustHook(lp, null));
		java.lang.reflect.Method onCreate = com.nortetia.flymeTools.MainActivity.class.getDeclaredMethod("onCreate", android.os.Bundle.class);
		try {
			hook.initHook(lp, null, null);
			assertTrue(com.nortetia.xposed.utils.ActivationUtil.isActivation);
			assertTrue(XposedBridge.getHooks(onCreate).isEmpty());

			com.nortetia.xposed.utils.ActivationUtil.isActivation = false;
			// A modules.list naming the APK of the second package in ActivationUtil's list makes
			// the next initHook leave isActivation false and hook MainActivity.onCreate.
			File list = new File(Environment.getDataDirectory(), "data/de.robv.android.xposed.installer/conf/modules.list");
			list.getParentFile().mkdirs();
			Files.write(list.toPath(), ("/data/app/" + com.nortetia.xposed.utils.ActivationUtil.fuckFlyme[1] + "-1.apk\n").getBytes(StandardCharsets.UTF_8));
			hook.initHook(lp, null, null);
			// The list is deleted before the assertions, so a failing assertion cannot leave it
			// behind for later tests.
			PhoneData.delete(list);
			assertFalse(com.nortetia.xposed.utils.ActivationUtil.isActivation);
			com.nortetia.flymeTools.MainActivity main = org.robolectric.Robolectric.buildActivity(com.nortetia.flymeTools.MainActivity.class).setup().get();
			// Running onCreate again through the hook fills license_text and makes it visible.
			XposedBridge.invokeHooked(onCreate, main, (Object) null);
			android.widget.TextView warning = main.findViewById(R.id.license_text);
			assertEquals(android.view.View.VISIBLE, warning.getVisibility());
			assertTrue(warning.getText().length() > 0);
		} finally {
			// Resets the flag and removes every onCreate callback however the test ends.
			com.nortetia.xposed.utils.ActivationUtil.isActivation = false;
			for (de.robv.android.xposed.XC_MethodHook callback : XposedBridge.getHooks(onCreate)) {
				XposedBridge.unhookMethod(onCreate, callback);
			}
		}
	}

	@Test
	public void theReboundMovesTheListOfTheScrollViewThatIsDragged() throws Throwable {
		java.lang.reflect.Method touch = android.widget.HorizontalScrollView.class.getMethod("onTouchEvent", android.view.MotionEvent.class);
		// init hooks onTouchEvent for every HorizontalScrollView at once, so the test unhooks it
		// in finally.
		HScrollViewHook.init(android.widget.HorizontalScrollView.class);
		try {
			android.widget.HorizontalScrollView first = strip();
			android.widget.HorizontalScrollView second = strip();
			// Both strips get a down at x 50, and only the second gets a move to x 80. Its child
			// shifts by the 30 px drag, while the first, never moved, stays at 0: the drag is
			// applied only to the view that received it.
			XposedBridge.invokeHooked(touch, first, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
			XposedBridge.invokeHooked(touch, second, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
			XposedBridge.invokeHooked(touch, second, android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 80, 10, 0));
			assertEquals("pulled past its left edge", 30, second.getChildAt(0).getLeft());
			assertEquals(0, first.getChildAt(0).getLeft());
		} finally {
			for (de.robv.android.xposed.XC_MethodHook hook : XposedBridge.getHooks(touch)) {
				XposedBridge.unhookMethod(touch, hook);
			}
		}
	}

	/**
	 * A 200 by 100 scroll view over a 600 px wide child, measured and laid out by hand. The child
	 * then has real bounds at left 0 without a window.
	 */
	private static android.widget.HorizontalScrollView strip() {
		android.widget.HorizontalScrollView view = new android.widget.HorizontalScrollView(RuntimeEnvironment.getApplication());
		android.view.View list = new android.view.View(RuntimeEnvironment.getApplication());
		list.setMinimumWidth(600);
		view.addView(list, new android.view.ViewGroup.LayoutParams(600, 100));
		view.measure(android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		return view;
	}
}
