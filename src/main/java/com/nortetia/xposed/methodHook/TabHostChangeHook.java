/*
 * After a TabHost method runs, reads its first argument as a tab index and fetches the ObjectHook
 * of the host's Activity, swallowing any error such as a non-Activity context.
 */
package com.nortetia.xposed.methodHook;

import android.app.Activity;
import android.widget.TabHost;

import com.nortetia.xposed.barHook.ObjectHook;

import de.robv.android.xposed.XC_MethodHook;

public class TabHostChangeHook extends XC_MethodHook {

	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		try {
			TabHost host = (TabHost) param.thisObject;
			Activity activity = (Activity) host.getContext();
			int num = (Integer) param.args[0];
			ObjectHook hook = ObjectHook.getObjectHook(activity);
		} catch (Throwable e) {
		}
	}

}
