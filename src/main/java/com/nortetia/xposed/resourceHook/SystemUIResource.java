/*
 * Registers resource and layout hooks on the system UI package when its resources are initialized,
 * with each change driven by a user preference. initHook is the entry point. It clamps the public
 * static smallFontPercent into the range 0.5 to 1, hooks three status bar layout variants, and
 * swaps the battery percentage format string. It then makes the status bar background transparent
 * in color-change mode, shrinks the date text in the expanded header, hooks the notification panel
 * layouts, and replaces up to three shortcut labels with strings from the module. Most steps catch
 * Throwable and print it, so one failing hook does not stop the hooks that follow.
 */
package com.nortetia.xposed.resourceHook;

import static com.nortetia.util2.PreferenceKeys.*;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;
import com.nortetia.xposed.systemBar.ActivityConfig;
import com.nortetia.xposed.utils.LayoutUtils;

import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.io.File;

public class SystemUIResource implements IPackageResourcesHook {

    /**
     * Scale factor set in initHook from a percentage preference; it stays 1 until initHook runs.
     */
    public static float smallFontPercent = 1;
    public static String PACKAGE_NAME = "com.android.systemui";
    /**
     * Name of the system UI string resource that batteryFormat replaces.
     */
    public static String BATTERY_FORMAT = "status_bar_settings_battery_meter_format_simple";

    /**
     * The base layout gets ext false and no type; the two variant layouts get ext true and a type
     * tag that is passed to StatusBarInflated.
     */
    private void HookStatusBar(InitPackageResourcesParam resparam, SharedPreferences prefs) {
        HookStatusBar(resparam, prefs, "status_bar", false, null);
        HookStatusBar(resparam, prefs, "ext_status_bar", true, "ext");
        HookStatusBar(resparam, prefs, "gemini_status_bar", true, "gemini");
    }

