/*
 * Replaces launcher resource values at package-resource init, using the shared preferences. It
 * sets the default screen index, scales the icon and folder-icon dimensions by the icon-size
 * percentage, and shortens the hotseat when more than four rows are set. LauncherHook uses the
 * same percentage helper, so drawn folder previews shrink by the same factor as these dimensions.
 * Each replacement sits in its own try block, so one failing lookup does not stop the rest.
 */
package com.nortetia.flymeTools.hook.resourceHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XResources;
import android.util.TypedValue;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.DensityUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.Util.StringUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public class LauncherResource implements HookEntrance.IPackageResourcesHook {
  public static String PACKAGE_NAME = "com.android.launcher3";



  @Override
  public String getPackageName() {
    return PACKAGE_NAME;
  }

  private float changeDimenPercentage(XC_InitPackageResources.InitPackageResourcesParam initPackageResourcesParam, String name, int percentage) {
    // The dimension is looked up by name in the launcher's own package; its pixel value goes
    // through px2dip and the replacement is given in dip.
    int resId = initPackageResourcesParam.res.getIdentifier(name, "dimen", PACKAGE_NAME);
    float iconSize = initPackageResourcesParam.res.getDimension(resId);
    iconSize = DensityUtils.px2dip(initPackageResourcesParam.res, iconSize);
    // E.g. iconsize 48 dip at percentage 80 is replaced by 38.4 dip; the method returns the 9.6
    // dip removed, a value initHook does not use.
    initPackageResourcesParam.res.setReplacement(PACKAGE_NAME, "dimen", name, new XResources.DimensionReplacement(percentage * iconSize / 100, TypedValue.COMPLEX_UNIT_DIP));
    return iconSize - percentage * iconSize / 100;
  }

  public static int getIconPercentage(SharedPreferences sharedPreferences) {
    // Values below 60 become 60 and values above 110 fall back to 100, so 105 is kept but 120
    // gives 100; with no setting the result is 100.
    int percentage = sharedPreferences.getInt(ConstUtils.LAUNCHER_ICON_SIZE, 100);
    if (percentage < 60) {
      percentage = 60;
    }
    if (percentage > 110) {
      percentage = 100;
    }
    return percentage;
  }

  @Override
  public void initHook(XC_InitPackageResources.InitPackageResourcesParam initPackageResourcesParam, Resources mResources) {

    final SharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();

    try {
      int workspaceDefaultScreen = StringUtils.toInt(sharedPreferences.getString(ConstUtils.DEFAULT_SCREEN, "1"), 1);
      // Same rule as LauncherHook: 1 is left to the launcher and negative values are ignored.
      if (workspaceDefaultScreen != 1 && workspaceDefaultScreen >= 0) {
        initPackageResourcesParam.res.setReplacement(PACKAGE_NAME, "integer", "config_workspaceDefaultScreen", workspaceDefaultScreen);
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    try {
      int percentage = getIconPercentage(sharedPreferences);
      if (percentage != 0 && percentage != 0) {
        // Both sizes use the same percentage, so folder icons and app icons keep their relative
        // size.
        changeDimenPercentage(initPackageResourcesParam, "iconsize", percentage);
        changeDimenPercentage(initPackageResourcesParam, "folder_icon_size", percentage);
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    try {
      int ROWCount = StringUtils.toInt(sharedPreferences.getString(ConstUtils.LAUNCHER_ROW_SIZE, "4"), 4);
      // Only grids taller than four rows change the hotseat: its height loses 25 dip (e.g. 80
      // becomes 55) and its bottom padding is set to 4 dip.
      if (ROWCount > 4) {
        int id = initPackageResourcesParam.res.getIdentifier("hotseatheight", "dimen", PACKAGE_NAME);
        float height = initPackageResourcesParam.res.getDimension(id);
        height = DensityUtils.px2dip(initPackageResourcesParam.res, height);
        initPackageResourcesParam.res.setReplacement(PACKAGE_NAME, "dimen", "hotseatheight", new XResources.DimensionReplacement(height - 25, TypedValue.COMPLEX_UNIT_DIP));
        initPackageResourcesParam.res.setReplacement(PACKAGE_NAME, "dimen", "hotseat_bottom_padding", new XResources.DimensionReplacement(4, TypedValue.COMPLEX_UNIT_DIP));
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }


  }
}
