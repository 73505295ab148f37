/*
 * Replaces an app's label with a per-package name from preferences by setting the hooked method's
 * result before the original runs; it does nothing unless replacement is switched on and a name is
 * stored.
 */
package com.nortetia.xposed.methodHook;

import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.os.Environment;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class AppNameHook extends XC_MethodHook {

	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		final PackageItemInfo pkgInfo = (PackageItemInfo) param.thisObject;
		if (XposedHelpers.getStaticBooleanField(Environment.class, "sUserRequired")) {
			return;
		}
		SharedPreferences pref = SharedUtils.getSharedPreferences(pkgInfo.packageName);
		if (!pref.getBoolean(PreferenceKeys.PREF_REPLACE_APP_NAME, false)) {
			return;
		}

		// A missing stored name falls through, so the original label is kept even when replacement
		// is switched on.
		String newName = pref.getString(PreferenceKeys.PREF_APP_NAME, null);
		if (newName == null) {
			return;
		}
		param.setResult(newName);
	}
}
