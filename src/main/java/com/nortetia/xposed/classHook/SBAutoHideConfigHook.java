/*
 * Makes Settings.System.getStringForUser answer "1" or "0" for the smart bar auto-hide setting,
 * taken from the flag given to the constructor. The hook is installed only in apps chosen by
 * packageMustHook.
 */
package com.nortetia.xposed.classHook;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.nortetia.xposed.systemBar.ActivityConfig;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class SBAutoHideConfigHook extends AppClassHook {
	public static String MZ_SMARTBAR_AUTO_HIDE = "mz_smartbar_auto_hide";
	
	boolean mAutoHide = false;
	public SBAutoHideConfigHook(boolean autoHide) {
		this.mAutoHide = autoHide;
	}
	
	@Override
	protected void initClassHook(ClassLoader loader,Resources res) {
		// Other setting names fall through to the real lookup.
		XposedHelpers.findAndHookMethod(Settings.System.class, "getStringForUser",ContentResolver.class, String.class, int.class, new XC_MethodHook() {
			protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
				 String name = (String) param.args[1];
				 if(MZ_SMARTBAR_AUTO_HIDE.equals(name))
					 param.setResult(mAutoHide?"1":"0");
			}
		});

	}

	@Override
	public boolean packageMustHook(XC_LoadPackage.LoadPackageParam  lpparam,SharedPreferences pref) {
		if (super.packageMustHook(lpparam,pref) && ActivityConfig.isIntelliSmartBar()) {
			int sbState=ActivityConfig.getSmartBarState(lpparam.packageName);
			// With auto-hide on, apps whose smart bar state is 0 or below are hooked; with it off,
			// only apps whose state is exactly 1 are hooked.
			return mAutoHide?(sbState <= 0): (sbState == 1);
		}
		return false;
	}



}
