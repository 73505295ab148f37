package com.nortetia.xposed.methodHook;

import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.graphics.drawable.Drawable;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.SharedUtils;

import java.io.File;

import de.robv.android.xposed.XC_MethodHook;

/**
 * An app's icon, where its own page turns icon replacement on, comes from icon.png in its folder
 * of the app's data (the folder its font lives in too). Otherwise the original icon loads.
 */
public class AppIconHook extends XC_MethodHook {
	@Override
	protected void beforeHookedMethod(MethodHookParam param) {
		PackageItemInfo info = (PackageItemInfo) param.thisObject;
		if (info.packageName == null) {
			return;
		}
		SharedPreferences pref = SharedUtils.getSharedPreferences(info.packageName);
		if (!pref.getBoolean(PreferenceKeys.PREF_REPLACE_APP_ICON, false)) {
			return;
		}
		File icon = new File(ThemeFiles.getAppDataDir(info.packageName), "icon.png");
		if (icon.canRead()) {
			Drawable drawable = Drawable.createFromPath(icon.getAbsolutePath());
			if (drawable != null) {
				param.setResult(drawable);
			}
		}
	}
}
