/*
 * Swaps the platform's default typefaces for a font file chosen in the preferences, with an
 * optional per-package override, and then makes Paint use those defaults. initHook resolves the
 * file name and location, and loadFont overwrites Typeface's static defaults. Only when that
 * succeeds are the Paint constructor and setTypeface hooks installed, since both read the replaced
 * defaults.
 */
package com.nortetia.xposed.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.io.File;

public class TypefaceHook implements ILoadPackageHook
{
	private boolean loadFont(File fontFile) {
		boolean result = true;

		if (fontFile.exists()) {
			try {
				Typeface typeFace = Typeface.createFromFile(fontFile);
				Typeface normalFace = Typeface.create(typeFace, Typeface.NORMAL);
				Typeface boldFace = Typeface.create(typeFace, Typeface.BOLD);

				XposedHelpers.setStaticObjectField(Typeface.class, "DEFAULT", normalFace);
				XposedHelpers.setStaticObjectField(Typeface.class, "DEFAULT_BOLD", boldFace);
				XposedHelpers.setStaticObjectField(Typeface.class, "MONOSPACE", normalFace);
				// sDefaults is indexed by style, so the order must stay normal, bold, italic,
				// bold-italic for defaultFromStyle to return the matching face.
				XposedHelpers.setStaticObjectField(Typeface.class, "sDefaults", new Typeface[] {
				normalFace, boldFace, Typeface.create(typeFace, Typeface.ITALIC), Typeface.create(typeFace, Typeface.BOLD_ITALIC) });
			}
			catch (Throwable e) {
				result = false;
				e.printStackTrace();
			}
		}
		else {
			result = false;
		}
		return result;
	}

	public void initHook(LoadPackageParam lpparam, Resources res, SharedPreferences prefs)
	{
		// "0" means no system font is selected. A per-app entry other than "-1" overrides it, so a
		// package can get a font even when the global setting is off, or lose it when its entry is
		// "0".
		String currentFontName = prefs.getString(PreferenceKeys.PREF_SYSTEM_FONT_NAME, "0");

		XSharedPreferences appFonts = SharedUtils.getSharedPreferencesEx("app_font_list");
		String packageFont = appFonts.getString(lpparam.packageName, "-1");
		if (!packageFont.equals("-1"))
		{
			currentFontName = packageFont;
		}

		if (!currentFontName.equals("0"))
		{
			currentFontName = currentFontName + ".ttf";

			// The name gains ".ttf" and is looked up first in the internal fonts directory, then
			// in the external one. If neither has the file, loadFont returns false and nothing is
			// hooked.
			File fontFile = new File(ThemeFiles.getAppDataDir("fonts"), currentFontName);

			if (!fontFile.exists())
			{
				fontFile = new File(ThemeFiles.getExternalAppDir("fonts"), currentFontName);
			}

			if (loadFont(fontFile))
			{
				XposedBridge.hookAllConstructors(Paint.class, new XC_MethodHook() {
					protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
						((Paint)param.thisObject).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					}
				});
				XposedHelpers.findAndHookMethod(Paint.class, "setTypeface", new Object[] { Typeface.class, new XC_MethodHook() {
					protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
						// A null typeface maps to the normal style. Any other is replaced by the
						// loaded default of the same style, so a bold request of any family
						// becomes the loaded bold face.
						param.args[0] = Typeface.defaultFromStyle(param.args[0] == null ? Typeface.NORMAL : ((Typeface)param.args[0]).getStyle());
					}
				}});
			}
		}
	}

	public boolean packageMustHook(LoadPackageParam lpparam, SharedPreferences mPrefs)
	{
		return true;
	}
}
