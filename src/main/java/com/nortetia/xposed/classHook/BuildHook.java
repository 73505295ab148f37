package com.nortetia.xposed.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The apps switched on in the framework settings' brand and model list see the brand and model
 * set there instead of the phone's.
 */
public class BuildHook implements HookEntrance.ILoadPackageHook {
    /** The list the framework settings write, one int 1/0 per package. */
    public static final String APP_LIST = "app_build_list";

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences preferences) {
        return SharedUtils.getSharedPreferencesEx(APP_LIST).getInt(lpparam.packageName, 0) == 1;
    }

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources resources, SharedPreferences preferences) {
        XposedHelpers.setStaticObjectField(Build.class, "BRAND",
                preferences.getString(PreferenceKeys.PREF_CUSTOM_BRAND_NAME, Build.BRAND));
        XposedHelpers.setStaticObjectField(Build.class, "MODEL",
                preferences.getString(PreferenceKeys.PREF_CUSTOM_MODEL_NAME, Build.MODEL));
    }
}
