package com.nortetia.xposed.classHook;

import android.app.AndroidAppHelper;

import de.robv.android.xposed.XC_MethodHook;

public class FloatTouchConfigHook$configHook extends XC_MethodHook {
    public static String mState;

    public FloatTouchConfigHook$configHook(String state) {
        mState = state;
    }

    protected void beforeHookedMethod(MethodHookParam methodHookParam) {
        String name = (String) methodHookParam.args[1];
        int uid = ((Integer) methodHookParam.args[2]).intValue();
        String packageName = AndroidAppHelper.currentPackageName();
        if (FloatTouchConfigHook.MZ_FLOAT_TOUCH_ENABLE.equals(name) && uid != -2) {
            methodHookParam.setResult(mState);
        }
        if (FloatTouchConfigHook.MZ_HOME_KEY_TOUCH_BEHAVIOR.equals(name) && !packageName.equals("com.android.settings") && !packageName.equals("android")) {
            methodHookParam.setResult(mState);
        }
    }
}
