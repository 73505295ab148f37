package com.nortetia.xposed.barHook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;

/**
 * Preferences are static, so every instance in the process shares them. They are created lazily
 * once, under the class lock. The flag fields keep their defaults unless set elsewhere.
 */
public class BarColorConfig {
	// 全局配置
	static XSharedPreferences globalSharedPreferences = null;
	// app配置
	static XSharedPreferences appSharedPreferences = null;

	public boolean IS_MUST_COLOR_HOOK = false;
	public boolean IS_CHANGE_SMART_BAR = false;
	/**
	 * 是否自定义了smartbar颜色
	 */
	public boolean IS_CUSTOM_SMART_BAR_COLOR = false;
	/**
	 * 自定义的smartbar颜色
	 */
	public int CUSTOM_SMART_BAR_COLOR = -1;

	/**
	 * 是否强制状体栏模式
	 */
	public boolean IS_FORCE_STATUS_BAR_MODE = false;
	/**
	 * 是否状态栏透明
	 */
	public boolean IS_TRANSPARENT_STATUS_BAR = false;
	/**
	 * 是否强制状态栏字体为黑色
	 */
	public boolean IS_FORCE_STATUS_BAR_BLACK_FONT = false;

	/**
	 * 是否反转状态栏底色
	 */
	public boolean IS_REVERSE_ACTION_BAR_COLOR = false;

	/**
	 * 是否自定义状态栏颜色
	 */
	public boolean IS_CUSTOM_STATUS_BAR_COLOR = false;
	/**
	 * 状态栏颜色
	 */
	public int CUSTOM_STATUS_BAR_COLOR = Color.BLACK;

	/**
	 * The constructor only makes sure the shared preferences exist. It does not copy any values
	 * into the fields.
	 */
	public BarColorConfig(Activity context) {
		super();
		init(context);

	}

	/**
	 * 初始化配置文件,配置变化时重新加载
	 */
	protected static void init(Activity context) {
		// The class lock stops two Activities from both seeing null and creating or registering a
		// second time.
		synchronized (BarColorConfig.class) {
			final String packageName = context.getPackageName();
			if (globalSharedPreferences == null) {
				globalSharedPreferences = SharedUtils.getSharedPreferences();
				globalSharedPreferences
						.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
							@Override
							public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
								// Each change reloads the whole file from disk, so later reads see
								// the new values.
								globalSharedPreferences.reload();
							}
						});
			}
			// This is bound to the package of the first Activity passed in. Later calls with
			// another package reuse it.
			if (appSharedPreferences == null) {
				appSharedPreferences = SharedUtils.getSharedPreferences(packageName);
				appSharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
					@Override
					public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
						appSharedPreferences.reload();
					}

				});

			}
		}
	}

}
