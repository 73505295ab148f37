/*
 * Targets the internal ActionBarImpl class. The base hooks are installed first, then extra
 * after-hooks on both setDisplayOptions overloads. These extra hooks find the activity through the
 * bar's mContext field instead of its themed context.
 */
package com.nortetia.xposed.classHook;

import android.app.Activity;
import android.content.res.Resources;

import com.nortetia.xposed.systemBar.ActivityColorHook;
import com.nortetia.xposed.systemBar.ActivityConfig;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class ActionBarImplHook extends ActionBarHooks
{
    public ActionBarImplHook()
    {
        super("com.android.internal.app.ActionBarImpl");
    }

    @Override
    public void initClassHook(ClassLoader classLoader,Resources mResources)
    {
        // A null class loader is passed to the base class instead of the given one, so the lookup
        // of the internal class does not use the app's loader.
        super.initClassHook(null,mResources);
        // A failed lookup in the base class leaves mActionBarClass null, and then no extra hooks
        // are added.
        if (mActionBarClass == null)
        {
            return;
        }

        // setDisplayOptions(int) ends up with two hooks, this one and the base class's
        // ActionBarStateHook.
        XposedHelpers.findAndHookMethod(mActionBarClass, "setDisplayOptions", new Object[] {int.class, new SetDisplayOptionsHook() });
        XposedHelpers.findAndHookMethod(mActionBarClass, "setDisplayOptions", new Object[] {int.class, int.class, new SetDisplayOptionsHook() });
    }

    public class SetDisplayOptionsHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook
    {

        @Override
        protected void afterHookedMethod(MethodHookParam param) throws Throwable
        {
            Object activity = XposedHelpers.getObjectField(param.thisObject, "mContext");
            if (activity != null)
            {
                // The null resources mean no new color hook is created here; only an activity that
                // already has one is updated.
                ActivityHooks.doMethodHookCallBack((Activity)activity, param, null, this, null);
            }
        }

        @Override
        public void doMethodHook(MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args)
        {
            if (ActivityConfig.isChangeColorMode(activity) || activity == null)
            {
                return;
            }

            activityColorHook.updateContextViewPosition(100);
        }
    }
}
