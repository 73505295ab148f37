/*
 * Hooks the internal action menu presenter so that one ActionMenuViewHook runs on menu
 * initialization and menu view updates. Every constructor of the overflow menu button is also
 * hooked. All of these steps run inside one try block, so a failure at any step skips the steps
 * after it.
 */
package com.nortetia.xposed.classHook;

import android.content.Context;
import android.content.res.Resources;

import com.nortetia.xposed.methodHook.ActionMenuViewHook;
import com.nortetia.xposed.methodHook.OverflowMenuButtonHook;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class ActionMenuHook extends AppClassHook
{
    @Override
    protected void initClassHook(ClassLoader classLoader,Resources resources)
    {
        try
        {
            // The MenuBuilder class is needed only as a parameter type, to match the
            // initForMenu(Context, MenuBuilder) signature.
            Class<?> menuBuilder = XposedHelpers.findClass("com.android.internal.view.menu.MenuBuilder", classLoader);

            // One instance built from the module resources is shared by all three presenter hooks.
            ActionMenuViewHook actionMenuViewHook = new ActionMenuViewHook(resources);
            Class<?> actionMenuPresenter = XposedHelpers.findClass("com.android.internal.view.menu.ActionMenuPresenter", classLoader);
            XposedHelpers.findAndHookMethod(actionMenuPresenter, "initForMenu", new Object[] {Context.class, menuBuilder,
                    actionMenuViewHook });
            XposedHelpers.findAndHookMethod(actionMenuPresenter, "updateMenuView", new Object[] {boolean.class, actionMenuViewHook });
            // If this vendor-specific method is absent, findAndHookMethod throws, and the overflow
            // button hook below is never installed.
            XposedHelpers.findAndHookMethod(actionMenuPresenter, "updateMenuViewForMeizu", new Object[] {boolean.class, actionMenuViewHook });

            Class<?> overflowMenuButtonClass = XposedHelpers.findClass("com.android.internal.view.menu.ActionMenuPresenter$OverflowMenuButton",
                    classLoader);
            // Every constructor of the nested OverflowMenuButton class gets the hook, so buttons
            // built through any overload are covered.
            XposedBridge.hookAllConstructors(overflowMenuButtonClass, new OverflowMenuButtonHook(resources));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
