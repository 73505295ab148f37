/*
 * After an overflow menu button is set up, hands the button to ActivityHooks with this hook as the
 * callback, so the activity's ActivityColorHook can recolour it. Buttons whose context is not an
 * Activity are left untouched.
 */
package com.nortetia.xposed.methodHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.nortetia.xposed.classHook.ActivityHooks;
import com.nortetia.xposed.classHook.ActivityHooks.IDoMethodHook;
import com.nortetia.xposed.systemBar.ActivityColorHook;

import de.robv.android.xposed.XC_MethodHook;

public class OverflowMenuButtonHook extends XC_MethodHook implements IDoMethodHook {

	protected Resources mResources;

	public OverflowMenuButtonHook(Resources res) {
		mResources = res;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		ImageView button = (ImageView) param.thisObject;
		Context context = button.getContext();
		if (context instanceof Activity) {
			// The button is passed as the object that doMethodHook later receives.
			ActivityHooks.doMethodHookCallBack((Activity) context, param, mResources, this, button);
		}
	}

	@Override
	public void doMethodHook(MethodHookParam param, Activity a, ActivityColorHook colorHook, Object obj) {
		if (obj == null) {
			return;
		}
		if (obj instanceof ImageView) {
			colorHook.updateOverflowButton((ImageView) obj);
		}
	}

}
