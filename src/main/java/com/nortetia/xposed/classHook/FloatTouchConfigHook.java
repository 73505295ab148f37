/*
 * For every app process except SystemUI, forces the values that Settings.System.getStringForUser
 * returns for two settings. The effective state is the app's own back button preference when it is
 * set (anything other than "-100"), and the global one otherwise. State "0" installs nothing, "1"
 * makes the hook answer "0", and any other state makes it answer "1".
 */
package com.nortetia.xposed.classHook;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import android.app.AndroidAppHelper;
import de.robv.android.xposed.XC_MethodHook;
public class FloatTouchConfigHook implements ILoadPackageHook {
    public static String MZ_FLOAT_TOUCH_ENABLE = "mz_float_touch_enable";
    public static String MZ_HOME_KEY_TOUCH_BEHAVIOR = "mz_home_key_touch_behavior";
    /**
     * Processes of this package are excluded in packageMustHook.
     */
    public static String PACKAGE_NAME = "com.android.systemui";

    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources res, SharedPreferences pref) {
        // The global setting defaults to "0", so with neither preference set no hook is installed.
        String state = SharedUtils.getSharedPreferences().getString(PreferenceKeys.PREF_BACK_BUTTON_STATE, "0");
        pref = SharedUtils.getSharedPreferences(loadPackageParam.packageName);
        String appState = pref.getString(PreferenceKeys.PREF_BACK_BUTTON_STATE, "-100");
        if (!appState.equals("-100")) {
            state = appState;
        }
        if (!state.equals("0")) {
            // The answer is fixed here. For example, state "2" constructs ConfigHook("1").
            XposedHelpers.findAndHookMethod(Settings.System.class, "getStringForUser", new Object[]{ContentResolver.class, String.class, Integer.TYPE, new ConfigHook(state.equals("1") ? "0" : "1")});
        }
    }

    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences pref) {
        // Processes without appInfo are skipped as well.
        if (lpparam.appInfo == null || lpparam.packageName.equals(PACKAGE_NAME)) {
            return false;
        }
        return true;
    }

    public static class ConfigHook extends XC_MethodHook {
        /**
         * Static, so each new ConfigHook overwrites the answer for every instance in the process.
         */
        public static String mState;

        public ConfigHook(String state) {
            mState = state;
        }

        protected void beforeHookedMethod(MethodHookParam methodHookParam) {
            String name = (String) methodHookParam.args[1];
            int uid = ((Integer) methodHookParam.args[2]).intValue();
            String packageName = AndroidAppHelper.currentPackageName();
            if (FloatTouchConfigHook.MZ_FLOAT_TOUCH_ENABLE.equals(name) && uid != -2) {
                methodHookParam.setResult(mState);
            }
            // The home-key setting is forced for every package except the settings app and
            // "android". Setting a result skips the real lookup.
            if (FloatTouchConfigHook.MZ_HOME_KEY_TOUCH_BEHAVIOR.equals(name) && !packageName.equals("com.android.settings") && !packageName.equals("android")) {
                methodHookParam.setResult(mState);
            }
        }
    }
}
