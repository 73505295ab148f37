/*
 * Customizes the com.android.launcher3 home screen through Xposed hooks installed from initHook.
 * Preference values are read at install time to choose which hooks to add: grid size, database
 * file, hotseat labels, folder preview scale, default-screen indicator order, widget resizing and
 * label color. The hooked launcher code later reads the shared fields isDarkFromWallpaper,
 * colorState and the two colors. The nested WallpaperHook runs on each launcher onStart. It
 * registers a WallpaperChangeReceiver once. That receiver and the hook both recompute
 * isDarkFromWallpaper from the wallpaper and call setDarkBar. Long clicks and the status bar
 * reload mSharedPreferences on every call, so those settings apply without restarting the
 * launcher.
 */
package com.nortetia.xposed.packageHook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WallpaperUtils;
import com.nortetia.util2.WindowUtils;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.resourceHook.LauncherResource;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import com.nortetia.util.WallpaperRotator;
public class LauncherHook implements ILoadPackageHook {
	public static String PACKAGE_NAME = "com.android.launcher3";
	protected XSharedPreferences mSharedPreferences;
	/**
	 * True when the wallpaper's top strip is near white; label drawing and setDarkBar read it at
	 * use time.
	 */
	boolean isDarkFromWallpaper = false;
	protected boolean colorState = false;
	int DARK_COLOR = Color.BLACK;
	int LIGHT_COLOR = Color.WHITE;

	// Moves the entry at position 1 of the static array to position i
	private static void adjustTheOrder(Class<?> cls, String fieldName, int i) {
		// The static array is changed in place, so the launcher classes that read it see the new
		// order.
		int[] resIds = (int[]) XposedHelpers.getStaticObjectField(cls, fieldName);
		if (resIds != null && i != 1 && resIds.length > i) {
			int moved;
			if (i == 0) {
				moved = resIds[1];
				resIds[1] = resIds[0];
				resIds[0] = moved;
				return;
			}
			// Example with i=3 and [a,b,c,d,e]: moved=b, the copy shifts c,d left to give
			// [a,c,d,d,e], then index 3 takes b, giving [a,c,d,b,e].
			moved = resIds[1];
			System.arraycopy(resIds, 2, resIds, 1, i - 1);
			resIds[i] = moved;
		}
	}

	public static boolean checkWallpaperColor(Context context) {
		Bitmap wallpaper = WallpaperUtils.getWallpaper(context);
		float doubleScreenHeight = (float) (context.getResources().getDisplayMetrics().heightPixels * 2);
		int statusBarHeight = WindowUtils.getStatusBarHeight(context);
		// status bar height mapped onto a wallpaper spanning twice the screen height
		float sampleHeight = statusBarHeight * wallpaper.getHeight() / doubleScreenHeight;
		return ColorUtils.isNearWhite(ColorUtils.averageColor(wallpaper, wallpaper.getWidth(), (int) sampleHeight).intValue(), 75);
	}

	private void showHotSeatText(final XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences prefs) {
		if (prefs.getBoolean(PreferenceKeys.PREF_LAUNCHER_HOTSEAT_SHOW_LABEL, false)) {
			Class cellLayoutClass = XposedHelpers.findClass("com.android.launcher3.CellLayout", lpparam.classLoader);
			final Class bubbleTextViewClass = XposedHelpers.findClass("com.android.launcher3.BubbleTextView", lpparam.classLoader);
			Class cellLayoutParamsClass = XposedHelpers.findClass("com.android.launcher3.CellLayout$LayoutParams", lpparam.classLoader);
			XposedHelpers.findAndHookMethod(cellLayoutClass, "addViewToCellLayout",
                    new Object[]{View.class, Integer.TYPE, Integer.TYPE, cellLayoutParamsClass, Boolean.TYPE, new XC_MethodHook() {
				// Runs after the view is added so it can override the hotseat's hidden label and
				// the margins the launcher just set.
				protected void afterHookedMethod(MethodHookParam param) throws Throwable {
					boolean mIsHotseat = XposedHelpers.getBooleanField(param.thisObject, "mIsHotseat");
                    View child;
					if (mIsHotseat) {
						child = (View) param.args[0];
						if (bubbleTextViewClass.isAssignableFrom(child.getClass())) {
							XposedHelpers.callMethod(child, "setTextVisibility", new Object[]{Boolean.valueOf(true)});
							ViewGroup.MarginLayoutParams bubblePlp = (ViewGroup.MarginLayoutParams) param.args[3];
							// Lifts the icon by 1.2 times the text size to make room for the
							// label; a 30 px text size with a 50 px top margin gives 36 and a new
							// margin of 14.
							int height = (int) (((TextView) child).getTextSize() * 1.2d);
							int i = bubblePlp.topMargin - height;
							bubblePlp.setMargins(bubblePlp.leftMargin, i, bubblePlp.rightMargin, bubblePlp.bottomMargin);
							child.setLayoutParams(bubblePlp);
						}
					}
				}
			}});
		}
	}

