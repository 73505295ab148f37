package com.nortetia.flymeTools.hook.classHook;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.nortetia.flymeTools.hook.HookEntrance;
import com.nortetia.flymeTools.hook.methodHook.AppIconHook;
import com.nortetia.flymeTools.hook.methodHook.AppNameHook;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Hooks label and icon loading in every package, because packageMustHook always returns true.
 */
public class AppInfoHook implements HookEntrance.ILoadPackageHook
{

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam,Resources mResources)
    {
        Class<?> packageItemInfo = PackageItemInfo.class;
        AppNameHook appNameHook = new AppNameHook();

        XposedHelpers.findAndHookMethod(packageItemInfo, "loadLabel", PackageManager.class, appNameHook);
        // ComponentInfo overrides loadLabel, so hooking PackageItemInfo alone would miss component
        // labels. Both share one AppNameHook.
        XposedHelpers.findAndHookMethod(ComponentInfo.class, "loadLabel", PackageManager.class, appNameHook);

        packageItemInfo = PackageItemInfo.class;
        AppIconHook appIconHook = new AppIconHook();
        XposedHelpers.findAndHookMethod(packageItemInfo, "loadIcon", PackageManager.class, appIconHook);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
    {
        return true;
    }
}
