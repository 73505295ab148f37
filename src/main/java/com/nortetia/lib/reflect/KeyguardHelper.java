/*
 * Calls a hidden window manager method through Xposed's reflection helpers instead of a public
 * API.
 */
package com.nortetia.lib.reflect;

import de.robv.android.xposed.XposedHelpers;

public final class KeyguardHelper {
	private KeyguardHelper() {
	}

	/**
	 * Asks the window manager service to dismiss a keyguard that is not secure; runs inside
	 * SystemUI, where the hidden call is allowed. Failures are only printed.
	 */
	public static void dismissKeyguard() {
		try {
			Object service = XposedHelpers.callStaticMethod(
					XposedHelpers.findClass("android.view.WindowManagerGlobal", null), "getWindowManagerService");
			XposedHelpers.callMethod(service, "dismissKeyguard", null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
