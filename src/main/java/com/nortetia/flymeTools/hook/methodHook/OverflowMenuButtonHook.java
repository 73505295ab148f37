/*
 * After the overflow button's hooked method runs, its view is handed to the per-activity color
 * logic. afterHookedMethod finds the hosting Activity from the view's context and passes itself
 * and the button to ActivityHooks.doMethodHookCallBack. That helper calls back doMethodHook with
 * an ActivityColorHook, which updates the button.
 */
package com.nortetia.flymeTools.hook.methodHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.nortetia.flymeTools.hook.ActivityColorHook;
import com.nortetia.flymeTools.hook.classHook.ActivityHooks;

import de.robv.android.xposed.XC_MethodHook;

public class OverflowMenuButtonHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook{

    protected Resources mResources;

    public OverflowMenuButtonHook(Resources resources){
        mResources = resources;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        ImageView mOverflowButton = (ImageView) param.thisObject;
        Context context = mOverflowButton.getContext();
        // Only a context that is itself an Activity is handled; any other context is skipped.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            ActivityHooks.doMethodHookCallBack(activity, param, mResources, this, mOverflowButton);
        }
    }

    @Override
    public void doMethodHook(MethodHookParam param, Activity thisObject, ActivityColorHook activityColorHook, Object args) {
        // The argument is untyped, so it is checked before the cast; instanceof already fails on
        // null.
        if(args != null && args instanceof ImageView){
            activityColorHook.updateOverflowButton((ImageView)args);
        }
    }
}
