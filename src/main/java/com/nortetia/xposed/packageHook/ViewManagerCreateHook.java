/*
 * After the keyguard view manager creates its keyguard, registers a lock wallpaper change receiver
 * once per hook instance and computes the initial wallpaper flag. Then it sets whether the status
 * bar icons in the keyguard window are dark. Any failure is printed, and the original method's
 * outcome is left alone.
 */
package com.nortetia.xposed.packageHook;

import android.content.Context;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.nortetia.util2.WindowUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class ViewManagerCreateHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;
    private KeyguardHook.WallpaperChangeReceiver wallpaperChangeReceiver;

    ViewManagerCreateHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        try {
            if (wallpaperChangeReceiver == null) {
                Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                wallpaperChangeReceiver = new KeyguardHook.WallpaperChangeReceiver(keyguardHook);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.LOCK_WALLPAPER_CHANGED");
                context.registerReceiver(wallpaperChangeReceiver, intentFilter);
                KeyguardHook.isDarkFromWallpaper = KeyguardHook.checkWallpaperColor(context);
            }
            WindowManager.LayoutParams mWindowLayoutParams = (WindowManager.LayoutParams) XposedHelpers.getObjectField(param.thisObject, "mWindowLayoutParams");
            if (mWindowLayoutParams != null) {
                // Dark icons are requested only when keyguardColorType is not -1 and is either 1
                // or paired with a near-white wallpaper: type 0 with a near-white wallpaper gives
                // dark icons, type 0 otherwise gives light icons, and type 1 always gives dark
                // icons.
                WindowUtils.setDarkStatusBarIcon(mWindowLayoutParams, !((keyguardHook.keyguardColorType == -1) || (keyguardHook.keyguardColorType != 1 && !KeyguardHook.isDarkFromWallpaper)));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
