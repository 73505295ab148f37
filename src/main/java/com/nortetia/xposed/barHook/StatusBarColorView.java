/*
 * Adds one plain view as a floating window across the top of the screen, at status bar height, and
 * repaints it from colour broadcasts. The static view doubles as the done flag, so after the first
 * init every later call returns at once. The window takes neither focus nor touches, so input
 * reaches whatever lies beneath it, and it may extend beyond the screen limits. TYPE_PHONE windows
 * need the permission to draw over other apps.
 */
package com.nortetia.xposed.barHook;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nortetia.util2.WindowUtils;

public class StatusBarColorView extends View {

	// 全局唯一
	private static StatusBarColorView mFloatStatusBarView;
	// 广播
	private static StatusBarBroadCast mStatusBarBroadCast;

	/**
	 * 每个程序只需要执行一次
	 */
	public static void init(Context context, WindowManager windowManager) {
		if (mFloatStatusBarView != null) {
			return;
		}

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_PHONE;// 窗口类型
		params.format = PixelFormat.RGBA_8888;// 设置背景的格式为透明格式
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// 不可触摸
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// 居上显示
		params.gravity = Gravity.TOP | Gravity.LEFT;

		// 初始坐标位置
		params.x = 0;
		params.y = 0;

		// 宽高
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowUtils.getStatusBarHeight(context);
		mFloatStatusBarView = new StatusBarColorView(context);
		mFloatStatusBarView.setBackgroundColor(Color.TRANSPARENT);// 默认是透明的啦

		// The view is added before the receiver exists, so any colour that arrives already has a
		// window to paint.
		windowManager.addView(mFloatStatusBarView, params);

		// 注册广播接受者
		mStatusBarBroadCast = new StatusBarBroadCast(mFloatStatusBarView);
		IntentFilter filter = new IntentFilter();
		filter.addAction(StatusBarBroadCast.ACTION_STATUS_BAR_COLOR);
		// The receiver lives on the given context and keeps a reference to the static view.
		context.registerReceiver(mStatusBarBroadCast, filter);
	}

	public StatusBarColorView(Context context) {
		super(context);
	}
}
