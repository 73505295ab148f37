package com.nortetia.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Implementations name the class to hook; initHook receives that Class with the package
 * parameters.
 */
public interface HookEntrance$IPackageClassHook {

    String getHookClassName();

    void initHook(Class hookClass, XC_LoadPackage.LoadPackageParam loadPackageParam, Resources resources, SharedPreferences preferences);
}
