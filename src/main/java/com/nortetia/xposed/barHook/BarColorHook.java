/*
 * Chooses and drives one bar-colour strategy per activity. getBarColorHook returns the hook from
 * ObjectHook.getObjectHook when it is a BarColorHook; otherwise it builds a BarColorConfig and one
 * of three subclasses, then calls onCreate. Window-flag and focus callbacks all lead to
 * updateStatusBarColor(full screen, translucent), which picks the custom colour or the sampled one
 * and passes it to the subclass's three-argument version. The SmartBar background and icon tint
 * make the same custom-or-sampled choice.
 */
package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.WindowUtils;
import com.nortetia.xposed.systemBar.ActivityColorHook;

public abstract class BarColorHook extends ActivityColorHook {

	protected Resources mResources;
	protected BarColorConfig mConfig;

	/**
	 * Shared by every hook in the process; zero means not yet measured, so only the first
	 * constructor asks WindowUtils for the height.
	 */
	protected static int statusBarHeight = 0;
	protected ViewPickUpColor pickUpColor;

	public static BarColorHook getBarColorHook(final Activity context,
			Resources resources) {
		BarColorHook barColorHook = null;
		// 尝试查找contextObject管理者
		ObjectHook objectHook = ObjectHook.getObjectHook(context);
		if (objectHook != null && objectHook instanceof BarColorHook) {
			// 如果有对应的管理者就使用这个管理者
			barColorHook = (BarColorHook) objectHook;
		} else {

			// 如果没有就创建
			BarColorConfig barColorConfig = new BarColorConfig(context);
			// isMustColorHook off gives NoChangeColorHook. On plus forced mode gives
			// TranslucentColorHook, otherwise ChangeColorHook.
			if (barColorConfig.isMustColorHook) {
				if (barColorConfig.isForceStatusBarMode) {
					// 强制状态栏模式使用沉浸式状态栏
					barColorHook = new TranslucentColorHook(context, resources,
							barColorConfig);
				} else {
					// 如果修改颜色就用彩色状态栏
					barColorHook = new ChangeColorHook(context, resources,
							barColorConfig);
				}
			} else {
				// 如果是不需要修改颜色的创建黑色状态栏
				barColorHook = new NoChangeColorHook(context, resources,
						barColorConfig);
			}
			// Only a newly built hook gets onCreate; a hook returned by ObjectHook is used as it
			// is, without running its setup again here.
			barColorHook.onCreate();

		}
		return barColorHook;
	}

	public BarColorHook(final Activity context, Resources resources,
			BarColorConfig barColorConfig) {
		super(context);

		this.mResources = resources;
		this.mConfig = barColorConfig;

		// ViewPickUpColor samples the activity's top view on its first getColor call and keeps
		// that colour, so every later status bar, SmartBar and icon update of this hook reuses the
		// first sample.
		pickUpColor = new ViewPickUpColor(context);
		// 记录系统状态栏高度
		if (statusBarHeight == 0) {
			statusBarHeight = WindowUtils.getStatusBarHeight(context);
		}

	}

	public void onCreate() {

	}

	public void onWindowAttributesChanged(boolean isFullScreen,
			boolean isTranslucentStatus) {
		updateStatusBarColor(isFullScreen, isTranslucentStatus);
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		boolean isFullScreen = WindowUtils.hasWindowFlag(
				(Activity) thisObject, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		boolean isTranslucentStatus = WindowUtils.hasWindowFlag(
				(Activity) thisObject,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// The flags are read even when focus is lost, but only gaining focus repaints; losing
		// focus leaves both bars as they were.
		if (hasFocus) {
			updateSmartBarColor();
			// 如果是全屏模式或沉浸式状态栏也就没有状态栏的地方都不用处理啦
			updateStatusBarColor(isFullScreen, isTranslucentStatus);
		}
	}

	@Override
	public void updateSmartBarColor() {
		// When this is off the action bar background is never replaced; when it is on, a custom
		// colour wins over the sampled one.
		if (mConfig.isChangeSmartBar) {
			if (mConfig.isCustomSmartBarColor) {
				updateSmartBarColor(mConfig.customSmartBarColor);
			} else {
				updateSmartBarColor(pickUpColor.getColor());
			}
		}
	}

	protected void updateSmartBarColor(int color) {
		WindowUtils.setActionBarBackground((Activity) thisObject,
				new ColorDrawable(color));

	}

	protected void updateStatusBarColor(boolean isFullScreen,
			boolean isTranslucentStatus) {
		// This is the same custom-or-sampled choice as the SmartBar, but it follows the status
		// bar's own flag, so the two bars can end up with different colours.
		if (mConfig.isCustomStatusBarColor) {
			updateStatusBarColor(isFullScreen, isTranslucentStatus,
					mConfig.customStatusBarColor);

		} else {
			updateStatusBarColor(isFullScreen, isTranslucentStatus,
					pickUpColor.getColor());

		}

	}

	protected abstract void updateStatusBarColor(boolean isFullScreen,
			boolean isTranslucentStatus, int color);

	private boolean hasFlag(int flag) {
		return WindowUtils.hasWindowFlag((Activity) thisObject, flag);
	}

	@Override
	public void changeWindowFlag() {
		onWindowAttributesChanged(hasFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN),
				hasFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
	}

	@Override
	public void setBackgroundColor(boolean hasFocus) {
		onWindowFocusChanged(hasFocus);
	}

	@Override
	public void updateStatusBarLit(boolean resumed, boolean force, boolean attributesChanged) {
		// All three arguments are ignored; the current window flags are read again and the status
		// bar is repainted.
		changeWindowFlag();
	}

	@Override
	public void updateStatusBarColor(boolean hasFocus) {
		onWindowFocusChanged(hasFocus);
	}

	@Override
	public void showNotification() {
	}

	@Override
	public void setInFullScreen() {
		// Full screen is passed as true whatever FLAG_FULLSCREEN says, so subclasses that clear
		// the colour in full screen broadcast transparent.
		updateStatusBarColor(true, hasFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
	}

	/** Moves the content below the bar; only the translucent mode has anything to move. */
	protected void updateContextViewPosition() {
	}

	@Override
	public void updateContextViewPosition(int delay) {
		((Activity) thisObject).getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateContextViewPosition();
			}
		}, delay);
	}

	/** The SmartBar's icon colour: dark on a light bar, light on a dark one. */
	private int iconColor() {
		int bar = mConfig.isCustomSmartBarColor ? mConfig.customSmartBarColor : pickUpColor.getColor();
		// For example, a custom white SmartBar counts as near white, so the icons turn black; a
		// black bar gives white icons.
		return ColorUtils.isNearWhite(bar, 55) ? Color.BLACK : Color.WHITE;
	}

	@Override
	public void updateOverflowButton(ImageView button) {
		if (mConfig.isChangeSmartBarIcon) {
			button.setColorFilter(iconColor(), PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public void updateSmartBarIcons(Menu menu) {
		if (mConfig.isChangeSmartBarIcon) {
			int color = iconColor();
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getIcon() != null) {
					// mutate() gives this item its own drawable state, so the filter does not also
					// tint other users of the same icon drawable.
					menu.getItem(i).getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
	}
}
