/*
 * After a TabHost method that takes an int first argument runs, this reads the tab host's
 * Activity, that index and the activity's ObjectHook entry. Any exception, including a context
 * that is not an Activity, is caught and ignored.
 */
package com.nortetia.flymeTools.hook.methodHook;

import android.app.Activity;
import android.widget.TabHost;

import com.nortetia.flymeTools.hook.barHook.ObjectHook;

import de.robv.android.xposed.XC_MethodHook;

public class TabHostChangeHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        try {
            TabHost tabHost = (TabHost) param.thisObject;
            Activity activity = (Activity) tabHost.getContext();
            int index = (Integer) param.args[0];
            Object obj = ObjectHook.getObjectHook(activity);

        } catch (Throwable e){

        }
    }
}
