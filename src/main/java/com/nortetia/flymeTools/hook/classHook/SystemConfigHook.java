/*
 * Makes Settings.System.getStringForUser return "0" for the mz_float_touch_enable setting inside
 * loaded packages other than com.android.systemui, but only when the FORCED_BACK_BUTTON preference
 * is on. packageMustHook makes that package check, and initHook installs a hook that runs before
 * the real method.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class SystemConfigHook implements HookEntrance.ILoadPackageHook {

    public static  String PACKAGE_NAME="com.android.systemui";
    public static String MZ_FLOAT_TOUCH_ENABLE = "mz_float_touch_enable";

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources mResources) {
        XposedHelpers.findAndHookMethod(Settings.System.class,"getStringForUser",
                ContentResolver.class, String.class, int.class, new XC_MethodHook() {
                    @Override
                    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                        // The hooked signature is (ContentResolver, String, int), so index 2 holds
                        // the user id and index 1 the setting name.
                        int currentUserId = (int) param.args[2];
                        if (currentUserId != -2) { // USER_CURRENT
                            String name = (String)param.args[1];
                            if (MZ_FLOAT_TOUCH_ENABLE.equals(name)) {
                                // Setting a result before the call skips the real lookup, so
                                // callers get "0" even if a value is stored; other names fall
                                // through to the normal read.
                                param.setResult("0");
                            }
                        }
                    }
                });
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
        //将全面屏下拉返回按钮强制开启
        boolean is = loadPackageParam.appInfo != null &&
                sharedPreferences.getBoolean(ConstUtils.FORCED_BACK_BUTTON, false);
        // A null appInfo gives false before the preference is read; a systemui load with the
        // preference on also gives false.
        return is&&!loadPackageParam.packageName.equals(PACKAGE_NAME);
    }

}
