/*
 * Swaps the keyguard package's unlock_text string for a text the user saved in preferences.
 * packageMustHook matches the package by exact name, and initHook applies the replacement.
 */
package com.nortetia.xposed.resourceHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;

import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;

public class KeyguardResource implements IPackageResourcesHook {
    public static String PACKAGE_NAME = "com.android.keyguard";

    @Override
    public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences pref) {
        return PACKAGE_NAME.equals(resparam.packageName);
    }

    @Override
    public void initHook(InitPackageResourcesParam resparam, Resources resources, SharedPreferences pref) {
        String unlockText = pref.getString(PreferenceKeys.PREF_CUSTOM_UNLOCK_TEXT, null);

        // The default is null when nothing was saved, and the replacement is made only when
        // isNotEmpty accepts the text; otherwise the package's own string is left in place.
        if (StringUtils.isNotEmpty(unlockText)) {
            resparam.res.setReplacement(PACKAGE_NAME, "string", "unlock_text", unlockText);
        }
    }
}
