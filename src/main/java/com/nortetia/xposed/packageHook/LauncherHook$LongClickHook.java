package com.nortetia.xposed.packageHook;

import com.nortetia.util2.PreferenceKeys;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Shared by the Launcher and WidgetGroupView long-click hooks.
 */
public class LauncherHook$LongClickHook extends XC_MethodHook {
    final LauncherHook launcherHook;

	public LauncherHook$LongClickHook(LauncherHook hook) {
        this.launcherHook = hook;
    }

	@Override
	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
		// Reloaded on every long click, so locking takes effect at once.
		this.launcherHook.mSharedPreferences.reload();
		boolean locked = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_LOCKED, false);
		if (Boolean.valueOf(locked).booleanValue()) {
			// Setting a result skips the original method and reports the click as not handled.
			param.setResult(Boolean.valueOf(false));
		}
	}
}
