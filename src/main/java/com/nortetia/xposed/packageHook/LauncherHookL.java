package com.nortetia.xposed.packageHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Launcher status bar hook: blocks the launcher's own status bar color and
 * dark icon changes when a status bar color option is set.
 */
public class LauncherHookL extends LauncherHook {

    /**
     * Parent hooks are always installed first. The hooks below are added only when StringUtils.parseInt on the
     * stored value, which defaults to "-1", gives something other than -1.
     */
    @Override
    public void initHook(final XC_LoadPackage.LoadPackageParam lpparam,
            final Resources resources, SharedPreferences pref) {
        super.initHook(lpparam, resources, pref);

        // if status bar color option is set
        if (StringUtils.parseInt(pref.getString(PreferenceKeys.PREF_STATUS_BAR_LAUNCHER_COLOR_TYPE, "-1"), -1) != -1) {
            // findClass throws when the class is absent, and findAndHookMethod throws when the
            // method is absent. Either failure stops the hooks after it from being registered.
            Class<?> mFlymeReflectUtils = XposedHelpers.findClass(
                    "com.meizu.utils.FlymeReflectUtils",
                    lpparam.classLoader);

            // Each overload needs its own hook. This one covers the single-argument form, and the
            // next covers the form with a boolean.
            XposedHelpers.findAndHookMethod(mFlymeReflectUtils,
                    "setStatusBarColor", WindowManager.LayoutParams.class,
                    new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(
                                MethodHookParam param) throws Throwable {
                            XposedBridge.log("setStatusBarColor:");

                            // Setting a result in beforeHookedMethod skips the original method, so
                            // the launcher never applies its own status bar color.
                            param.setResult(null);
                            return;
                        }
                    });

            XposedHelpers.findAndHookMethod(mFlymeReflectUtils,
                    "setStatusBarColor", WindowManager.LayoutParams.class,
                    boolean.class, new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(
                                MethodHookParam param) throws Throwable {
                            XposedBridge.log("setStatusBarColor:");

                            param.setResult(null);
                            return;
                        }
                    });

            Class<?> mCommonUtils = XposedHelpers.findClass(
                    "com.meizu.common.util.CommonUtils",
                    lpparam.classLoader);

            XposedHelpers.findAndHookMethod(mCommonUtils, "setDarkStatusBarIcon",
                    Window.class, boolean.class, new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(
                                MethodHookParam mParam) throws Throwable {
                            // Skips the original method and reports true to the caller, leaving
                            // the icon tint untouched.
                            mParam.setResult(true);
                        }
                    });

        }
    }
}
