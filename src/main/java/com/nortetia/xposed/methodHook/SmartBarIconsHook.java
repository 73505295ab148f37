/*
 * After an Activity's menu-creating method runs, passes the menu to ActivityHooks so the
 * activity's ActivityColorHook can recolour the smart bar icons.
 */
package com.nortetia.xposed.methodHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;

import com.nortetia.xposed.classHook.ActivityHooks;
import com.nortetia.xposed.classHook.ActivityHooks.IDoMethodHook;
import com.nortetia.xposed.systemBar.ActivityColorHook;

import de.robv.android.xposed.XC_MethodHook;

public class SmartBarIconsHook extends XC_MethodHook implements IDoMethodHook {

	protected Resources mResources;

	public SmartBarIconsHook(Resources res) {
		mResources = res;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		// The menu comes from the last argument, and only calls whose first argument equals
		// Menu.NONE (0) are handled.
		Menu menu = (Menu) param.args[param.args.length - 1];
		if ((Integer) param.args[0] != Menu.NONE) {
			return;
		}
		Context context = (Context) param.thisObject;
		if (context instanceof Activity) {
			ActivityHooks.doMethodHookCallBack((Activity) context, param, mResources, this, menu);
		}
	}

	@Override
	public void doMethodHook(MethodHookParam param, Activity a, ActivityColorHook colorHook, Object obj) {
		// obj is expected to be the Menu passed from afterHookedMethod.
		colorHook.updateSmartBarIcons((Menu) obj);
	}

}
