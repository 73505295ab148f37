package com.nortetia.xposed.systemBar;

import android.app.Activity;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.utils.SharedUtils;

/**
 * The settings the per-activity bar colouring reads. Change-colour mode is the status bar
 * settings' translucent-bar switch: the system bar turns transparent and each activity's colour
 * shows through it.
 */
public final class ActivityConfig {
	private ActivityConfig() {
	}

	public static boolean isChangeColorMode() {
		return SharedUtils.getSharedPreferences().getBoolean(PreferenceKeys.PREF_TRANSLUCENT_COMPULSORY, false);
	}

	public static boolean isChangeColorMode(Activity activity) {
		return isChangeColorMode();
	}

	public static boolean isIntelliSmartBar() {
		return SharedUtils.getSharedPreferences().getBoolean(PreferenceKeys.PREF_INTELLI_SMARTBAR, false);
	}

	/**
	 * An app's SmartBar state from its own page: 0 hides it automatically, 1 keeps it shown, 2 leaves
	 * the system's setting.
	 */
	public static int getSmartBarState(String packageName) {
		return StringUtils.parseInt(SharedUtils.getSharedPreferences(packageName)
				.getString(PreferenceKeys.PREF_SMARTBAR_STATE, "0"), 0);
	}
}
