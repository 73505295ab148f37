/*
 * Before a status bar controller applies new flags, adds the controller's translucent flag to
 * them, unless the window already requests translucency through its private flags or
 * window-manager flags. Any error is printed, and the original method then runs unchanged.
 */
package com.nortetia.xposed.methodHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class BarControllerFlagHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		try {
			// Because indexOf must be greater than 0, a tag that begins with "StatusBar" does not
			// match; the text must appear after the first character.
			if (XposedHelpers.getObjectField(param.thisObject, "mTag").toString().indexOf("StatusBar") > 0) {
				final int newFlags = (Integer) param.args[1];
				Object win = param.args[0];
				if (XposedHelpers.getObjectField(param.thisObject, "mWin") != null && win != null) {

					Object winParams = XposedHelpers.callMethod(win, "getAttrs", new Object[] {});
					int privateFlags = XposedHelpers.getIntField(winParams, "privateFlags");
					int flags = XposedHelpers.getIntField(winParams, "flags");

					// Leave the flags alone when the window already handles translucency itself
					if ((privateFlags & 0x200) != 0)
						return;
					if ((flags & XposedHelpers.getIntField(param.thisObject, "mTranslucentWmFlag")) != 0)
						return;

					param.setResult(newFlags | XposedHelpers.getIntField(param.thisObject, "mTranslucentFlag"));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
