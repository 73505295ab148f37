/*
 * Makes Settings.System lookups of the float-touch setting return "0" inside hooked processes.
 * packageMustHook limits the hook to packages other than systemui, and only while the forced back
 * button preference is on. initHook installs a before-hook on getStringForUser that cuts the
 * lookup short for that one key.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class FloatTouchConfigHook implements HookEntrance.ILoadPackageHook
{
    public static String PACKAGE_NAME = "com.android.systemui";
    public static String MZ_FLOAT_TOUCH_ENABLE = "mz_float_touch_enable";

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam,Resources mResources)
    {
        XposedHelpers.findAndHookMethod(Settings.System.class,"getStringForUser", ContentResolver.class,String.class,int.class,new XC_MethodHook()
        {
            @Override
            protected void beforeHookedMethod(MethodHookParam param) throws Throwable
            {
                // Queries for user handle -2 pass through untouched. For any other handle, a
                // lookup of the float-touch key gets "0" from setResult and never reaches the
                // settings provider.
                int userHandle = (int)param.args[2];
                // -2 is UserHandle.USER_CURRENT
                if(userHandle != -2){
                    String name = (String)param.args[1];
                    if(MZ_FLOAT_TOUCH_ENABLE.equals(name)){
                       param.setResult("0");
                    }
                }
            }
        });
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam)
    {
        // The method returns true only when appInfo is present, FORCED_BACK_BUTTON is set, and the
        // package is not systemui. Without appInfo it returns false before reading any preference.
        boolean result = false;
        if (loadPackageParam.appInfo != null)
        {
            SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
            result = sharedPreferences.getBoolean(ConstUtils.FORCED_BACK_BUTTON, false);
            if(result && loadPackageParam.packageName.equals(PACKAGE_NAME)){
                result = false;
            }
        }
        return result;
    }
}
