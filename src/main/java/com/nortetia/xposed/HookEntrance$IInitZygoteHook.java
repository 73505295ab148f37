package com.nortetia.xposed;

import android.content.SharedPreferences;
import android.content.res.Resources;

import de.robv.android.xposed.IXposedHookZygoteInit;

/**
 * Run once from initZygote, only on API 19+ and only after the module checks pass.
 */
public interface HookEntrance$IInitZygoteHook {
    void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources resources, SharedPreferences preferences);
}
