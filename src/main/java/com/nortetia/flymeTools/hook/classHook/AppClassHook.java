package com.nortetia.flymeTools.hook.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.flymeTools.Util.AppUtils;
import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.FileUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Base for hooks that apply per app package and need only the class loader and module resources.
 */
public abstract class AppClassHook implements HookEntrance.ILoadPackageHook
{
    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam,Resources mResources)
    {
        initClassHook(loadPackageParam.classLoader,mResources);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
    {
        boolean result = false;
        // A null appInfo means no hooks. System apps are hooked only when their per-package
        // SYSTEM_APP_HOOK preference is true. Any other app is hooked unless it is this module's
        // own package.
        if (loadPackageParam.appInfo != null)
        {
            boolean isSystem = AppUtils.isSystemApp(loadPackageParam.appInfo);
            if (isSystem)
            {
                SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences(loadPackageParam.packageName);
                result = sharedPreferences.getBoolean(ConstUtils.SYSTEM_APP_HOOK, false);
            }
            else
            {
                if (!loadPackageParam.packageName.equals(FileUtils.THIS_PACKAGE_NAME))
                {
                    result = true;
                }
            }
        }

        return result;
    }


    protected abstract void initClassHook(ClassLoader classLoader,Resources mResources);
}
