/*
 * Forced status bar mode. On creation a top-level activity, one with no parent, gets a transparent
 * status bar. Colours are then broadcast as given and become transparent only in full screen, so a
 * translucent status flag does not clear them as it does in ChangeColorHook. On gaining focus it
 * also runs the content-position update, which is empty here.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.nortetia.util2.WindowUtils;

/**
 * 此类适配沉浸式状态栏
 * 
 */
public class TranslucentColorHook extends BarColorHook {


	public TranslucentColorHook(final Activity context, Resources resources,
			BarColorConfig barColorConfig) {
		super(context, resources, barColorConfig);

	}

	@Override
	public void onCreate() {
		// 不是子窗口就设置颜色渐变沉浸式模式
		if (((Activity) thisObject).getParent() == null) {
			WindowUtils.setTransparentStatusBar((Activity) thisObject);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			updateContextViewPosition();
		}
	}

	/**
	 * 更新ContextView位置
	 */
	@Override
	protected void updateContextViewPosition() {
	}

	@Override
	protected void updateStatusBarColor(boolean isFullScreen,
			boolean isTranslucentStatus, int color) {
		StatusBarBroadCast.changeColor((Context) thisObject,
				isFullScreen ? Color.TRANSPARENT : color);
	}
}
