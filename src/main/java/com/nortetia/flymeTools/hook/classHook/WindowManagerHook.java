/*
 * At zygote start, changes how the window policy handles system bars, but only if color-change
 * mode is on at that moment. The policy classes are looked up by name with a null loader, so they
 * come from the boot class path. The decor layer query is made to return 0, and
 * BarControllerFlagHook is attached to the bar controller's translucent-flag step.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.res.Resources;

import com.nortetia.flymeTools.hook.ActivityConfig;
import com.nortetia.flymeTools.hook.HookEntrance;
import com.nortetia.flymeTools.hook.methodHook.BarControllerFlagHook;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class WindowManagerHook implements HookEntrance.IInitZygoteHook{

    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources mResources) {
        // This lookup runs before the mode check, and findClass throws if the class is absent,
        // even when the mode is off.
        Class<?> phoneWindowManagerClass = XposedHelpers.findClass("com.android.internal.policy.impl.PhoneWindowManager", null);
        if(ActivityConfig.isChangeColorMode()){
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "getSystemDecorLayerLw", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    // Setting a result before the call skips the original method.
                    param.setResult(0);
                }
            });

            Class<?> barControllerClass = XposedHelpers.findClass("com.android.internal.policy.impl.BarController", null);
            Class<?> windowStateClass = XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", null);
            // The types must match the hooked signature exactly, a WindowState plus two ints, or
            // the lookup throws.
            XposedHelpers.findAndHookMethod(barControllerClass, "applyTranslucentFlagLw", windowStateClass,
                    int.class, int.class, new BarControllerFlagHook());
        }
    }
}
