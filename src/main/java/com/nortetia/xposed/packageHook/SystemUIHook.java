/*
 * Makes SystemUI optionally drop the suffix that NetworkController.appendSurfix adds, as set by a
 * shared preference, and also hooks PhoneStatusBar.setStatusBarColorFilter(int). packageMustHook
 * limits initHook to the com.android.systemui package.
 */
package com.nortetia.xposed.packageHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class SystemUIHook implements HookEntrance.ILoadPackageHook {
  public static String PACKAGE_NAME = "com.android.systemui";

  @Override
  public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources mResources, SharedPreferences preferences) {
    try {
      Class<?> networkController = XposedHelpers.findClass("com.android.systemui.statusbar.policy.NetworkController", loadPackageParam.classLoader);
      XC_MethodHook hook = new XC_MethodHook() {
        @Override
        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
          // The preference is read on every call, not from the preferences passed to initHook.
          SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
          // If the key is missing, the default false lets the original method run.
          Boolean no_operators = sharedPreferences.getBoolean(PreferenceKeys.PREF_NO_OPERATORS_NETWORK, false);
          if (no_operators) {
            // Returns the second argument unchanged and skips the original appendSurfix, so
            // nothing is appended.
            param.setResult(param.args[1]);
          }
        }
      };
      // Only a missing method is tolerated here. Any other error leaves initHook.
      XposedHelpers.findAndHookMethod(networkController, "appendSurfix", Integer.TYPE, String.class, String.class, hook);
    } catch (NoSuchMethodError e) {
    }


    // This lookup is outside the try, so a missing class or method here escapes initHook.
    Class<?> phoneStatusBar = XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBar", loadPackageParam.classLoader);
    XposedHelpers.findAndHookMethod(phoneStatusBar, "setStatusBarColorFilter", Integer.TYPE, new XC_MethodHook() {
    });

  }

  @Override
  public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences preferences) {
    // This is an exact, case-sensitive match, so only the main SystemUI package passes.
    return loadPackageParam.packageName.equals(PACKAGE_NAME);
  }
}
