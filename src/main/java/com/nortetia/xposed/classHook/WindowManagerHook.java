/*
 * Adjusts window manager policy at zygote start. In the color-change mode it zeroes the system
 * decor layer and attaches BarControllerFlagHook to the bar controller's translucent-flag method.
 * When the hierarchy preference is on, on KitKat and older, it makes isSystemSecure return false.
 */
package com.nortetia.xposed.classHook;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;
import com.nortetia.xposed.methodHook.BarControllerFlagHook;
import com.nortetia.xposed.systemBar.ActivityConfig;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XC_MethodHook;

public class WindowManagerHook implements IInitZygoteHook {

   @Override
   public void initHook(StartupParam startupParam, Resources res, SharedPreferences prefs) {
      Class phoneWindowManagerClass = findClass("com.android.internal.policy.impl.PhoneWindowManager", null);

      if (ActivityConfig.isChangeColorMode()) {
         findAndHookMethod(phoneWindowManagerClass, "getSystemDecorLayerLw", new XC_MethodHook() {
            @Override
            protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
               // Skips the original method, and the decor layer is always reported as 0.
               param.setResult(0);
            }
         });

         Class barControllerClass = findClass("com.android.internal.policy.impl.BarController", null);
         Class windowStateClass = findClass("android.view.WindowManagerPolicy$WindowState", null);
         // Hooks the overload that takes a window state and two ints. The window state type is a
         // nested interface, looked up by its binary name.
         findAndHookMethod(barControllerClass, "applyTranslucentFlagLw", windowStateClass, int.class, int.class, new BarControllerFlagHook());
      }

      if (prefs.getBoolean(PreferenceKeys.PREF_SHOW_OPEN_HIERARCHY, false)) {
         // Only KitKat and earlier get this hook, so later releases leave isSystemSecure
         // untouched.
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Class windowManagerServiceClass = findClass("com.android.server.wm.WindowManagerService", null);

            findAndHookMethod(windowManagerServiceClass, "isSystemSecure", new XC_MethodHook() {

               @Override
               protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                  param.setResult(false);
               }
            });
         }
      }
   }
}
