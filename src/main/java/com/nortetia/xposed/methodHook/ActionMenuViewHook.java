package com.nortetia.xposed.methodHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;

import com.nortetia.xposed.classHook.ActivityHooks;
import com.nortetia.xposed.classHook.ActivityHooks.IDoMethodHook;
import com.nortetia.xposed.systemBar.ActivityColorHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * After the action menu presenter builds or updates its menu view (the SmartBar), the menu's
 * icons are recoloured for the activity's bar colour.
 */
public class ActionMenuViewHook extends XC_MethodHook implements IDoMethodHook {
	protected Resources mResources;

	public ActionMenuViewHook(Resources res) {
		mResources = res;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		try {
			Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
			Object menu = XposedHelpers.getObjectField(param.thisObject, "mMenu");
			if (context instanceof Activity && menu instanceof Menu) {
				ActivityHooks.doMethodHookCallBack((Activity) context, param, mResources, this, menu);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doMethodHook(MethodHookParam param, Activity a, ActivityColorHook colorHook, Object obj) {
		colorHook.updateSmartBarIcons((Menu) obj);
	}
}
