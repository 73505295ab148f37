/*
 * Base hook for an action bar class whose name the subclass supplies. initClassHook loads that
 * class and adds after-hooks on hide, show and setDisplayOptions(int). After each call, if the
 * bar's themed context is an Activity, the activity's color hook repositions its context view with
 * a delay of 100. Failures while loading or hooking are printed and leave the remaining hooks
 * uninstalled.
 */
package com.nortetia.xposed.classHook;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;

import com.nortetia.xposed.systemBar.ActivityColorHook;
import com.nortetia.xposed.systemBar.ActivityConfig;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public abstract class ActionBarHooks extends AppClassHook
{
    /**
     * This stays null when findClass throws, and subclasses check it before adding more hooks.
     */
    protected Class<ActionBar> mActionBarClass;
    protected Resources mResources;
    private String mClassName;

    public ActionBarHooks(String className)
    {
        mClassName = className;
    }

    @Override
    protected void initClassHook(ClassLoader classLoader,Resources mResources)
    {
        try
        {
            this.mResources = mResources;
            mActionBarClass = (Class<ActionBar>) XposedHelpers.
                    findClass(mClassName, classLoader);

            XposedHelpers.findAndHookMethod(mActionBarClass, "hide", new Object[] {new ActionBarStateHook(true)});
            XposedHelpers.findAndHookMethod(mActionBarClass, "show", new Object[] {new ActionBarStateHook(false)});
            XposedHelpers.findAndHookMethod(mActionBarClass, "setDisplayOptions", new Object[] {int.class,
                    new ActionBarStateHook(false) });
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * isHide is forwarded to doMethodHookCallBack as args, but doMethodHook does not read it.
     */
    public class ActionBarStateHook extends XC_MethodHook implements ActivityHooks.IDoMethodHook
    {
        private boolean isHide = false;

        public ActionBarStateHook(boolean isHide)
        {
            this.isHide = isHide;
        }

        @Override
        protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
            ActionBar actionBar = (ActionBar) param.thisObject;
            if (actionBar.getThemedContext() instanceof Activity)
            {
                // Passing mResources lets doMethodHookCallBack create a color hook if the activity
                // has none yet.
                ActivityHooks.doMethodHookCallBack((Activity)actionBar.getThemedContext(), param, mResources, this, isHide);
            }
        }

        @Override
        public void doMethodHook(XC_MethodHook.MethodHookParam param, Activity activity, ActivityColorHook activityColorHook,
                                 Object args)
        {
            // Activities in change-color mode and child activities, which have a parent, are left
            // alone.
            if (ActivityConfig.isChangeColorMode(activity) || activity.getParent() != null)
            {
                return;
            }

            activityColorHook.updateContextViewPosition(100);
        }
    }
}
