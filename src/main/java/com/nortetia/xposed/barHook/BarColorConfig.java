package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.graphics.Color;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;

import java.io.File;

/**
 * Preferences are static, so every instance in the process shares them. They are created lazily
 * once, under the class lock. The flags come from the activity's own file (<activity>.xml beside
 * its app's file), then the app's file, then the defaults below.
 */
public class BarColorConfig {
	// 全局配置
	static XSharedPreferences globalSharedPreferences = null;
	// app配置
	static XSharedPreferences appSharedPreferences = null;

	public boolean isMustColorHook = false;
	public boolean isChangeSmartBar = false;
	/**
	 * 是否替换smartbar图标颜色
	 */
	public boolean isChangeSmartBarIcon = false;
	/**
	 * 是否自定义了smartbar颜色
	 */
	public boolean isCustomSmartBarColor = false;
	/**
	 * 自定义的smartbar颜色
	 */
	public int customSmartBarColor = -1;

	/**
	 * 是否强制状体栏模式
	 */
	public boolean isForceStatusBarMode = false;
	/**
	 * 是否状态栏透明
	 */
	public boolean isTransparentStatusBar = false;
	/**
	 * 是否强制状态栏字体为黑色
	 */
	public boolean isForceStatusBarBlackFont = false;

	/**
	 * 是否反转状态栏底色
	 */
	public boolean isReverseActionBarColor = false;

	/**
	 * 是否自定义状态栏颜色
	 */
	public boolean isCustomStatusBarColor = false;
	/**
	 * 状态栏颜色
	 */
	public int customStatusBarColor = Color.BLACK;

	private XSharedPreferences activityPreferences;

	public BarColorConfig(Activity context) {
		super();
		init(context);
		activityPreferences = new XSharedPreferences(new File(ThemeFiles.getDataFileFor(context.getPackageName()),
				context.getClass().getName() + ".xml"));
		// Automatic colour picks the colour from the activity's top view; off, the status bar takes
		// the chosen colour. The SmartBar follows automatic colour or its own custom colour.
		boolean automatic = getBoolean(PreferenceKeys.PREF_AUTOMATIC_COLOR_OPEN);
		String statusBarColor = getString(PreferenceKeys.PREF_TRANSLUCENT_COLOR, null);
		isForceStatusBarMode = getBoolean(PreferenceKeys.PREF_TRANSLUCENT_COMPULSORY);
		isCustomStatusBarColor = !automatic && statusBarColor != null;
		customStatusBarColor = ColorUtils.parseColor(statusBarColor, customStatusBarColor);
		isMustColorHook = automatic || isCustomStatusBarColor || isForceStatusBarMode;
		isCustomSmartBarColor = "-1".equals(getString(PreferenceKeys.PREF_SMARTBAR_TYPE, "1"));
		customSmartBarColor = ColorUtils.parseColor(getString(PreferenceKeys.PREF_SMARTBAR_COLOR, null), customSmartBarColor);
		isChangeSmartBar = automatic || isCustomSmartBarColor;
		isChangeSmartBarIcon = isChangeSmartBar && getBoolean(PreferenceKeys.PREF_CHANGE_SMARTBAR_ICON);
	}

	private boolean getBoolean(String key) {
		return activityPreferences.getBoolean(key, appSharedPreferences.getBoolean(key, false));
	}

	private String getString(String key, String defValue) {
		return activityPreferences.getString(key, appSharedPreferences.getString(key, defValue));
	}

	/**
	 * 初始化配置文件,配置变化时重新加载
	 */
	protected static void init(Activity context) {
		// The class lock stops two Activities from both seeing null and creating or registering a
		// second time.
		synchronized (BarColorConfig.class) {
			final String packageName = context.getPackageName();
			// XSharedPreferences takes no change listeners: each new config rereads the files.
			if (globalSharedPreferences == null) {
				globalSharedPreferences = SharedUtils.getSharedPreferences();
			}
			globalSharedPreferences.reload();
			// This is bound to the package of the first Activity passed in. Later calls with
			// another package reuse it.
			if (appSharedPreferences == null) {
				appSharedPreferences = SharedUtils.getSharedPreferences(packageName);
			}
			appSharedPreferences.reload();
		}
	}

}
