/*
 * Pins every Display's logical density to 280 dpi inside the hooked app by rewriting the display
 * info each time the framework refreshes it.
 */
package com.nortetia.xposed.classHook;

import android.content.res.Resources;
import android.view.Display;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class PackageDPIHook extends AppClassHook {
	@Override
	protected void initClassHook(ClassLoader loader, Resources res) {
		// Hooks the framework Display class itself, so every Display object in the process is
		// affected.
		XposedHelpers.findAndHookMethod(Display.class, "updateDisplayInfoLocked",
		new XC_MethodHook(){
			@Override
			protected void afterHookedMethod(MethodHookParam param)
					throws Throwable {
				// Force a fixed logical density after the display info is refreshed
				Object displayDeviceInfo = XposedHelpers.getObjectField(param.thisObject, "mDisplayInfo");
				// Running after the original method means this write replaces whatever it just
				// computed.
				XposedHelpers.setIntField(displayDeviceInfo,"logicalDensityDpi",280);
			}
		});
    }
}
