/*
 * Installs Xposed hooks in the launcher process that apply settings from the shared preferences.
 * Long clicks are blocked while the lock preference is set. Each launcher start applies the
 * dark-bar setting and the automatic wallpaper change. A custom grid size is forced, folder
 * preview items are shrunk, and page labels are reordered for a custom default screen. Grid, icon
 * and default-screen values are read once when the hooks are installed, while the long-click and
 * wallpaper hooks reread their preferences on every call. Each group of hooks sits in its own try
 * block, so a class missing from the launcher does not stop the other groups.
 */
package com.nortetia.flymeTools.hook.packageHook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.nortetia.flymeTools.Util.ActivityUtils;
import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.Util.StringUtils;
import com.nortetia.flymeTools.hook.HookEntrance;
import com.nortetia.flymeTools.hook.resourceHook.LauncherResource;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class LauncherHook implements HookEntrance.ILoadPackageHook {
  public static String PACKAGE_NAME = "com.android.launcher3";

  // Moves the page resource at index 1 to the index of the default screen
  private static void adjustTheOrder(Class<?> theClass, String fieldName, int workspaceDefaultScreen) {
    // The array comes from a static field of the launcher class and is rearranged in place, so
    // every later use of that field in the process sees the new order; nothing is written back.
    int[] pageRes = (int[]) XposedHelpers.getStaticObjectField(theClass, fieldName);
    // Index 1 is where the launcher's own ordering already puts the default screen, so 1 needs no
    // change.
    if (pageRes == null || workspaceDefaultScreen == 1) {
      return;
    }
    // The target index must exist in the array; shorter arrays are left as they are.
    if (pageRes.length <= workspaceDefaultScreen) {
      return;
    }
    // With default screen 0 the first two entries just trade places, e.g. [a, b, c] becomes [b, a,
    // c].
    if (workspaceDefaultScreen == 0) {
      int t = pageRes[1];
      pageRes[1] = pageRes[0];
      pageRes[0] = t;
    } else {
      // For higher targets the entries in between shift down by one and the saved entry lands at
      // the target, e.g. target 3 turns [a, b, c, d, e] into [a, c, d, b, e].
      int t = pageRes[1];
      for (int i = 1; i < workspaceDefaultScreen; i++) {
        pageRes[i] = pageRes[i + 1];
      }
      pageRes[workspaceDefaultScreen] = t;
    }
  }

  @Override
  public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources mResources) {
    final SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
    // Both grid values are read once here and captured by the constructor hook below; 4 is both
    // the preference default and the value passed as toInt's second argument.
    final int numRows = StringUtils.toInt(sharedPreferences.getString(ConstUtils.LAUNCHER_ROW_SIZE, "4"), 4);
    final int numColumns = StringUtils.toInt(sharedPreferences.getString(ConstUtils.LAUNCHER_COLUMN_SIZE, "4"), 4);
    try {
      Class<?> launcherClass = XposedHelpers.findClass("com.android.launcher3.Launcher", loadPackageParam.classLoader);
      // The launcher and the widget group view get the same long-click hook, which checks the lock
      // preference on every click.
      XposedHelpers.findAndHookMethod(launcherClass, "onLongClick", View.class, new LongClickHook());
      XposedHelpers.findAndHookMethod("com.android.launcher3.WidgetGroupView", loadPackageParam.classLoader, "onLongClick", View.class, new LongClickHook());
      // One WallpaperHook instance serves every onStart call, so its AutoWallPaper is kept between
      // starts.
      XposedHelpers.findAndHookMethod(launcherClass, "onStart", new WallpaperHook());

      // A 4 by 4 grid leaves DynamicGrid untouched; any other size installs the constructor hook.
      if (numRows != 4 || numColumns != 4) {
        Class<?> dynamicGridClass = XposedHelpers.findClass("com.android.launcher3.DynamicGrid", loadPackageParam.classLoader);
        XposedBridge.hookAllConstructors(dynamicGridClass, new XC_MethodHook() {
          @Override
          protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
            // Runs after each constructor finishes, overwriting the row and column counts on the
            // profile it built.
            Object mProfile = XposedHelpers.getObjectField(param.thisObject, "mProfile");
            XposedHelpers.setIntField(mProfile, "numRows", numRows);
            XposedHelpers.setIntField(mProfile, "numColumns", numColumns);
          }
        });
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    try {
      // getIconPercentage gives 60 to 110, so this is 0.6 to 1.1; the drawing hook is installed
      // only when icons shrink, i.e. below 1.0.
      final float percentage = LauncherResource.getIconPercentage(sharedPreferences) / 100.0F;
      if (percentage > 0 && percentage < 1) {
        Class<?> folderIconClass = XposedHelpers.findClass("com.android.launcher3.FolderIcon", loadPackageParam.classLoader);
        Class<?> previewItemDrawingParamsClass = XposedHelpers.findClass("com.android.launcher3.FolderIcon.PreviewItemDrawingParams", loadPackageParam.classLoader);
        // Scales the folder preview items to match the shrunken icon size
        XposedHelpers.findAndHookMethod(folderIconClass, "drawPreviewItem", Canvas.class, previewItemDrawingParamsClass, new XC_MethodHook() {
          @Override
          protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
            Object params = param.args[1];
            ImageView mPreviewBackground = (ImageView) XposedHelpers.getObjectField(param.thisObject, "mPreviewBackground");
            int previewSize = mPreviewBackground.getLayoutParams().height;
            // mWidth is half the growth from the shrunken preview back to full size, e.g.
            // previewSize 100 at percentage 0.8 gives (125 - 100) / 2 = 12.5.
            final float mWidth = (previewSize / percentage - previewSize) / 2;
            final float oldPreviewOffsetX = (float) XposedHelpers.getIntField(param.thisObject, "mPreviewOffsetX");
            final float oldPreviewOffsetY = (float) XposedHelpers.getIntField(param.thisObject, "mPreviewOffsetY");
            // Offsets are scaled and pushed inward by mWidth, e.g. an old offset of 10 becomes 0.8
            // * 10 + 12.5 = 20.5.
            final float newPreviewOffsetX = percentage * oldPreviewOffsetX + mWidth;
            final float newPreviewOffsetY = percentage * oldPreviewOffsetY + mWidth;
            float transX = XposedHelpers.getFloatField(params, "transX");
            float transY = XposedHelpers.getFloatField(params, "transY");
            float scale = XposedHelpers.getFloatField(params, "scale");

            scale *= percentage;
            XposedHelpers.setFloatField(params, "scale", scale);
            // The item translation is scaled and shifted by the change in offset; with transX 20
            // and the numbers above, 0.8 * 20 + 20.5 - 10 = 26.5, while a scale of 1 becomes 0.8.
            XposedHelpers.setFloatField(params, "transX", percentage * transX + newPreviewOffsetX - oldPreviewOffsetX);
            XposedHelpers.setFloatField(params, "transY", percentage * transY + newPreviewOffsetY - oldPreviewOffsetY);
          }
        });
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    try {
      // The same preference and condition set config_workspaceDefaultScreen in LauncherResource;
      // here the page indicator letters and balloon tips are reordered to match.
      int workspaceDefaultScreen = StringUtils.toInt(sharedPreferences.getString(ConstUtils.DEFAULT_SCREEN, "1"), 1);
      if (workspaceDefaultScreen != 1) {
        if (workspaceDefaultScreen < 0) {
          // Negative values leave everything unchanged; this is the last block, so returning skips
          // nothing else.
          return;
        }
        Class<?> mzIconPageIndicatorClass = XposedHelpers.findClass("com.android.launcher3.MzIconPageIndicator", loadPackageParam.classLoader);
        // Both arrays go through the same move, so indicator letters and balloon tips stay aligned
        // with each other.
        adjustTheOrder(mzIconPageIndicatorClass, "PAGE_LETTER_RES", workspaceDefaultScreen);
        Class<?> mzBalloonHintClass = XposedHelpers.findClass("com.android.launcher3.MzBalloonHint", loadPackageParam.classLoader);
        adjustTheOrder(mzBalloonHintClass, "PAGE_TIPS_RES", workspaceDefaultScreen);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
    return loadPackageParam.packageName.equals(PACKAGE_NAME);
  }

  public class LongClickHook extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
      XSharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
      // Read on every long click, so the lock state at click time is what counts.
      Boolean locked = sharedPreferences.getBoolean(ConstUtils.APP_LAUNCHER_LOCKED, false);
      if (locked) {
        // Setting a result before the method runs skips the launcher's own handler and reports the
        // long click as not handled.
        param.setResult(false);
      }
    }
  }

  public static class WallpaperHook extends XC_MethodHook {
    /**
     * Created on the first start with automatic wallpaper on, then reused on later starts.
     */
    private AutoWallPaper autoWallPaper;

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
      SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
      Boolean black = sharedPreferences.getBoolean(ConstUtils.APP_LAUNCHER_BLACK, false);
      final Activity activity = (Activity) param.thisObject;
      // Applied on every start, so the bar style follows the current preference value.
      ActivityUtils.setDarkBar(activity, black);

      boolean AUTO_WALLPAPER_OPEN = sharedPreferences.getBoolean(ConstUtils.AUTO_WALLPAPER_OPEN, false);
      if (AUTO_WALLPAPER_OPEN) {
        boolean AUTO_WALLPAPER_RANDOM = sharedPreferences.getBoolean(ConstUtils.AUTO_WALLPAPER_RANDOM, false);
        String AUTO_WALLPAPER_CYCLE = sharedPreferences.getString(ConstUtils.AUTO_WALLPAPER_CYCLE, "360");
        // Unlike the toInt reads elsewhere, parseInt throws on a non-numeric value.
        int cycle = Integer.parseInt(AUTO_WALLPAPER_CYCLE);
        // The cycle preference is in minutes and is converted to milliseconds, e.g. the default
        // 360 becomes 21,600,000.
        cycle = cycle * 60 * 1000;
        if (autoWallPaper == null) {
          // The activity is passed to the constructor only once; later starts reuse the same
          // object.
          autoWallPaper = new AutoWallPaper(activity);
        }
        autoWallPaper.changeWallPaper(AUTO_WALLPAPER_RANDOM, cycle);
      }

    }
  }
}
