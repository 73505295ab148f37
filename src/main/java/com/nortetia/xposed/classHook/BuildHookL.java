package com.nortetia.xposed.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.util2.PreferenceKeys;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * After KitKat apps also read the brand and model as system properties: those answer the same
 * names as Build.
 */
public class BuildHookL extends BuildHook {
    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources resources, final SharedPreferences preferences) {
        super.initHook(lpparam, resources, preferences);
        Class<?> properties = XposedHelpers.findClass("android.os.SystemProperties", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(properties, "get", String.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                if ("ro.product.brand".equals(param.args[0])) {
                    param.setResult(preferences.getString(PreferenceKeys.PREF_CUSTOM_BRAND_NAME, (String) param.getResult()));
                } else if ("ro.product.model".equals(param.args[0])) {
                    param.setResult(preferences.getString(PreferenceKeys.PREF_CUSTOM_MODEL_NAME, (String) param.getResult()));
                }
            }
        });
    }
}
