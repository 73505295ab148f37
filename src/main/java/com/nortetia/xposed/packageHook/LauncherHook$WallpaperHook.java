package com.nortetia.xposed.packageHook;

import android.app.Activity;
import android.content.IntentFilter;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util.WallpaperRotator;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Runs after each Launcher.onStart. It refreshes the status bar tint and configures wallpaper
 * rotation from current preferences.
 */
public class LauncherHook$WallpaperHook extends XC_MethodHook {
    private WallpaperRotator autoWallPaper;
    final LauncherHook launcherHook;
    private LauncherHook$WallpaperChangeReceiver wallpaperChangeReceiver;
    private boolean useCustomize = false;

    public LauncherHook$WallpaperHook(LauncherHook hook) {
        this.launcherHook = hook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        this.launcherHook.mSharedPreferences.reload();
        Activity launcher = (Activity) param.thisObject;
        // The receiver is registered once per hook instance. Wallpaper brightness is measured here
        // only on that first start; later changes come through the receiver.
        if (this.wallpaperChangeReceiver == null) {
            this.wallpaperChangeReceiver = new LauncherHook$WallpaperChangeReceiver(this.launcherHook);
            IntentFilter wallpaperChangeFilter = new IntentFilter();
            wallpaperChangeFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
            launcher.registerReceiver(this.wallpaperChangeReceiver, wallpaperChangeFilter);
            this.launcherHook.isDarkFromWallpaper = LauncherHook.checkWallpaperColor(launcher);
        }
        this.launcherHook.setDarkBar(launcher);
        boolean autoWPOpen = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_OPEN, false);
        boolean lockWPOpen = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_LOCK_WALLPAPER_OPEN, false);
        boolean newUseCustomize = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_USE_CUSTOMIZE_WALLPAPER, false);
        // With both switches off, an existing rotator is left untouched.
        if (autoWPOpen || lockWPOpen) {
            // Switching between custom and data directory discards the rotator, so one is rebuilt
            // for the new source.
            if (newUseCustomize != this.useCustomize) {
                this.useCustomize = newUseCustomize;
                this.autoWallPaper = null;
            }
            if (this.autoWallPaper == null) {
                this.autoWallPaper = this.useCustomize ? WallpaperRotator.forCustomDirectory(launcher) : WallpaperRotator.forDataDirectory(launcher);
            }
            boolean mAutoWPRandom = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_RANDOM, false);
            boolean mAutoWPKeepUp = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_KEEP_UP, false);
            // The cycle is stored in minutes. The default 360 becomes 21,600,000 ms. A non-numeric
            // value throws NumberFormatException out of this hook.
            int mWallPaperCycle = Integer.parseInt(this.launcherHook.mSharedPreferences.getString(PreferenceKeys.PREF_WALLPAPER_CYCLE, "360")) * 60 * 1000;
            this.autoWallPaper.setHomeScreen(autoWPOpen);
            this.autoWallPaper.setLockScreen(lockWPOpen);
            // Rescheduled on every onStart with the latest settings.
            this.autoWallPaper.scheduleRotate(mAutoWPRandom, mWallPaperCycle, mAutoWPKeepUp);
        }
    }
}
