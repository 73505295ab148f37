/*
 * After an activity's menu callback runs, its Menu is routed to ActivityColorHook to update the
 * smart bar icons. afterHookedMethod takes the feature id and menu from the arguments and passes
 * them through ActivityHooks.doMethodHookCallBack. That helper calls back doMethodHook with the
 * activity's ActivityColorHook.
 */
package com.nortetia.flymeTools.hook.methodHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;

import com.nortetia.flymeTools.hook.ActivityColorHook;
import com.nortetia.flymeTools.hook.classHook.ActivityHooks;

import de.robv.android.xposed.XC_MethodHook;

public class SmartBarIconsHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook {

    protected Resources mResources;

    public SmartBarIconsHook (Resources resources){
        mResources=resources;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        // The menu is taken as the last argument, so this works for hooked methods with more
        // arguments in between.
        Menu menu = (Menu) param.args[param.args.length -1];
        int featureId = (Integer) param.args[0];
        // Only feature 0, the options panel, is handled; other panels are left alone.
        if (featureId == 0) {
            Context context = (Context) param.thisObject;
            if(context instanceof Activity){
                Activity activity = (Activity) context;
                ActivityHooks.doMethodHookCallBack(activity, param, mResources, this, menu);
            }
        }
    }

    @Override
    public void doMethodHook(MethodHookParam param, Activity thisObject, ActivityColorHook activityColorHook, Object args) {
        // The cast relies on afterHookedMethod having passed the Menu as args.
        activityColorHook.updateSmartBarIcons((Menu) args);
    }
}
