package com.nortetia.util2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Window and bar helpers of the settings screens and the hooks: bar heights, window flags, the
 * translucent status bar and Flyme's dark status-bar icons.
 */
public final class WindowUtils {
	private WindowUtils() {
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getActionBarHeight(Activity activity) {
		TypedValue value = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * The device density; a null context (the zygote has none) reads the system resources.
	 */
	public static int getDensityDpi(Context context) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().densityDpi;
	}

	public static boolean hasWindowFlag(Activity activity, int flag) {
		return (activity.getWindow().getAttributes().flags & flag) != 0;
	}

	public static void setFullscreenFlag(Activity activity, boolean fullscreen) {
		if (fullscreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Dark status-bar icons: Flyme's meizuFlags bit where the ROM has it, and the platform's
	 * light-status-bar flag.
	 */
	public static void setStatusBarDark(Activity activity, boolean dark) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		setDarkStatusBarIcon(params, dark);
		window.setAttributes(params);
		View decor = window.getDecorView();
		int visibility = decor.getSystemUiVisibility();
		if (dark) {
			visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(visibility);
	}

	/**
	 * Sets or clears MEIZU_FLAG_DARK_STATUS_BAR_ICON in the params' meizuFlags; a ROM without
	 * them is left as it is.
	 */
	public static void setDarkStatusBarIcon(WindowManager.LayoutParams params, boolean dark) {
		try {
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int flags = meizuFlags.getInt(params);
			meizuFlags.setInt(params, dark ? flags | bit : flags & ~bit);
		} catch (Exception e) {
		}
	}

	/**
	 * Content drawn under a fully transparent status bar.
	 */
	public static void setTransparentStatusBar(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * The status-bar colour of the context's theme, black when it has none.
	 */
	public static int getDefaultStatusBarColor(Context context) {
		TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
		try {
			return array.getColor(0, Color.BLACK);
		} finally {
			array.recycle();
		}
	}

	public static void setTranslucentStatus(Activity activity, boolean translucent) {
		if (translucent) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Applies the insets again after views changed their fitsSystemWindows.
	 */
	public static void fixWindowInsets(Activity activity) {
		activity.getWindow().getDecorView().requestApplyInsets();
	}

	/**
	 * The screens' common set-up: an action bar whose home button goes up.
	 */
	public static void initWindow(Activity activity) {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public static void restartActivity(Activity activity) {
		activity.startActivity(activity.getIntent());
		activity.finish();
	}

	public static void setActionBarBackground(Activity activity, Drawable background) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setSplitBackgroundDrawable(background);
		}
	}

	public static void setFullscreen(Activity activity, boolean full) {
		if (full) {
			setFullscreenFlag(activity, true);
			// Clearing uses 0, which removes every flag.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			return;
		}
		setFullscreenFlag(activity, false);
		activity.getWindow().getDecorView().setSystemUiVisibility(0);
	}

	public static void setGroupVisibility(ViewGroup parent, boolean hide) {
		// Children are changed only when the parent's visibility actually changes.
		int visibility = hide ? View.GONE : View.VISIBLE;
		if (visibility != parent.getVisibility()) {
			parent.setVisibility(visibility);
			int count = parent.getChildCount();
			for (int index = 0; index < count; ++index) {
				parent.getChildAt(index).setVisibility(visibility);
			}
			return;
		}
	}

	/**
	 * Reads private ActionBar fields by reflection, and any failure gives false.
	 */
	public static boolean isActionViewPresent(ActionBar actionBar) {
		try {
			Object actionView = ReflectFieldUtils.getFieldValue(actionBar, "mActionView");
			if (actionView != null) {
				if (ReflectFieldUtils.getBooleanField(actionView, "mIsCollapsable")) return true;
				if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) return true;
				return false;
			}
			return false;
		} catch (Throwable t) {
			return false;
		}
	}
}
