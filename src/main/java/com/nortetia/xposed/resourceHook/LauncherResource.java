/*
 * Rewrites launcher resources from preferences: the label and folder text colour, the default home
 * screen, the icon and label text sizes, and the hotseat height. Each size change scales an
 * existing dimen by a percentage clamped to a fixed range, working in dp. The steps after the
 * colour change each sit in their own try block, so one failed replacement does not stop the later
 * ones.
 */
package com.nortetia.xposed.resourceHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XResources;
import android.graphics.Color;
import android.util.TypedValue;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;

import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;

public class LauncherResource implements IPackageResourcesHook {
    public static String PACKAGE_NAME = "com.android.launcher3";

    @Override
    public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences pref) {
        return PACKAGE_NAME.equals(resparam.packageName);
    }

    /**
     * Picks the label colour. Hiding labels forces colour 0. Stored values "0" and "1" leave the
     * colours untouched. "-1" reads a separate custom colour string, and any other value is parsed
     * as a colour itself, with white passed as the fallback. Returns the hide flag, which initHook
     * ignores and reads again later.
     */
    private boolean changeLabelColor(InitPackageResourcesParam resparam, SharedPreferences pref) {
        final boolean hide = pref.getBoolean(PreferenceKeys.PREF_LAUNCHER_LABEL_HIDE, false);

        Integer color = null;
        if (hide) {
            // The colour int 0 is fully transparent, so label text becomes invisible.
            color = 0;
        } else {
            String labelColor = pref.getString(PreferenceKeys.PREF_LAUNCHER_LABEL_COLOR, "0");
            if (labelColor.equals("0") || labelColor.equals("1")) {
                // nothing to do
            } else if (labelColor.equals("-1")) {
                labelColor = pref.getString(PreferenceKeys.PREF_LAUNCHER_LABEL_CUSTOM_COLOR, "#FFFFFFFF");
                color = ColorUtils.parseColor(labelColor, Color.WHITE);
            } else {
                color = ColorUtils.parseColor(labelColor, Color.WHITE);
            }
        }

        if (color != null) {
            try {
                resparam.res.setReplacement(PACKAGE_NAME, "color", "workspace_icon_text_color", color);
                resparam.res.setReplacement(PACKAGE_NAME, "color", "folder_items_text_color", color);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return hide;
    }

    /**
     * Reads the dimen in px, converts it to dp, and replaces it with percent of that dp value. It
     * returns the dp removed: for example, 48dp at 80 becomes 38.4dp and returns 9.6. Callers here
     * discard the result.
     */
    private float changeDimenPercentage(InitPackageResourcesParam resparam, String dimenName, int percent) {
        int id = resparam.res.getIdentifier(dimenName, "dimen", PACKAGE_NAME);
        float origin = resparam.res.getDimension(id);
        float originDp = DensityUtils.pxToDp(resparam.res, origin);

        resparam.res.setReplacement(PACKAGE_NAME, "dimen", dimenName,
                new XResources.DimensionReplacement(originDp * percent / 100f, TypedValue.COMPLEX_UNIT_DIP)
        );

        return originDp - originDp * percent / 100f;
    }

    /**
     * Clamps the label size percent to 60..100, so 40 becomes 60 and 130 becomes 100; labels can
     * only shrink.
     */
    public static int getLabelPercentage(SharedPreferences pref) {
        int res = pref.getInt(PreferenceKeys.PREF_LAUNCHER_LABEL_SIZE, 100);
        if (res < 60) {
            res = 60;
        }
        if (res > 100) {
            res = 100;
        }
        return res;
    }

    /**
     * Clamps the icon size to 60..120 percent, so icons can grow by up to a fifth.
     */
    public static int getIconPercentage(SharedPreferences pref) {
        int res = pref.getInt(PreferenceKeys.PREF_LAUNCHER_ICON_SIZE, 100);
        if (res < 60) {
            res = 60;
        }
        if (res > 120) {
            res = 120;
        }
        return res;
    }

    @Override
    public void initHook(InitPackageResourcesParam resparam, Resources resources, SharedPreferences pref) {
        changeLabelColor(resparam, pref);

        try {
            // A value that does not parse falls back to 1, which is treated as no change. Negative
            // values are ignored as well.
            int current = StringUtils.parseInt(pref.getString(PreferenceKeys.PREF_HOME_DEFAULT_SCREEN, "1"), 1);

            if (current != 1 && current >= 0) {
                resparam.res.setReplacement(PACKAGE_NAME, "integer", "config_workspaceDefaultScreen", current);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            final int percent = getIconPercentage(pref);
            if (percent != 100) {
                changeDimenPercentage(resparam, "iconsize", percent);
                changeDimenPercentage(resparam, "folder_icon_size", percent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Label size is skipped when labels are hidden, since their text is transparent
            // anyway.
            if (!pref.getBoolean(PreferenceKeys.PREF_LAUNCHER_LABEL_HIDE, false)) {
                final int percent = getLabelPercentage(pref);
                if (percent != 100) {
                    changeDimenPercentage(resparam, "icontext_size", percent);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Hotseat height can only shrink. Values under 80 become 80, and 100 or more changes
            // nothing; for example, 70 scales both dimens to 80 percent.
            int percent = pref.getInt(PreferenceKeys.PREF_LAUNCHER_HOTSEAT_HEIGHT, 100);
            if (percent < 80) {
                percent = 80;
            }
            if (percent < 100) {
                changeDimenPercentage(resparam, "hotseatheight", percent);
                changeDimenPercentage(resparam, "hotseat_bottom_padding", percent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
