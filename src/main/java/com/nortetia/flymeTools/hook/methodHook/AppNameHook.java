/*
 * Replaces the label a PackageItemInfo reports with a user-chosen name read from that package's
 * own preferences. Before the hooked method runs, it requires the static Environment flag
 * sUserRequired to be false, the package's replace switch to be on and a stored name to exist.
 * That name then becomes the result, and the original method is skipped.
 */
package com.nortetia.flymeTools.hook.methodHook;

import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.os.Environment;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class AppNameHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
        PackageItemInfo packageItemInfo = (PackageItemInfo) param.thisObject;
        boolean sUserRequired = XposedHelpers.getStaticBooleanField(Environment.class, "sUserRequired");
        // If the flag is true or either preference is missing, the original method runs unchanged.
        if(!sUserRequired){
            SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences(packageItemInfo.packageName);
            boolean change = sharedPreferences.getBoolean(ConstUtils.IS_REPLACE_APP_NAME, false);
            if(change){
                String app_name = sharedPreferences.getString(ConstUtils.REPLACE_APP_NAME_KEY, null);
                if(app_name != null){
                    param.setResult(app_name);
                }
            }
        }

    }
}
