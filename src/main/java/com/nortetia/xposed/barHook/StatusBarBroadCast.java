/*
 * Carries status bar colours as system broadcasts. changeColor sends an intent with action
 * ACTION_STATUS_BAR_COLOR and an int extra named color, and a registered receiver applies that
 * colour to the view it was built with.
 */
package com.nortetia.xposed.barHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.nortetia.util2.ColorUtils;
import com.nortetia.xposed.utils.LogUtils;

public class StatusBarBroadCast extends BroadcastReceiver {
	// 广播的action
	public static String ACTION_STATUS_BAR_COLOR = "com.nortetia.flymeTools.StatusBarColor";

	// 需要改变的状态栏
	private View mFloatStatusBarView;

	public StatusBarBroadCast(View mFloatStatusBarView) {
		this.mFloatStatusBarView = mFloatStatusBarView;
	}

	/**
	 * 发送广播改变悬浮窗颜色
	 */
	public static void changeColor(Context context, int color) {
		Intent intent = new Intent();
		intent.putExtra("color", color);
		intent.setAction(ACTION_STATUS_BAR_COLOR);
		context.sendBroadcast(intent);
	}

	private int lastColor = Color.TRANSPARENT;

	private void setBackgroundColor(int color) {
		// lastColor starts transparent, so a first transparent colour causes no repaint, and any
		// repeated colour is skipped.
		if (color != lastColor) {
			lastColor = color;
			mFloatStatusBarView.setBackgroundColor(lastColor);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0, which is Color.TRANSPARENT.
		int color = intent.getIntExtra("color", 0);
		LogUtils.log("接受到广播:" + ColorUtils.toHexString(color));
		setBackgroundColor(color);

	}

}
