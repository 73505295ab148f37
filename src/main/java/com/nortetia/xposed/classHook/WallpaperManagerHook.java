/*
 * Dims the lock screen wallpaper by lowering the alpha of the drawable returned by the wallpaper
 * manager. The brightness percentage is read fresh from the preferences on each call.
 */
package com.nortetia.xposed.classHook;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;

public class WallpaperManagerHook implements IInitZygoteHook {

   protected Class wallpaperManagerClass = WallpaperManager.class;
   XSharedPreferences mSharedPreferences;

   @Override
   public void initHook(StartupParam startupParam, Resources res, SharedPreferences prefs) {

      // The cast requires the caller to pass XSharedPreferences, and the reload() call below
      // depends on it.
      mSharedPreferences = (XSharedPreferences) prefs;

      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
         // Releases newer than KitKat look the method up on a vendor wallpaper manager class
         // instead, found through the boot class loader.
         wallpaperManagerClass = findClass("meizu.wallpaper.FlymeWallpaperManager", null);
      }

      findAndHookMethod(wallpaperManagerClass, "getDrawableOfLockWallpaper", new XC_MethodHook() {

         // Shared between the before and after callbacks of a call: the before step stores the
         // computed alpha and the after step applies it.
         private int brightlyLit;

         @Override
         protected void afterHookedMethod(MethodHookParam param) throws Throwable {
            if (param.getResult() != null) {
               if (brightlyLit < 255) {
                  Drawable drawable = (Drawable) param.getResult();
                  drawable.setAlpha(brightlyLit);
               }
            }
         }

         @Override
         protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
            mSharedPreferences.reload();
            brightlyLit = mSharedPreferences.getInt(PreferenceKeys.PREF_BRIGHTLY_LIT_KEYGUARD, 100);
            if (brightlyLit <= 100) {
               // Maps a percentage of 0 to 100 onto an alpha of 0 to 255, so 50 gives (int) 127.5
               // = 127. Values above 100 give 255, and the drawable is then left untouched because
               // only alphas below 255 are applied.
               brightlyLit = (int) (brightlyLit * 2.55F);
               brightlyLit = Math.min(brightlyLit, 255);
            } else {
               brightlyLit = 255;
            }
         }
      });
   }
}
