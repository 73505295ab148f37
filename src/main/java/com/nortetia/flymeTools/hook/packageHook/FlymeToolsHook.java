/*
 * Inside this module's own app, sets the main activity's static isActivation flag to true, so the
 * app can tell the hook framework loaded it. packageMustHook limits this to the package whose name
 * equals FileUtils.THIS_PACKAGE_NAME.
 */
package com.nortetia.flymeTools.hook.packageHook;

import android.content.res.Resources;

import com.nortetia.flymeTools.Util.FileUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class FlymeToolsHook implements HookEntrance.ILoadPackageHook {

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources mResources) {
        Class<?> mainActivityClass = XposedHelpers.findClass("com.nortetia.flymeTools.MainActivity", loadPackageParam.classLoader);
        // The class is resolved through that package's class loader, so the flag is set on the
        // copy the app itself uses.
        XposedHelpers.setStaticBooleanField(mainActivityClass, "isActivation", true);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        return loadPackageParam.packageName.equals(FileUtils.THIS_PACKAGE_NAME);
    }
}
