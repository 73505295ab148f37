/*
 * Overrides screen density per app, using that app's own preference file. getAppDensityDpi returns
 * a custom dpi only when the app's DPI setting type is 1; otherwise it returns 0, meaning leave
 * the density alone. The Display hook writes the dpi into logicalDensityDpi after each display
 * info update. The Resources.updateConfiguration hook swaps in copies of the Configuration and
 * DisplayMetrics carrying the new density before the real method runs. On API 19 and up, keyguard
 * is mapped to the SystemUI package's settings.
 */
package com.nortetia.xposed.classHook;

import android.app.AndroidAppHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.nortetia.util2.WindowUtils;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;
import com.nortetia.xposed.packageHook.SystemUIHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class DisplayMetricsHook implements IInitZygoteHook {
    /**
     * The system density, read once at class load with a null context. getAppDensityDpi compares
     * the custom value against it.
     */
    private static int oldDensityDpi = WindowUtils.getDensityDpi((Context) null);

    final int getAppDensityDpi(String packageName) {
        int result = 0;
        SharedPreferences pref = SharedUtils.getSharedPreferences(packageName);
        // A missing setting parses to 0, which never matches type 1, so the result stays 0.
        int dpiSetType = StringUtils.parseInt(pref.getString(PreferenceKeys.PREF_APP_DPI_SETTING_TYPE, null), 0);
        if (dpiSetType == 1) {
            // The parsed value is returned as is. For example, "320" yields 320, while the default
            // "0" yields 0 and disables the override.
            result = StringUtils.parseInt(pref.getString(PreferenceKeys.PREF_CUSTOM_DENSITY_DPI, "0"), 0);
            if (((double) result) > ((double) oldDensityDpi) * 0.5d && result < oldDensityDpi * 2 && result != oldDensityDpi) {
            }
        }
        return result;
    }

    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources res, SharedPreferences pref) {
        XposedHelpers.findAndHookMethod(Display.class, "updateDisplayInfoLocked", new Object[]{new XC_MethodHook() {
            protected void afterHookedMethod(MethodHookParam methodHookParam) {
                // Resolved on every display update for whichever package is current in this
                // process.
                int dpi = DisplayMetricsHook.this.getAppDensityDpi(AndroidAppHelper.currentPackageName());
                if (dpi != 0) {
                    XposedHelpers.setIntField(XposedHelpers.getObjectField(methodHookParam.thisObject, "mDisplayInfo"), "logicalDensityDpi", dpi);
                }
            }
        }});
        final Class compatibilityInfoClass = XposedHelpers.findClass("android.content.res.CompatibilityInfo", null);
        XposedHelpers.findAndHookMethod(Resources.class, "updateConfiguration", new Object[]{Configuration.class, DisplayMetrics.class, compatibilityInfoClass, new XC_MethodHook() {
            protected void beforeHookedMethod(MethodHookParam methodHookParam) {
                // Calls with a null configuration pass through untouched.
                if (methodHookParam.args[0] != null) {
                    String packageName = AndroidAppHelper.currentPackageName();
                    // From API 19, keyguard takes its dpi from the SystemUI package's preferences
                    // instead of its own.
                    if (Build.VERSION.SDK_INT >= 19 && packageName.equals("com.android.keyguard")) {
                        packageName = SystemUIHook.PACKAGE_NAME;
                    }
                    int dpi = DisplayMetricsHook.this.getAppDensityDpi(packageName);
                    if (dpi != 0) {
                        DisplayMetrics metrics;
                        Resources res = (Resources) methodHookParam.thisObject;
                        // Copies are changed instead of the caller's objects, and the copies are
                        // handed to the real method through args.
                        Configuration config = new Configuration((Configuration) methodHookParam.args[0]);
                        // When no metrics are passed, the object returned by getDisplayMetrics is
                        // edited instead of a copy.
                        if (methodHookParam.args[1] != null) {
                            metrics = new DisplayMetrics();
                            metrics.setTo((DisplayMetrics) methodHookParam.args[1]);
                            methodHookParam.args[1] = metrics;
                        } else {
                            metrics = res.getDisplayMetrics();
                        }
                        // density is dpi divided by the 160 baseline. For example, 320 gives 2.0
                        // and 240 gives 1.5.
                        metrics.density = ((float) dpi) / DisplayMetrics.DENSITY_DEFAULT;
                        metrics.densityDpi = dpi;
                        // The densityDpi field of the configuration copy is set by reflection to
                        // match the metrics.
                        XposedHelpers.setIntField(config, "densityDpi", dpi);
                        methodHookParam.args[0] = config;
                    }
                }
            }
        }});
    }
}
