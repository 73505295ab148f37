/*
 * Base for hooks installed per loaded package. initHook hands the package's class loader and the
 * module resources to the subclass's initClassHook. packageMustHook decides which packages get the
 * hooks: user apps by default, and system apps only when a preference turns it on.
 */
package com.nortetia.xposed.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.util2.PackageUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public abstract class AppClassHook implements HookEntrance.ILoadPackageHook
{
    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam,Resources mResources,SharedPreferences preferences)
    {
        initClassHook(loadPackageParam.classLoader,mResources);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam,SharedPreferences preferences)
    {
        // There are three cases. Without appInfo the result is false. For a system app,
        // PREF_SYSTEM_APP_HOOK is read from the preferences obtained for that package name and
        // defaults to false. For any other app the result is true unless the package name equals
        // ThemeFiles.appDir.
        boolean result = false;
        if (loadPackageParam.appInfo != null)
        {
            boolean isSystem = PackageUtils.isSystemApp(loadPackageParam.appInfo);
            if (isSystem)
            {
                SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences(loadPackageParam.packageName);
                result = sharedPreferences.getBoolean(PreferenceKeys.PREF_SYSTEM_APP_HOOK, false);
            }
            else
            {
                if (!loadPackageParam.packageName.equals(ThemeFiles.appDir))
                {
                    result = true;
                }
            }
        }

        return result;
    }


    protected abstract void initClassHook(ClassLoader classLoader,Resources mResources);
}
