/*
 * Hooks the internal action bar widget views so that visibility changes and custom navigation
 * views cause the owning activity's color hook to reposition its context view. Each hook resolves
 * the view's context. If that context is an Activity, the call goes through
 * ActivityHooks.doMethodHookCallBack without resources, so only activities that already have a
 * color hook are affected. Child activities are skipped.
 */
package com.nortetia.xposed.classHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.nortetia.xposed.systemBar.ActivityColorHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class ActionBarViewHook extends AppClassHook
{
    @Override
    protected void initClassHook(ClassLoader classLoader,Resources mResources)
    {
        //更改ActionBar显示隐藏时的状态栏显示
        Class<?> actionBarView = XposedHelpers.findClass("com.android.internal.widget.AbsActionBarView", classLoader);

        // setVisibility repositions with no delay, while animateToVisibility uses a delay of 1000.
        XposedHelpers.findAndHookMethod(actionBarView, "setVisibility", new Object[] {int.class, new SetVisibilityHook(0) });
        XposedHelpers.findAndHookMethod(actionBarView, "animateToVisibility", new Object[] {int.class, new SetVisibilityHook(1000) });


        //更改ActionView 添加View 时的状态栏显示
        actionBarView = XposedHelpers.findClass("com.android.internal.widget.ActionBarView", null);
        XposedHelpers.findAndHookMethod(actionBarView, "setCustomNavigationView", new Object[] {View.class,
                new SetCustomNavigationViewHook() });


        //更改ActionBarContainer 显示隐藏时的状态栏显示
        actionBarView = XposedHelpers.findClass("com.android.internal.widget.ActionBarContainer", classLoader);
        XposedHelpers.findAndHookMethod(actionBarView, "setVisibility", new Object[] {int.class, new SetVisibilityHook(0) });
    }

    /**
     * After a custom navigation view is set, the context view is repositioned with a fixed delay
     * of 100.
     */
    public static class SetCustomNavigationViewHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook
    {
        @Override
        protected void afterHookedMethod(MethodHookParam param) throws Throwable
        {
            View view = (View)param.thisObject;
            Context context = view.getContext();
            if (context instanceof Activity)
            {
                ActivityHooks.doMethodHookCallBack((Activity)context, param, null, this, null);
            }
        }

        @Override
        public void doMethodHook(MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args)
        {
            if (activity.getParent() != null)
            {
                return;
            }

            activityColorHook.updateContextViewPosition(100);
        }
    }

    /**
     * The delay given to the constructor is passed straight to updateContextViewPosition. Each
     * hooked method gets its own instance with its own delay.
     */
    public static class SetVisibilityHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook
    {
        private int delay = 0;

        public SetVisibilityHook(int delay)
        {
            this.delay = delay;
        }

        @Override
        protected void afterHookedMethod(MethodHookParam param) throws Throwable
        {
            boolean isHide = false;
            View view = (View)param.thisObject;
            Context context = view.getContext();

            // Only GONE counts as hidden, so INVISIBLE is treated as shown. The resulting flag is
            // passed as args but is not read by doMethodHook.
            if ((Integer)param.args[0] == View.GONE)
            {
                isHide = true;
            }

            if (context instanceof Activity)
            {
                ActivityHooks.doMethodHookCallBack((Activity)context, param, null, this, isHide);
            }
        }

        @Override
        public void doMethodHook(MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args)
        {
            if (activity.getParent() != null)
            {
                return;
            }

            activityColorHook.updateContextViewPosition(delay);
        }
    }
}