    private void HookStatusBar(InitPackageResourcesParam resparam, SharedPreferences prefs,
            String resouceName, boolean ext, String type) {
        try {
            // The existence check skips layouts that this system UI build lacks, and any failure
            // is printed so the other variants are still hooked.
            if (LayoutUtils.existResources(resparam.res, resouceName, "layout", PACKAGE_NAME)) {
                resparam.res.hookLayout(PACKAGE_NAME, "layout", resouceName,
                        new StatusBarInflated(prefs, ext, type));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void batteryFormat(SharedPreferences prefs, InitPackageResourcesParam resparam) {
        // A missing or unparsable preference falls back to 0, which leaves the stock format
        // untouched.
        int formatType = StringUtils.parseInt(
                prefs.getString(PREF_BATTERY_FORMAT_TYPE, null), 0);
        if (formatType == 0) {
            return;
        }

        String batteryFormatString;
        if (formatType == 1) {
            // The pattern "%d%%" formats 100 as "100%".
            batteryFormatString = "%d%%";
        } else {
            batteryFormatString = StringUtils.normalizeFormat(prefs.getString(
                    PREF_CUSTOM_BATTERY_FORMAT, null));
        }

        if (StringUtils.isNotEmpty(batteryFormatString)) {
            try {
                // A trial format with 100 rejects a custom pattern that throws, or that formats to
                // an empty string, before it replaces the resource.
                if (StringUtils.isNotEmpty(String.format(batteryFormatString, 100))) {
                    resparam.res.setReplacement(PACKAGE_NAME, "string", BATTERY_FORMAT,
                            batteryFormatString);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    private void changeDateViewFontSize(SharedPreferences prefs, InitPackageResourcesParam resparam) {
        // The value is capped at 100, so 80 gives a factor of 0.8, and 100 or more returns without
        // installing a hook.
        int dateViewFontSize = prefs.getInt(PREF_DATE_VIEW_FONT_SIZE, 100);
        if (dateViewFontSize > 100) {
            dateViewFontSize = 100;
        }
        final float percent = dateViewFontSize / 100.0f;

        if (percent >= 1) {
            return;
        }

        resparam.res.hookLayout(PACKAGE_NAME, "layout", "status_bar_expanded_header",
                new XC_LayoutInflated() {

                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void handleLayoutInflated(LayoutInflatedParam liparam) {
                        // The id "date" is resolved at inflation time, and the size is set in
                        // pixel units, so a 30px date becomes 24px at 0.8 with no second density
                        // conversion.
                        TextView dateView = (TextView) liparam.view.findViewById(liparam.res
                                .getIdentifier("date", "id", PACKAGE_NAME));
                        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateView.getTextSize()
                                * percent);
                    }

                });
    }

    private static void setNotificationBackground(SharedPreferences prefs, Resources res,
            InitPackageResourcesParam resparam) {

        boolean open = prefs.getBoolean(PREF_NOTIFICATION_BACKGROUND_OPEN, false);
        boolean volumeAdjust = prefs.getBoolean(PREF_VOLUME_ADJUST_PANEL, false);
        // Alpha is forced to 0 when the feature is off or the background file is missing; the hook
        // is then skipped only if volume-panel adjustment is also off.
        int alpha = prefs.getInt(PREF_NOTIFICATION_BACKGROUND_ALPHA, 255);
        File bg = ThemeFiles.getNotificationBackground(null, false);
        if (!open || !bg.exists()) {
            alpha = 0;
        }

        if (alpha <= 0 && !volumeAdjust) {
            return;
        }

        // One NotificationInflated instance is shared by all three expanded-panel layout variants.
        XC_LayoutInflated notificationHook = new NotificationInflated(res, volumeAdjust, alpha);
        setNotificationBackground(resparam, "status_bar_expanded", notificationHook);
        setNotificationBackground(resparam, "ext_status_bar_expanded", notificationHook);
        setNotificationBackground(resparam, "gemini_status_bar_expanded", notificationHook);
    }

    /**
     * Uses the same check-then-hook pattern as HookStatusBar, so a missing variant layout is
     * skipped and any error is printed.
     */
    private static void setNotificationBackground(InitPackageResourcesParam resparam,
            String resourceName, XC_LayoutInflated layoutInflated) {
        try {
            if (LayoutUtils.existResources(resparam.res, resourceName, "layout", PACKAGE_NAME)) {
                resparam.res.hookLayout(PACKAGE_NAME, "layout", resourceName, layoutInflated);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void hookStatusBarColor(InitPackageResourcesParam resparam) {
        // The drawable and the color are replaced in separate try blocks, so a failure on one
        // still lets the other apply.
        if (ActivityConfig.isChangeColorMode()) {
            try {
                resparam.res.setReplacement(PACKAGE_NAME, "drawable", "status_background",
                        new XResources.DrawableLoader() {

                            @Override
                            public Drawable newDrawable(XResources res, int id)
                                    throws Throwable {
                                return new ColorDrawable(Color.TRANSPARENT);
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                resparam.res.setReplacement(PACKAGE_NAME, "color", "system_bar_background_opaque",
                        Color.TRANSPARENT);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initHook(InitPackageResourcesParam resparam, Resources res,
            SharedPreferences prefs) {
        // A preference of 40 gives 0.4, which is raised to 0.5; a preference of 120 gives 1.2,
        // which is lowered to 1.
        smallFontPercent = prefs.getInt(PREF_SMALL_FONT_PERCENT, 100) / 100.0f;
        smallFontPercent = smallFontPercent > 1 ? 1 : smallFontPercent;
        smallFontPercent = smallFontPercent < 0.5f ? 0.5f : smallFontPercent;

        HookStatusBar(resparam, prefs);
        batteryFormat(prefs, resparam);
        hookStatusBarColor(resparam);

        changeDateViewFontSize(prefs, resparam);
        setNotificationBackground(prefs, res, resparam);

        // The module resources must be XModuleResources, because fwd yields a forwarded reference
        // that system UI can resolve to the module's string.
        XModuleResources modRes = (XModuleResources) res;

        if (prefs.getBoolean(PREF_MUTE_SHORTCUT_CHANGE, false)) {
            // The mute label becomes the module's volume string, while the vpn and nfc labels
            // below both become its screen_shot string.
            resparam.res.setReplacement(PACKAGE_NAME, "string",
                    "WidgetLayoutExtend_Description_mute", modRes.fwd(R.string.volume));
        }

        if (prefs.getBoolean(PREF_VPN_SHORTCUT_CHANGE, false)) {
            resparam.res.setReplacement(PACKAGE_NAME, "string",
                    "WidgetLayoutExtend_Description_vpn", modRes.fwd(R.string.screen_shot));
        }

        if (prefs.getBoolean(PREF_NFC_SHORTCUT_CHANGE, false)) {
            resparam.res.setReplacement(PACKAGE_NAME, "string",
                    "WidgetLayoutExtend_Description_nfc", modRes.fwd(R.string.screen_shot));
        }
    }

    @Override
    public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences pref) {
        // Restricts every hook in this class to the system UI package.
        return PACKAGE_NAME.equals(resparam.packageName);
    }

}
