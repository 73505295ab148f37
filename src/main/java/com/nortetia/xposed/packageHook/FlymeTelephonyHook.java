/*
 * Replaces the operator name returned by the telephony helper classes with a name taken from the
 * preferences. The zygote hook attaches one shared OperatorHook to the long and short name methods
 * of two helper classes, and to the extra-short name method of the second. Each class is hooked in
 * its own try block, so a class that is missing does not stop the other from being hooked.
 */
package com.nortetia.xposed.packageHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * 自定义运营商名称
 */
public class FlymeTelephonyHook implements IInitZygoteHook {

    @Override
    public void initHook(StartupParam param, Resources resources,
            SharedPreferences preferences) {
        OperatorHook operatorHook = new OperatorHook();
        try {
            Class<?> classz;
            classz = XposedHelpers.findClass("flyme.telephony.OperatorHelper", null);
            XposedHelpers.findAndHookMethod(classz, "getOperatorAlphaLong", String.class, String.class, operatorHook);
            XposedHelpers.findAndHookMethod(classz, "getOperatorAlphaShort", String.class, String.class, operatorHook);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Class<?> classz = XposedHelpers.findClass("android.telephony.MzOperatorHelper", null);
            XposedHelpers.findAndHookMethod(classz, "getOperatorAlphaLong", String.class, String.class, operatorHook);
            XposedHelpers.findAndHookMethod(classz, "getOperatorAlphaShort", String.class, String.class, operatorHook);
            XposedHelpers.findAndHookMethod(classz, "getOperatorExtraShort", String.class, String.class, operatorHook);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before each hooked method and reads the preferences afresh on every call. When the
     * custom option is off it does nothing, and the original result stands. A missing stored name
     * becomes a single space, so the hooked method returns a non-null string.
     */
    public static class OperatorHook extends XC_MethodHook {
        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
            SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
            boolean custom = sharedPreferences.getBoolean(PreferenceKeys.PREF_CUSTOM_OPERATORS_OPEN, false);
            if (custom) {
                String operatorName = sharedPreferences.getString(PreferenceKeys.PREF_CUSTOM_OPERATORS_NAME, null);
                if (operatorName == null) {
                    operatorName = " ";
                }
                param.setResult(operatorName);
            }
        }
    }

}
