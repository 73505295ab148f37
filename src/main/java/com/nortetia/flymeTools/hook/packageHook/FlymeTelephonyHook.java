/*
 * Replaces the long and short operator names returned by the Flyme telephony helper with a custom
 * name. At zygote start, one OperatorHook instance is attached to both methods. Before each call
 * it reads the module's shared preferences. When the custom-operator switch is on, it returns the
 * stored name and skips the original lookup. When the switch is off, the real name passes through.
 */
package com.nortetia.flymeTools.hook.packageHook;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class FlymeTelephonyHook implements HookEntrance.IInitZygoteHook {
    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources mResources) {
        Class<?> operatorHelperClass = XposedHelpers.findClass("flyme.telephony.OperatorHelper", null);

        OperatorHook operatorHook = new OperatorHook();
        // Both methods take two Strings; the signature must match, or findAndHookMethod throws.
        XposedHelpers.findAndHookMethod(operatorHelperClass, "getOperatorAlphaLong", String.class, String.class, operatorHook);
        XposedHelpers.findAndHookMethod(operatorHelperClass, "getOperatorAlphaShort", String.class, String.class, operatorHook);
    }

    public static class OperatorHook extends XC_MethodHook {

        @Override
        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
            SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
            boolean open = sharedPreferences.getBoolean(ConstUtils.CUSTOM_OPERATORS_OPEN, false);
            if(open){
                String name = sharedPreferences.getString(ConstUtils.CUSTOM_OPERATORS_NAME, null);
                // A missing name becomes a single space rather than null, so the operator text
                // shows blank.
                if(name == null)
                    name = " ";
                param.setResult(name);
            }
        }
    }
}
