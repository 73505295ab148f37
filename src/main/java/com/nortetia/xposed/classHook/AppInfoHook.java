/*
 * Hooks the loading of app labels and icons so that AppNameHook and AppIconHook can act on them.
 * Label loading is hooked on both PackageItemInfo and ComponentInfo, and icon loading only on
 * PackageItemInfo.
 */
package com.nortetia.xposed.classHook;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.methodHook.AppIconHook;
import com.nortetia.xposed.methodHook.AppNameHook;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.IXposedHookZygoteInit;

/**
 * Hooks label and icon loading from the zygote, so every package gets it.
 */
public class AppInfoHook implements HookEntrance.IInitZygoteHook
{

    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources mResources, SharedPreferences preferences)
    {
        Class<?> packageItemInfo = PackageItemInfo.class;
        AppNameHook appNameHook = new AppNameHook();

        XposedHelpers.findAndHookMethod(packageItemInfo, "loadLabel", PackageManager.class, appNameHook);
        // ComponentInfo declares its own loadLabel, so it is hooked separately, and the same
        // AppNameHook instance serves both classes.
        XposedHelpers.findAndHookMethod(ComponentInfo.class, "loadLabel", PackageManager.class, appNameHook);

        AppIconHook appIconHook = new AppIconHook();
        XposedHelpers.findAndHookMethod(packageItemInfo, "loadIcon", PackageManager.class, appIconHook);
    }

}
