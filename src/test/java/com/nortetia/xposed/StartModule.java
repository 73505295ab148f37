/*
 * Prints instead of asserting, so the test passes whatever the module's checks conclude.
 * initZygote must run first, with the module path; the resources and load callbacks then get the
 * same package name. The hook counts and the flag are read only after all three callbacks, from
 * HookEntrance's private static fields.
 */
package com.nortetia.xposed;

import android.content.res.XResources;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The module's start example: does the Xposed framework's part and no more (initZygote with the
 * built module, then the resources and load callbacks for -Dpackage, default com.android.systemui)
 * and prints what the module decided.
 */
@RunWith(RobolectricTestRunner.class)
public class StartModule {
	/**
	 * Works only for static fields, since the receiver passed is null.
	 */
	private static Object read(String name) throws Exception {
		Field field = HookEntrance.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void run() throws Throwable {
		String pkg = System.getProperty("package", "com.android.systemui");
		HookEntrance module = new HookEntrance();
		IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
		startup.modulePath = new File("target/resources.ap_").getAbsolutePath();
		module.initZygote(startup);
		XC_InitPackageResources.InitPackageResourcesParam resources = new XC_InitPackageResources.InitPackageResourcesParam();
		resources.packageName = pkg;
		// The resources param carries an XResources wrapping the test application's resources.
		resources.res = new XResources(RuntimeEnvironment.getApplication().getResources());
		module.handleInitPackageResources(resources);
		XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
		load.packageName = pkg;
		load.classLoader = getClass().getClassLoader();
		module.handleLoadPackage(load);
		System.out.println("Module " + startup.modulePath);
		System.out.println("  hooks registered: zygote " + ((List<?>) read("initZygoteHookList")).size()
				+ ", resources " + ((List<?>) read("packageResourcesHookList")).size()
				+ ", load " + ((List<?>) read("loadPackageHookList")).size());
		System.out.println("  checks passed (signature, about page, device or purchase): " + read("MODULE_PATCH"));
		// This line restates MODULE_PATCH rather than watching hooks run; which hooks accept the
		// package is not checked here.
		System.out.println("  hooks run for " + pkg + ": " + (((Boolean) read("MODULE_PATCH")) ? "those that accept it" : "none"));
	}
}
