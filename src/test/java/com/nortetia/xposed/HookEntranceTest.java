/*
 * Drives HookEntrance the way the framework does: initZygote with a module path, then
 * handleLoadPackage for a package. Test hooks added through the static registerLoadPackageHook
 * record in a list which of them ran. The static MODULE_PATCH flag decides whether any load hook
 * runs: the first test leaves it to the module's own checks, and the second sets it by reflection
 * and clears it again. The device tests need a fixed order: the app-side checkDevice call first,
 * then waitForModuleFile, then the module-side read.
 */
package com.nortetia.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XResources;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The module's entry as the framework drives it: on this build its checks fail and no hook runs.
 */
@RunWith(RobolectricTestRunner.class)
public class HookEntranceTest {
	/** The device check passes (the app wrote this phone's fingerprint); the signature checks still fail. */
	@Test
	public void checksFailSoNoHookRuns() throws Throwable {
		com.nortetia.flymeTools.PhoneData.useAppDataDir();
		android.app.Application app = RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
		org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("user", "com.meizu.account"));
		// App-side call, with a context and false. Its result isn't asserted; it runs so that the
		// module-side preferences file exists for the read below.
		com.nortetia.xposed.utils.ActivationUtil.checkDevice(app, app.getSharedPreferences("com.nortetia.flymeTools_preferences", 5), false);
		waitForModuleFile();
		// Module-side read, with no context. Asserting that it passes shows the empty run list
		// below can only come from the module state check.
		assertTrue(com.nortetia.xposed.utils.ActivationUtil.checkDevice(null, com.nortetia.xposed.utils.SharedUtils.getSharedPreferences(), true));
		HookEntrance entrance = new HookEntrance();
		final List<String> ran = new ArrayList<>();
		HookEntrance.registerLoadPackageHook(new HookEntrance.ILoadPackageHook() {
			@Override
			public boolean packageMustHook(XC_LoadPackage.LoadPackageParam p, SharedPreferences s) {
				return true;
			}

			@Override
			public void initHook(XC_LoadPackage.LoadPackageParam p, Resources r, SharedPreferences s) {
				ran.add(p.packageName);
			}
		});
		IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
		startup.modulePath = new File("target/resources.ap_").getAbsolutePath();
		entrance.initZygote(startup);
		assertFalse("no signature can be read here", com.nortetia.xposed.utils.ActivationUtil.checkModuleState(startup.modulePath, app.getResources()));

		XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
		load.packageName = "com.android.systemui";
		load.classLoader = getClass().getClassLoader();
		// The registered hook accepts every package, so an empty list after this call means it was
		// never initialised.
		entrance.handleLoadPackage(load);
		assertTrue(ran.isEmpty());
	}

	@Test
	public void withTheChecksPassedEachAcceptingHookRunsAndOneThatThrowsStopsNoOther() throws Throwable {
		HookEntrance entrance = new HookEntrance();
		IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
		startup.modulePath = new File("target/resources.ap_").getAbsolutePath();
		entrance.initZygote(startup);
		// The test's own setting: the state a passing module check leaves.
		java.lang.reflect.Field patch = HookEntrance.class.getDeclaredField("MODULE_PATCH");
		// MODULE_PATCH is private and static, so it is opened with setAccessible and written with
		// a null receiver.
		patch.setAccessible(true);
		patch.setBoolean(null, true);
		final List<String> ran = new ArrayList<>();
		// Hooks are tried in registration order, as the expected list shows. "throws" comes first
		// so that its exception can be seen not to stop "accepts", and "refuses" answers false so
		// its initHook is never called.
		HookEntrance.registerLoadPackageHook(hook("throws", true, ran));
		HookEntrance.registerLoadPackageHook(hook("accepts", true, ran));
		HookEntrance.registerLoadPackageHook(hook("refuses", false, ran));
		XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
		load.packageName = "com.example.notes";
		load.classLoader = getClass().getClassLoader();
		try {
			entrance.handleLoadPackage(load);
		} finally {
			// Clears the flag whether or not handleLoadPackage throws, so later tests start with
			// the gate shut.
			patch.setBoolean(null, false);
		}
		// Both accepting hooks appear, in order, and the test reached this line, so the exception
		// from the first did not escape handleLoadPackage.
		assertEquals(java.util.Arrays.asList("throws", "accepts"), ran);
	}

	/**
	 * Builds a hook that answers packageMustHook with accept and adds its name to ran in initHook.
	 * The one named "throws" adds its name before throwing, so its entry proves it was reached.
	 */
	private static HookEntrance.ILoadPackageHook hook(final String name, final boolean accept, final List<String> ran) {
		return new HookEntrance.ILoadPackageHook() {
			@Override
			public boolean packageMustHook(XC_LoadPackage.LoadPackageParam p, SharedPreferences s) {
				return accept;
			}

			@Override
			public void initHook(XC_LoadPackage.LoadPackageParam p, Resources r, SharedPreferences s) {
				ran.add(name);
				if (name.equals("throws")) {
					throw new IllegalStateException("hook failed");
				}
			}
		};
	}

	@Test
	public void theDeviceFingerprintTheAppWritesIsTheOneTheModuleReads() throws Exception {
		com.nortetia.flymeTools.PhoneData.useAppDataDir();
		android.app.Application app = RuntimeEnvironment.getApplication();
		org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
		android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
		org.robolectric.Shadows.shadowOf(accounts).addAccount(new android.accounts.Account("user", "com.meizu.account"));
		SharedPreferences prefs = app.getSharedPreferences("com.nortetia.flymeTools_preferences", 5);
		// The same fingerprint must pass three ways: the app side writing with a context, the
		// module side reading without one, and the app side again with true.
		assertTrue(com.nortetia.xposed.utils.ActivationUtil.checkDevice(app, prefs, false));
		waitForModuleFile();
		assertTrue("the module's read", com.nortetia.xposed.utils.ActivationUtil.checkDevice(null, com.nortetia.xposed.utils.SharedUtils.getSharedPreferences(), true));
		assertTrue(com.nortetia.xposed.utils.ActivationUtil.checkDevice(app, prefs, true));

		// Replacing both the device id and the account changes what checkDevice compares, so the
		// call that passed above now fails.
		org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000002");
		org.robolectric.Shadows.shadowOf(accounts).removeAllAccounts();
		org.robolectric.Shadows.shadowOf(accounts).addAccount(new android.accounts.Account("someone else", "com.meizu.account"));
		assertFalse("another device and account", com.nortetia.xposed.utils.ActivationUtil.checkDevice(app, prefs, true));
	}

	/**
	 * Polls at most 50 times, 20 ms apart, for the module's preferences file, idling the main
	 * looper each time so work posted there can finish. It returns quietly if the file never
	 * appears, leaving the next assertion to fail.
	 */
	private static void waitForModuleFile() throws InterruptedException {
		for (int i = 0; i < 50 && !com.nortetia.xposed.utils.SharedUtils.getSharedPreferences().getFile().exists(); i++) {
			Thread.sleep(20);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
	}
}
