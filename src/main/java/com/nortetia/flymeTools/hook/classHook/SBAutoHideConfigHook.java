/*
 * Forces the value an app reads for the smart bar auto-hide system setting, and decides per
 * package whether that forcing is installed. packageMustHook gates the install: it needs the base
 * check and intelligent smart bar mode, then compares the package's stored smart bar state with
 * the mode given at construction. initClassHook then intercepts Settings.System.getStringForUser
 * in that process and answers only for the auto-hide key.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.provider.Settings;

import com.nortetia.flymeTools.hook.ActivityConfig;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class SBAutoHideConfigHook extends AppClassHook{

    public static String MZ_SMARTBAR_AUTO_HIDE = "mz_smartbar_auto_hide";
    /**
     * Fixed at construction; it picks both the string returned for the key and which package
     * states qualify.
     */
    private boolean mAutoHide = false;

    public SBAutoHideConfigHook (boolean autoHide){
        mAutoHide = autoHide;
    }

    @Override
    protected void initClassHook(final ClassLoader classLoader, Resources mResources) {
        XposedHelpers.findAndHookMethod(Settings.System.class, "getStringForUser",
                ContentResolver.class, String.class, int.class, new XC_MethodHook() {

                    @Override
                    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                        String name = (String) param.args[1];
                        // Other setting names fall through, so the real lookup runs.
                        if(MZ_SMARTBAR_AUTO_HIDE.equals(name)){
                            param.setResult(mAutoHide ? "1" : "0");
                            return;
                        }
                    }
                });
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        if(super.packageMustHook(loadPackageParam) && ActivityConfig.isIntelliSmartBar()){
            int state = ActivityConfig.getSmartBarState(loadPackageParam.packageName);
            // Example: with auto-hide true, a state of 0 or -1 qualifies; with it false, only
            // state 1 does.
            if(mAutoHide)
                return state <= 0;
            else return state == 1;
        }
        return false;
    }
}
