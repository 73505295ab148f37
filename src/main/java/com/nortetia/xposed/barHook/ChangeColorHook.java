/*
 * Broadcasts the chosen colour for the status bar, or transparent when the window is full screen
 * or has a translucent status bar flag.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

public class ChangeColorHook extends BarColorHook {

	public ChangeColorHook(final Activity context, Resources resources,
			BarColorConfig barColorConfig) {
		super(context, resources, barColorConfig);

	}

	@Override
	protected void updateStatusBarColor(boolean isFullScreen,
			boolean isTranslucentStatus, int color) {
		StatusBarBroadCast.changeColor((Context) thisObject,
				(isFullScreen || isTranslucentStatus) ? Color.TRANSPARENT
						: color);

	}

}
