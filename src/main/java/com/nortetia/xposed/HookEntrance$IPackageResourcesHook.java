package com.nortetia.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

/**
 * initHook runs only when packageMustHook returns true, and receives the module's own resources as
 * mResources.
 */
public interface HookEntrance$IPackageResourcesHook {
    boolean packageMustHook(XC_InitPackageResources.InitPackageResourcesParam resourceParam, SharedPreferences preferences);

    void initHook(XC_InitPackageResources.InitPackageResourcesParam resourceParam, Resources mResources, SharedPreferences preferences);
}
