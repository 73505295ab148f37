/*
 * Hooks Activity lifecycle and window callbacks to keep a per-activity ActivityColorHook in step
 * with focus, resume, window flag changes and destruction. Most callbacks go through
 * doMethodHookCallBack. It finds the activity's existing ObjectHook, creates one through
 * BarColorHook when resources are available, and calls the IDoMethodHook callback only if the hook
 * is an ActivityColorHook. The attribute-change hook works only with an existing hook, and
 * onDestroy removes the activity's hook.
 */
package com.nortetia.xposed.classHook;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.nortetia.xposed.barHook.BarColorHook;
import com.nortetia.xposed.systemBar.ActivityColorHook;
import com.nortetia.xposed.systemBar.ActivityConfig;
import com.nortetia.xposed.barHook.ObjectHook;
import com.nortetia.xposed.methodHook.SmartBarIconsHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class ActivityHooks extends AppClassHook
{
    /**
     * These are the resources used to create color hooks lazily for activities that have none yet.
     */
    protected Resources mResources;

    @Override
    protected void initClassHook(ClassLoader classLoader,Resources mResources)
    {
        this.mResources = mResources;
        XposedHelpers.findAndHookMethod(Activity.class, "onPreparePanel",
                new Object[]{int.class, View.class, Menu.class, new SmartBarIconsHook(mResources)});

        XposedHelpers.findAndHookMethod(Activity.class, "performResume", new Object[]{new PerformResumeMethod()});
        XposedHelpers.findAndHookMethod(Activity.class, "onWindowFocusChanged", new Object[]{boolean.class, new WindowFocusMethod()});
        XposedHelpers.findAndHookMethod(Activity.class, "onWindowAttributesChanged", new Object[]{WindowManager.LayoutParams.class, new WindowAttributesChangedMethod()});
        XposedHelpers.findAndHookMethod(Activity.class, "onDestroy", new Object[]{new DestroyMethod()});
    }

    /**
     * Callers that pass null resources never create a hook, so they only affect activities already
     * set up by resume or focus. A hook that is not an ActivityColorHook is ignored, and any
     * exception, including one from the callback, is printed and swallowed.
     */
    public static void doMethodHookCallBack(Activity activity, XC_MethodHook.MethodHookParam param, Resources mResources,
                                            IDoMethodHook callback, Object args)
    {
        try
        {
            ObjectHook hook = ObjectHook.getObjectHook(activity);
            if (hook == null && mResources != null)
            {
                hook = BarColorHook.getBarColorHook(activity, mResources);
            }
            if (hook != null && hook instanceof ActivityColorHook)
            {
                callback.doMethodHook(param, activity, (ActivityColorHook)hook, args);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This runs before onWindowFocusChanged, and args[0] is the boxed hasFocus flag.
     */
    protected class WindowFocusMethod extends XC_MethodHook implements IDoMethodHook
    {
        @Override
        protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
            doMethodHookCallBack((Activity)param.thisObject, param, mResources, this, param.args[0]);
        }

        @Override
        public void doMethodHook(XC_MethodHook.MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args)
        {
            Boolean hasFocus = (Boolean)args;
            // The window flags are updated first on every focus change, whether focus was gained
            // or lost.
            activityColorHook.changeWindowFlag();
            // On gain, change-color mode colors the background and a top-level activity lights the
            // status bar. Every activity then refreshes the notification and smart bar. On loss,
            // only the background or the status bar color is reset, and a child activity in normal
            // mode gets no change.
            if (hasFocus)
            {
                if (ActivityConfig.isChangeColorMode(activity))
                {
                    activityColorHook.setBackgroundColor(true);
                }
                else if (activity.getParent() == null)
                {
                    activityColorHook.updateStatusBarLit(true, false, false);
                }

                activityColorHook.showNotification();
                activityColorHook.updateSmartBarColor();
            }
            else
            {
                if (ActivityConfig.isChangeColorMode(activity))
                {
                    activityColorHook.setBackgroundColor(false);
                }
                else if (activity.getParent() == null)
                {
                    activityColorHook.updateStatusBarColor(false);
                }
            }
        }
    }

    /**
     * This runs after performResume, so the activity is resumed when the status bar and smart bar
     * are refreshed.
     */
    protected class PerformResumeMethod extends XC_MethodHook implements IDoMethodHook
    {
        @Override
        protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
            Activity activity = (Activity)param.thisObject;
            doMethodHookCallBack(activity, param, mResources, this, null);
        }

        @Override
        public void doMethodHook(XC_MethodHook.MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args)
        {
            activityColorHook.updateStatusBarLit(true, true, false);
            activityColorHook.updateSmartBarColor();
        }
    }

    /**
     * No color hook is created here; an activity without one returns early.
     */
    protected static class WindowAttributesChangedMethod extends XC_MethodHook
    {
        @Override
        protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
        }

        @Override
        protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
            try
            {
                Activity activity = (Activity)param.thisObject;
                ObjectHook hook = ObjectHook.getObjectHook(activity);
                if (hook == null)
                {
                    return;
                }

                WindowManager.LayoutParams params = (WindowManager.LayoutParams)param.args[0];
                // For example, flags with FLAG_FULLSCREEN set skip the lit update and call
                // setInFullScreen. Flags with neither FLAG_FULLSCREEN nor FLAG_TRANSLUCENT_STATUS
                // update the lit status bar, but only for a top-level activity in normal mode.
                boolean fullscreen = (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                boolean translucentStatus = (params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;

                if (!fullscreen && !translucentStatus && !ActivityConfig.isChangeColorMode(activity) && activity.getParent() == null)
                {
                    ((ActivityColorHook)hook).updateStatusBarLit(false, false, true);
                }

                if (fullscreen)
                {
                    ((ActivityColorHook)hook).setInFullScreen();
                }

                if (ActivityConfig.isChangeColorMode(activity))
                {
                    ((ActivityColorHook)hook).setBackgroundColor(true);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The hook is removed before onDestroy runs, so later lookups for this activity find none.
     */
    protected static class DestroyMethod extends XC_MethodHook
    {
        @Override
        protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable
        {
            ObjectHook.removeObjectHook(param.thisObject);
        }
    }

    /**
     * This is the callback contract for doMethodHookCallBack. args carries whatever the calling
     * hook passed, and it may be null.
     */
    public interface IDoMethodHook
    {
        public void doMethodHook(XC_MethodHook.MethodHookParam param, Activity activity,
                                 ActivityColorHook activityColorHook, Object args);
    }
}
