/*
 * Forces status bar translucency in the bar controller's flag step. Before the hooked method runs,
 * it reads the controller's private fields by reflection. For a controller whose tag holds
 * "StatusBar", it ORs the translucent flag into the incoming visibility when the window has
 * neither private flag 0x200 nor the controller's translucent window flag. The result is returned
 * in place of the original call.
 */
package com.nortetia.flymeTools.hook.methodHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class BarControllerFlagHook extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
        // Any reflection failure is printed and swallowed, so the original method then runs
        // normally.
        try {
        if(XposedHelpers.getObjectField(param.thisObject, "mTag").toString().indexOf("StatusBar") > 0){
            // args[1] is the visibility value the original method would start from; args[0] is the
            // window whose attributes are checked.
            int vis = (Integer) param.args[1];
            Object win = param.args[0];
            Object mWin = XposedHelpers.getObjectField(param.thisObject, "mWin");
            if(mWin != null && win != null){
                Object attrs = XposedHelpers.callMethod(win, "getAttrs");
                int privateFlags = XposedHelpers.getIntField(attrs, "privateFlags");
                if( (privateFlags & 0x200) == 0){
                    final int mTranslucentWmFlag = XposedHelpers.getIntField(param.thisObject, "mTranslucentWmFlag");
                    int flags = XposedHelpers.getIntField(attrs, "flags");

                    // force the translucent flag when the window did not request it
                    if((flags & mTranslucentWmFlag) == 0){
                        final int mTranslucentFlag = XposedHelpers.getIntField(param.thisObject, "mTranslucentFlag");
                        vis |= mTranslucentFlag;
                        // Example with made-up values: vis 0x10 and a translucent flag of 0x4000
                        // return 0x4010, and the original method is skipped.
                        param.setResult(vis);
                    }
                }
            }
        }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