	@Override
	public void initHook(final XC_LoadPackage.LoadPackageParam lpparam, final Resources resources, SharedPreferences prefs) {
		// The cast requires the preferences to be XSharedPreferences; setDarkBar and both nested
		// hooks call reload on this field.
		this.mSharedPreferences = (XSharedPreferences) prefs;
		DARK_COLOR = SharedUtils.getDarkColor();
		LIGHT_COLOR = SharedUtils.getLightColor();
		showHotSeatText(lpparam, prefs);
		boolean labelColor = prefs.getString(PreferenceKeys.PREF_LAUNCHER_LABEL_COLOR, "0").equals("1");
		// Only the string "1" turns on wallpaper-based label coloring; any other value keeps the
		// launcher's colors.
		this.colorState = labelColor;
		final int numRows = StringUtils.parseInt(prefs.getString(PreferenceKeys.PREF_LAUNCHER_ROW_SIZE, "4"), 4);
		final int numColumns = StringUtils.parseInt(prefs.getString(PreferenceKeys.PREF_LAUNCHER_COLUMN_SIZE, "4"), 4);
		final boolean changeHotseat = prefs.getBoolean(PreferenceKeys.PREF_LAUNCHER_CHANGE_HOTSEAT_SIZE, false);
		Class launcherClass = XposedHelpers.findClass("com.android.launcher3.Launcher", lpparam.classLoader);
		onLongClickHook(launcherClass);
		onWallpaperHook(launcherClass);
		// Each hook group sits in its own try, so a class or method missing from this launcher
		// build only skips that group and the later hooks still install.
		try {
			XposedHelpers.findAndHookMethod("com.android.launcher3.WidgetGroupView", lpparam.classLoader, "onLongClick", new Object[]{View.class, new LongClickHook(this)});
			// The default 4x4 grid installs neither the grid hook nor the database hook, so the
			// launcher keeps its own layout and database file.
			if (!(numRows == 4 && numColumns == 4)) {
				Class dynamicGridClass = XposedHelpers.findClass("com.android.launcher3.DynamicGrid", lpparam.classLoader);
				XC_MethodHook methodHook = new XC_MethodHook() {
					// Runs after each DynamicGrid constructor, overwriting the device profile's
					// row and column counts; the hotseat icon count follows the column count only
					// when changeHotseat is set.
					protected void afterHookedMethod(MethodHookParam param) throws Throwable {
						Object profile = XposedHelpers.getObjectField(param.thisObject, "mProfile");
						XposedHelpers.setFloatField(profile, "numRows", (float) numRows);
						XposedHelpers.setFloatField(profile, "numColumns", (float) numColumns);
						if (changeHotseat) {
							XposedHelpers.setFloatField(profile, "numHotseatIcons", (float) numColumns);
						}
					}
				};
				XposedBridge.hookAllConstructors(dynamicGridClass, methodHook);
				onDataBaseHook(prefs, numRows, numColumns);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		onResizeWidget(lpparam, prefs);
		try {
			float v = LauncherResource.getIconPercentage(prefs);
			// The percentage becomes a factor, e.g. 80 gives 0.8; a factor of exactly 1 installs
			// no hook.
			final float iconsize = v / 100f;
			if (iconsize != 1f) {
				Class folderIconClass = XposedHelpers.findClass("com.android.launcher3.FolderIcon", lpparam.classLoader);
				Class previewItemDrawingParamsClass = XposedHelpers.findClass("com.android.launcher3.FolderIcon.PreviewItemDrawingParams", lpparam.classLoader);
				XposedHelpers.findAndHookMethod(folderIconClass, "drawPreviewItem", Canvas.class, previewItemDrawingParamsClass, new XC_MethodHook() {
					protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
						Object params = param.args[1];
						float transX = XposedHelpers.getFloatField(params, "transX");
						float transY = XposedHelpers.getFloatField(params, "transY");
						if (iconsize < 1f) {
							ImageView mPreviewBackground = (ImageView) XposedHelpers.getObjectField(param.thisObject, "mPreviewBackground");
							int height = mPreviewBackground.getLayoutParams().height;
							// Shrinking icons leaves a margin around the preview; this centers the
							// items in it. Example: height 100 and factor 0.8 give (125-100)/2 =
							// 12.5.
							float offset = (((float) height / iconsize) - (float) height) / 2f;
							float mPreviewOffsetX = (float) XposedHelpers.getIntField(param.thisObject, "mPreviewOffsetX");
							float mPreviewOffsetY = (float) XposedHelpers.getIntField(param.thisObject, "mPreviewOffsetY");
							float scaledOffsetX = (iconsize * mPreviewOffsetX) + offset;
							float scaledOffsetY = (iconsize * mPreviewOffsetY) + offset;
							XposedHelpers.setFloatField(params, "scale", XposedHelpers.getFloatField(params, "scale") * iconsize);
							// Continuing the example with mPreviewOffsetX=10 and transX=30: 30*0.8
							// + (8+12.5) - 10 = 34.5.
							XposedHelpers.setFloatField(params, "transX", (transX * iconsize) + scaledOffsetX - mPreviewOffsetX);
							XposedHelpers.setFloatField(params, "transY", (scaledOffsetY + (transY * iconsize)) - mPreviewOffsetY);
							return;
						}
						// For factors above 1, only the translations are scaled and the item scale
						// stays unchanged.
						XposedHelpers.setFloatField(params, "transX", transX * iconsize);
						XposedHelpers.setFloatField(params, "transY", transY * iconsize);
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			int i = StringUtils.parseInt(prefs.getString(PreferenceKeys.PREF_HOME_DEFAULT_SCREEN, "1"), 1);
			// Screen 1 is the order the arrays already have, and negative values are left out, so
			// only 0 or 2 and above reorder the page letters and tips.
			if (!(i == 1 || i < 0)) {
				Class mzIconPageIndicatorClass = XposedHelpers.findClass("com.android.launcher3.MzIconPageIndicator", lpparam.classLoader);
				adjustTheOrder(mzIconPageIndicatorClass, "PAGE_LETTER_RES", i);
				Class mzBalloonHintClass = XposedHelpers.findClass("com.android.launcher3.MzBalloonHint", lpparam.classLoader);
				adjustTheOrder(mzBalloonHintClass, "PAGE_TIPS_RES", i);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			Class bubbleTextViewClass = XposedHelpers.findClass("com.android.launcher3.BubbleTextView", lpparam.classLoader);
			XposedHelpers.findAndHookMethod(bubbleTextViewClass, "draw", new Object[]{Canvas.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    TextView bubble = (TextView) param.thisObject;
                    // Labels whose default color is fully transparent are skipped, so hidden
                    // labels stay hidden. Otherwise the color is chosen at every draw, which picks
                    // up later wallpaper changes.
                    if (colorState && Color.alpha(bubble.getTextColors().getDefaultColor()) != 0) {
                        bubble.setTextColor(isDarkFromWallpaper ? DARK_COLOR : LIGHT_COLOR);
                    }
                }
            }});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void onDataBaseHook(SharedPreferences prefs, final int numRows, final int numColumns) {
		boolean differentData = prefs.getBoolean(PreferenceKeys.PREF_LAUNCHER_DIFFERENT_DATA, false);
		if (differentData) {
			// Hooks every SQLiteOpenHelper constructor in the process; only helpers created for
			// launcher.db with a non-null context are renamed.
			XposedBridge.hookAllConstructors(SQLiteOpenHelper.class, new XC_MethodHook() {
				protected void afterHookedMethod(MethodHookParam param) throws Throwable {
					if ("launcher.db".equals((String) param.args[1])) {
						Context context = (Context) param.args[0];
						if (context != null) {
							// Each grid size gets its own file, e.g. 5 rows and 6 columns give
							// launcher_5_6.db, so layouts for different sizes do not overwrite
							// each other.
							String targetName = "launcher_" + numRows + "_" + numColumns + ".db";
							// Changing mName after construction works because SQLiteOpenHelper
							// opens the file lazily, on its first database request.
							XposedHelpers.setObjectField(param.thisObject, "mName", targetName);
							// The existing layout is copied only for grids larger than 3x3 and
							// only when the target file is absent, so a grid's own saved layout is
							// never replaced.
							if (numRows > 3 && numColumns > 3) {
								File source = context.getDatabasePath("launcher.db");
								if (source != null && source.exists()) {
									File dest = context.getDatabasePath(targetName);
									if (dest == null || !dest.exists()) {
										ThemeFiles.copyFile(source, dest);
									}
								}
							}
						}
					}
				}
			});
		}
	}

	protected void onLongClickHook(Class launcherClass) {
		XposedHelpers.findAndHookMethod(launcherClass, "onLongClick", new Object[]{View.class, new LongClickHook(this)});
	}

	protected void onResizeWidget(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences prefs) {
		if (prefs.getBoolean(PreferenceKeys.PREF_LAUNCHER_RESIZE_WIDGET, false)) {
			try {
				Class appWidgetHostViewClass = XposedHelpers.findClass("android.appwidget.AppWidgetHostView", lpparam.classLoader);
				XposedHelpers.findAndHookMethod(appWidgetHostViewClass, "getAppWidgetInfo", new Object[]{new XC_MethodHook() {
					@Override
					protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
						// Changes the provider info object in place before it is returned. Resize
						// mode 3 combines the horizontal and vertical flags, and the 40 minimums
						// let any widget shrink.
						Object mInfo = XposedHelpers.getObjectField(param.thisObject, "mInfo");
						if (mInfo != null) {
							XposedHelpers.setIntField(mInfo, "resizeMode", 3);
							XposedHelpers.setIntField(mInfo, "minResizeWidth", 40);
							XposedHelpers.setIntField(mInfo, "minResizeHeight", 40);
						}
					}
				}});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	protected void onWallpaperHook(Class launcherClass) {
		XposedHelpers.findAndHookMethod(launcherClass, "onStart", new Object[]{new WallpaperHook(this)});
	}

	@Override
	public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences prefs) {
		return lpparam.packageName.equals(PACKAGE_NAME);
	}

	public void setDarkBar(Activity activity) {
		// Reloads so a changed status-bar color type applies at the next call without restarting
		// the launcher.
		mSharedPreferences.reload();
		int colorType = StringUtils.parseInt(mSharedPreferences.getString(PreferenceKeys.PREF_STATUS_BAR_LAUNCHER_COLOR_TYPE, "-1"), -1);
		boolean i;
		// -1 forces a light status bar and 1 forces a dark one; any other value follows the
		// wallpaper check.
		if (colorType == -1) {
			i = false;
		} else if (colorType == 1) {
			i = true;
		} else {
			i = isDarkFromWallpaper;
		}
		WindowUtils.setStatusBarDark(activity, i);
	}

    /**
     * Carries an activity and a dark flag so WindowUtils.setStatusBarDark can run as a Runnable.
     */
    public static class DarkBarRunnable implements Runnable {
        private Activity mActivity;
        private boolean mBlack;

        public DarkBarRunnable(Activity activity, boolean black) {
            mActivity = activity;
            mBlack = black;
        }

        @Override
        public void run() {
            WindowUtils.setStatusBarDark(mActivity, mBlack);
        }
    }

    public static class LongClickHook extends XC_MethodHook {
        final LauncherHook launcherHook;

    	public LongClickHook(LauncherHook hook) {
            this.launcherHook = hook;
        }

    	@Override
    	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    		this.launcherHook.mSharedPreferences.reload();
    		boolean locked = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_LOCKED, false);
    		// Setting a result in the before-callback skips the original onLongClick, and false
    		// reports the click as not handled, so long-press editing is blocked while locked.
    		if (Boolean.valueOf(locked).booleanValue()) {
    			param.setResult(Boolean.valueOf(false));
    		}
    	}
    }

    public static class WallpaperChangeReceiver extends BroadcastReceiver{
        final LauncherHook launcherHook;

        public WallpaperChangeReceiver(LauncherHook hook){
            this.launcherHook = hook;
        }
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// The receiver is registered on the launcher activity, so the context is expected to
    		// be that activity; other contexts are ignored.
    		if (context instanceof Activity) {
    			this.launcherHook.isDarkFromWallpaper = LauncherHook.checkWallpaperColor(context);
    			this.launcherHook.setDarkBar((Activity) context);
    			((Activity) context).getWindow().getDecorView().postInvalidate();
    		}
    	}
    }

    public static class WallpaperHook extends XC_MethodHook {
        private WallpaperRotator autoWallPaper;
        final LauncherHook launcherHook;
        private LauncherHook.WallpaperChangeReceiver wallpaperChangeReceiver;
        private boolean useCustomize = false;

        public WallpaperHook(LauncherHook hook) {
            this.launcherHook = hook;
        }

        @Override
        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
            this.launcherHook.mSharedPreferences.reload();
            Activity launcher = (Activity) param.thisObject;
            // Registers the wallpaper receiver and computes the first wallpaper result only on the
            // first onStart handled by this hook instance; later starts reuse both.
            if (this.wallpaperChangeReceiver == null) {
                this.wallpaperChangeReceiver = new LauncherHook.WallpaperChangeReceiver(this.launcherHook);
                IntentFilter wallpaperChangeFilter = new IntentFilter();
                wallpaperChangeFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
                launcher.registerReceiver(this.wallpaperChangeReceiver, wallpaperChangeFilter);
                this.launcherHook.isDarkFromWallpaper = LauncherHook.checkWallpaperColor(launcher);
            }
            this.launcherHook.setDarkBar(launcher);
            boolean autoWPOpen = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_OPEN, false);
            boolean lockWPOpen = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_LOCK_WALLPAPER_OPEN, false);
            boolean newUseCustomize = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_USE_CUSTOMIZE_WALLPAPER, false);
            if (autoWPOpen || lockWPOpen) {
                // A change to the custom-wallpaper setting drops the current rotator so the next
                // step builds one for the matching source directory.
                if (newUseCustomize != this.useCustomize) {
                    this.useCustomize = newUseCustomize;
                    this.autoWallPaper = null;
                }
                if (this.autoWallPaper == null) {
                    this.autoWallPaper = this.useCustomize ? WallpaperRotator.forCustomDirectory(launcher) : WallpaperRotator.forDataDirectory(launcher);
                }
                boolean mAutoWPRandom = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_RANDOM, false);
                boolean mAutoWPKeepUp = this.launcherHook.mSharedPreferences.getBoolean(PreferenceKeys.PREF_AUTO_WALLPAPER_KEEP_UP, false);
                // The cycle is stored in minutes and converted to milliseconds, so the default
                // "360" gives 21,600,000; a non-numeric value makes Integer.parseInt throw.
                int mWallPaperCycle = Integer.parseInt(this.launcherHook.mSharedPreferences.getString(PreferenceKeys.PREF_WALLPAPER_CYCLE, "360")) * 60 * 1000;
                this.autoWallPaper.setHomeScreen(autoWPOpen);
                this.autoWallPaper.setLockScreen(lockWPOpen);
                this.autoWallPaper.scheduleRotate(mAutoWPRandom, mWallPaperCycle, mAutoWPKeepUp);
            }
        }
    }
}
