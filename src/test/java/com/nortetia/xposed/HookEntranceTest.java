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
	@Test
	public void checksFailSoNoHookRuns() throws Throwable {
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

		XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
		load.packageName = "com.android.systemui";
		load.classLoader = getClass().getClassLoader();
		entrance.handleLoadPackage(load);
		assertTrue(ran.isEmpty());
	}
}
