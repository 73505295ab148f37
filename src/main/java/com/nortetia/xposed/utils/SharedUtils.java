/*
 * Opens the app's settings files from inside a hooked process as XSharedPreferences readers, and
 * derives the status-bar icon colours from the main file. The two colour getters share
 * statusBarColor, which reads a type key and parses the matching custom colour only when that type
 * equals "1".
 */
package com.nortetia.xposed.utils;

import android.graphics.Color;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;

import de.robv.android.xposed.XSharedPreferences;

import java.io.File;

/**
 * The settings files of the app, read inside hooked processes: each path is the one the settings
 * screens write.
 */
public final class SharedUtils {
	private SharedUtils() {
	}

	/**
	 * The app's main settings file, <appDir>_preferences.
	 */
	public static XSharedPreferences getSharedPreferences() {
		return new XSharedPreferences(ThemeFiles.appDir);
	}

	/**
	 * A package's own settings, kept under apps_prefs/<package>/shared_prefs.
	 */
	public static XSharedPreferences getSharedPreferences(String packageName) {
		return new XSharedPreferences(new File(ThemeFiles.getDataFileFor(packageName),
				packageName + PreferenceKeys.PREFERENCES_SUFFIX + ".xml"));
	}

	/**
	 * A named file of the app: the per-app font list and the white lists.
	 */
	public static XSharedPreferences getSharedPreferencesEx(String name) {
		return new XSharedPreferences(ThemeFiles.appDir, name);
	}

	/**
	 * The dark status-bar icon colour: the custom one when its type is "1", else black.
	 */
	public static int getDarkColor() {
		return statusBarColor(PreferenceKeys.PREF_STATUS_BAR_DARK_COLOUR_TYPE,
				PreferenceKeys.PREF_STATUS_BAR_CUSTOM_DARK_COLOUR, Color.BLACK);
	}

	/**
	 * The light status-bar icon colour: the custom one when its type is "1", else white.
	 */
	public static int getLightColor() {
		return statusBarColor(PreferenceKeys.PREF_STATUS_BAR_LIGHT_COLOUR_TYPE,
				PreferenceKeys.PREF_STATUS_BAR_CUSTOM_LIGHT_COLOUR, Color.WHITE);
	}

	private static int statusBarColor(String typeKey, String colorKey, int defaultColor) {
		// A new reader on each call, so each colour lookup loads the file as it is on disk at that
		// moment.
		XSharedPreferences prefs = getSharedPreferences();
		// A missing type reads as "0" and gives the default; with type "1" and no colour stored,
		// null goes on to ColorUtils.parseColor together with the default.
		if ("1".equals(prefs.getString(typeKey, "0"))) {
			return ColorUtils.parseColor(prefs.getString(colorKey, null), defaultColor);
		}
		return defaultColor;
	}
}
