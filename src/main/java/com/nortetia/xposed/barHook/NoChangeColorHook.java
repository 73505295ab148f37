/*
 * Ignores the custom and sampled colours and always broadcasts black, or transparent when isSysApp
 * is set; isSysApp starts out false.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

public class NoChangeColorHook extends BarColorHook {

	public NoChangeColorHook(final Activity context, Resources resources,
			BarColorConfig barColorConfig) {
		super(context, resources, barColorConfig);
	}

	@Override
	protected void updateStatusBarColor(boolean isFullScreen,
			boolean isTranslucentStatus, int color) {
		StatusBarBroadCast.changeColor((Context) thisObject,
				isSysApp ? Color.TRANSPARENT : Color.BLACK);
	}

	private boolean isSysApp = false;

}
