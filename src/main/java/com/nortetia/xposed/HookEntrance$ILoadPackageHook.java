package com.nortetia.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * initHook runs for a loaded package only when packageMustHook returns true; thrown errors are
 * caught and logged.
 */
public interface HookEntrance$ILoadPackageHook {
    boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences preferences);

    void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources resources, SharedPreferences preferences);
}
