/*
 * Hooks the module's own app package, named by ThemeFiles.appDir, when that package loads.
 * Depending on ActivationUtil.isFuckflyme(), it either marks the app's ActivationUtil as activated
 * or adds a warning to MainActivity after onCreate.
 */
package com.nortetia.xposed.packageHook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.utils.ActivationUtil;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class FlymeToolsHook implements ILoadPackageHook {
	@Override
	public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources resources, SharedPreferences prefs) {
		// This looks up the class through the app's own class loader, so the static field set
		// below belongs to the app process's copy of ActivationUtil, not the copy loaded with this
		// hook.
		Class activationUtilClass = XposedHelpers.findClass("com.nortetia.xposed.utils.ActivationUtil", lpparam.classLoader);
		if (!ActivationUtil.isFuckflyme()) {
			XposedHelpers.setStaticBooleanField(activationUtilClass, "isActivation", true);
		} else {
			Class mainActivityClass = XposedHelpers.findClass("com.nortetia.flymeTools.MainActivity", lpparam.classLoader);
			XposedHelpers.findAndHookMethod(mainActivityClass, "onCreate", Bundle.class, new XC_MethodHook() {
				@Override
				protected void afterHookedMethod(MethodHookParam param) throws Throwable {
					// Runs after the original onCreate, so the content view is already inflated
					// and license_text can be found.
					TextView view = (TextView) ((Activity) param.thisObject)
							.findViewById(R.id.license_text);
					view.setVisibility(View.VISIBLE);
					// The Base64 text is decoded to bytes, and new String uses the platform
					// default charset.
					byte[] fuckFlymeWarning_tatget = Base64.decode(ActivationUtil.fuckFlymeWarning, Base64.DEFAULT);
					view.setText(new String(fuckFlymeWarning_tatget));
				}
			});
		}
	}

	@Override
	public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences prefs) {
		return lpparam.packageName.equals(ThemeFiles.appDir);
	}
}
