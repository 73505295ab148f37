package com.nortetia.xposed.packageHook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LauncherHook$WallpaperChangeReceiver extends BroadcastReceiver{
    final LauncherHook launcherHook;

    public LauncherHook$WallpaperChangeReceiver(LauncherHook hook){
        this.launcherHook = hook;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other contexts are ignored, since the tint needs an activity window.
		if (context instanceof Activity) {
			// Recomputed before setDarkBar, which reads this flag. The decor view is then
			// invalidated so the label draw hook picks up the new color.
			this.launcherHook.isDarkFromWallpaper = LauncherHook.checkWallpaperColor(context);
			this.launcherHook.setDarkBar((Activity) context);
			((Activity) context).getWindow().getDecorView().postInvalidate();
		}
	}
}
