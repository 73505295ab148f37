/*
 * Replaces system UI status bar icons for signal, data connection, battery, wifi and alarm with
 * icon sets bundled in the module or loaded from files on external storage, and changes how the
 * battery fill layer is drawn. initHook reads a type string per icon kind, where "0" keeps the
 * stock icons. Battery geometry (core insets, fill gravity, clip versus scale) lives in instance
 * fields. A config file on storage fills these fields first, and a chosen bundled battery set then
 * overwrites them. The drawable loaders read the fields only when system UI creates the drawable,
 * so the fields must be final before then. SDK 19 and below patch the existing layered battery
 * drawables; newer versions get a freshly built level list.
 */
package com.nortetia.xposed.resourceHook;

import static com.nortetia.util2.PreferenceKeys.*;
import static com.nortetia.util2.ThemeFiles.appDir;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.content.res.XResources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import com.nortetia.util2.BatteryIconLoader;
import com.nortetia.util2.BatteryIconSet;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;
import java.util.Set;

public class SystemUIResourceExt implements IPackageResourcesHook {

    /**
     * Storage folder under external storage; its system UI subfolder holds the battery config
     * files and the battery images searched by findFile.
     */
    public static File ROOT = new File(Environment.getExternalStorageDirectory(),
            "data/" + appDir);
    public static String PACKAGE_NAME = "com.android.systemui";

    /**
     * Pixel insets applied to layer 1, the fill layer, of the layered battery drawable.
     */
    int battery_core_top = 0, battery_core_bottom = 0, battery_core_left = 0,
            battery_core_right = 0;
    boolean battery_core_clip = false;
    /**
     * Gravity the battery fill grows from; TOP or BOTTOM gives a vertical clip, and anything else
     * gives a horizontal one.
     */
    int battery_core_direction = Gravity.RIGHT;
    /**
     * When non-zero, data-connection icon replacement is enabled; the value comes from the config
     * file, the bundled signal set's integer or the position preference.
     */
    private int connected_separate = 0;

    /**
     * Reads the current layered drawable and the core drawable once, at hook time, and installs a
     * loader holding both. Any failure, such as a drawable that is not a LayerDrawable, is logged
     * and the stock drawable stays.
     */
    private void changeBatteryDirection(InitPackageResourcesParam resparam, String name) {
        try {
            int id = resparam.res.getIdentifier(name, "drawable", PACKAGE_NAME);
            final LayerDrawable batteryDrawable = (LayerDrawable) resparam.res.getDrawable(id);
            int coreId = resparam.res.getIdentifier("stat_sys_battery_core", "drawable", PACKAGE_NAME);
            final Drawable coreDrawable = resparam.res.getDrawable(coreId);
            resparam.res.setReplacement(PACKAGE_NAME, "drawable", name, new XDrawableLoader(this,
                    batteryDrawable, coreDrawable));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }

    /**
     * Returns the same captured LayerDrawable on every call, adjusting it in place with the owning
     * instance's current battery fields.
     */
    public static class XDrawableLoader extends XResources.DrawableLoader {
        private LayerDrawable mLayerDrawable;
        private Drawable mCoreDrawable;
        final SystemUIResourceExt ext;

        public XDrawableLoader(SystemUIResourceExt ext, LayerDrawable drawable, Drawable core) {
            this.ext = ext;
            mCoreDrawable = core;
            mLayerDrawable = drawable;
        }

        @SuppressLint("NewApi")
        @Override
        public Drawable newDrawable(XResources res, int id) throws Throwable {

            // Only a fill layer that is still a ScaleDrawable is adjusted. After clip mode swaps
            // in a ClipDrawable, later calls fail this check and return the drawable unchanged.
            if (!(mLayerDrawable.getDrawable(1) instanceof ScaleDrawable)) {
                return mLayerDrawable;
            }

            if (ext.battery_core_clip) {
                ClipDrawable clipDrawable;
                mLayerDrawable.setLayerInset(1, ext.battery_core_left, ext.battery_core_top,
                        ext.battery_core_right, ext.battery_core_bottom);
                boolean vertical = ext.battery_core_direction == Gravity.TOP
                        || ext.battery_core_direction == Gravity.BOTTOM;
                // With direction LEFT, this builds a horizontal clip anchored on the left, so the
                // fill grows left to right with the level.
                clipDrawable = new ClipDrawable(mCoreDrawable, ext.battery_core_direction,
                        vertical ? ClipDrawable.VERTICAL : ClipDrawable.HORIZONTAL);
                mLayerDrawable.setDrawableByLayerId(mLayerDrawable.getId(1), clipDrawable);
            } else {
                ScaleDrawable scaleDrawable = (ScaleDrawable) mLayerDrawable.getDrawable(1);
                mLayerDrawable.setLayerInset(1, ext.battery_core_left, ext.battery_core_top,
                        ext.battery_core_right, ext.battery_core_bottom);
                // Scale mode keeps the ScaleDrawable and writes the new gravity straight into the
                // mGravity field of its constant state by reflection.
                XposedHelpers.setIntField(scaleDrawable.getConstantState(), "mGravity",
                        ext.battery_core_direction);
            }

            return mLayerDrawable;
        }
    }

    /**
     * Depth-first search that returns true as soon as filename exists directly in cur or in any of
     * its subdirectories.
     */
    public static boolean findFile(File cur, String filename) {
        File f = new File(cur, filename);
        if (!f.exists()) {
            for (File child : cur.listFiles(new FileFilter() {
                public final boolean accept(File file) {
                    return file.isDirectory();
                }
            })) {
                if (findFile(child, filename)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Prefers status_bar_config.xml and falls back to status_bar_battery.xml; the returned file
     * may not exist, so callers check it.
     */
    public static File getStatusBarConfig() {
        File statusBarConfig = new File(ROOT, PACKAGE_NAME + "/status_bar_config.xml");
        if (!statusBarConfig.exists()) {
            statusBarConfig = new File(ROOT, PACKAGE_NAME + "/status_bar_battery.xml");
        }
        return statusBarConfig;
    }

    /**
     * Reads the dimension "<preName>_<name>" from the module package in pixels, so a preName of
     * "2" with battery_core_top reads "2_battery_core_top".
     */
    private int readBatteryConfig(Resources res, String name, String preName) {
        int id = res.getIdentifier(preName + "_" + name, "dimen", appDir);
        return res.getDimensionPixelSize(id);
    }

    private int readBatteryConfig(InitPackageResourcesParam resparam, XSharedPreferences prefs,
            String name) {
        // A value in the config file is taken as dp and converted with the target's resources;
        // otherwise the target's own dimen of the same name is used, or 0 when it has none.
        if (prefs.contains(name)) {
            return DensityUtils.dpToPx(resparam.res, prefs.getFloat(name, 0));
        } else {
            int id = resparam.res.getIdentifier(name, "dimen", PACKAGE_NAME);
            return id > 0 ? resparam.res.getDimensionPixelSize(id) : 0;
        }
    }

    private void readBatteryConfig(InitPackageResourcesParam resparam, File file) {
        if (!file.exists()) {
            return;
        }
        XSharedPreferences prefs = new XSharedPreferences(file);
        // Reload is needed so the preferences reflect the file's current contents.
        prefs.reload();
        battery_core_top = readBatteryConfig(resparam, prefs, "battery_core_top");
        battery_core_bottom = readBatteryConfig(resparam, prefs, "battery_core_bottom");
        battery_core_left = readBatteryConfig(resparam, prefs, "battery_core_left");
        battery_core_right = readBatteryConfig(resparam, prefs, "battery_core_right");

        // An explicit battery_core_direction string is parsed to a gravity; without one,
        // battery_core_reverse set to true chooses LEFT over RIGHT.
        battery_core_direction = prefs.contains("battery_core_direction") ? StringUtils
                .parseGravity(prefs.getString("battery_core_direction", "right")) : prefs
                .getBoolean("battery_core_reverse", false) ? Gravity.LEFT : Gravity.RIGHT;

        connected_separate = prefs.getInt("data_connected_separate", 0);

        battery_core_clip = prefs.getBoolean("battery_core_clip", false);
    }

    /**
     * Installs the same module icons under three target names. With preName p, the entry
     * "a_single" maps the module drawable "p_a_single" onto the target names "a_single", "a" and
     * "a_double".
     */
    private void replaceArrayConnectedResources(XResources xresources, XModuleResources modRes,
            String preName) {
        replaceArrayResources(R.array.stat_sys_data_connected, xresources, modRes, preName);
        replaceArrayResources(R.array.stat_sys_data_connected, xresources, modRes, preName,
                "_single", "");
        replaceArrayResources(R.array.stat_sys_data_connected, xresources, modRes, preName,
                "_single", "_double");
    }

    private void replaceArrayResources(int id, XResources xresources, XModuleResources modRes,
            String preName) {
        replaceArrayResources(id, xresources, modRes, preName, null, null);
    }

    private void replaceArrayResources(int id, XResources xresources, XModuleResources modRes,
            String preName, String find, String replace) {
        // For each name in the module's string array, looks up the module drawable
        // "<preName>_<name>". The target name may be rewritten by find and replace, and the
        // drawable is replaced only when the target actually has it.
        final String[] arrays = modRes.getStringArray(id);

        for (String entries : arrays) {
            try {
                String resName = entries;
                if (preName != null) {
                    resName = preName + "_" + entries;
                }
                int drawableId = modRes.getIdentifier(resName, "drawable", appDir);
                if (find != null && replace != null) {
                    entries = entries.replace(find, replace);
                }

                int idt = xresources.getIdentifier(entries, "drawable", PACKAGE_NAME);
                if (idt != 0) {
                    xresources.setReplacement(PACKAGE_NAME, "drawable", entries,
                            modRes.fwd(drawableId));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                XposedBridge.log(e);
            }
        }
    }

    @Override
    public void initHook(InitPackageResourcesParam resparam, Resources res, SharedPreferences prefs) {

        String hide = prefs.getString(PREF_STATUS_BAR_HIDE_NETWORK_TYPE, "0");
        String wifiType = prefs.getString(PREF_STATUS_BAR_ICON_WIFI_TYPE, "0");
        String signalType = prefs.getString(PREF_STATUS_BAR_ICON_SIGNAL_TYPE, "0");
        String batteryType = prefs.getString(PREF_STATUS_BAR_ICON_BATTERY_TYPE, "0");
        String alarmType = prefs.getString(PREF_STATUS_BAR_ICON_ALARM_TYPE, "0");
        String networkType = prefs.getString(PREF_STATUS_BAR_ICON_NETWORK_TYPE, "0");
        // The value -100 marks a missing or unparsable position preference.
        int networkPos = StringUtils.parseInt(
                prefs.getString(PREF_STATUS_BAR_ICON_NETWORK_POSITION, null), -100);
        boolean mzBattery = false;

        // The config file is used only when resource replacement is on; mzBattery is true when a
        // stat_sys_battery_0.png exists anywhere under the system UI storage folder.
        if (prefs.getBoolean(PREF_RESOURCES_REPLACE, false)) {
            File statusBarConfig = getStatusBarConfig();
            if (statusBarConfig.exists()) {
                mzBattery = findFile(new File(ROOT, PACKAGE_NAME), "stat_sys_battery_0.png");
                readBatteryConfig(resparam, statusBarConfig);
            }
        }

        // Without a position preference, a bundled signal set can supply
        // "<signalType>_data_connected_separate" as an integer. The field first holds the resource
        // id and then its value; otherwise it keeps whatever the config file set.
        if (networkPos == -100) {
            if (!signalType.equals("0")) {
                connected_separate = res.getIdentifier(signalType + "_data_connected_separate",
                        "integer", appDir);
                if (connected_separate != 0) {
                    connected_separate = res.getInteger(connected_separate);
                }
            }
        } else {
            connected_separate = networkPos;
        }

        if (!signalType.equals("0")) {
            replaceArrayResources(R.array.stat_sys_signal, resparam.res, (XModuleResources) res,
                    signalType);
        }

        // data connection icons
        if (connected_separate != 0 && !hide.equals("3") && !networkType.equals("0")) {
            // Skipped when the network-type hide setting is "3".
            replaceArrayConnectedResources(resparam.res, (XModuleResources) res, networkType);
        }

        // 电池
        if (!batteryType.equals("0") && !batteryType.equals("-1")) {
            // A bundled battery set resets clip and direction to their defaults and rereads the
            // insets from its own dimens, so it overrides any config file values.
            mzBattery = true;
            battery_core_direction = Gravity.RIGHT;
            battery_core_clip = false;
            replaceArrayResources(R.array.stat_sys_battery, resparam.res, (XModuleResources) res,
                    batteryType);

            battery_core_top = readBatteryConfig(res, "battery_core_top",
                    batteryType);
            battery_core_bottom = readBatteryConfig(res, "battery_core_bottom",
                    batteryType);
            battery_core_left = readBatteryConfig(res, "battery_core_left",
                    batteryType);
            battery_core_right = readBatteryConfig(res, "battery_core_right",
                    batteryType);

            int id = res.getIdentifier(batteryType + "_battery_core_direction", "string", appDir);
            if (id != 0) {
                battery_core_direction = StringUtils.parseGravity(res.getString(id));
            }

            id = res.getIdentifier(batteryType + "_battery_core_clip", "bool", appDir);
            if (id != 0) {
                battery_core_clip = res.getBoolean(id);
            }
        } else if (batteryType.equals("-1")) {
            // Type -1 loads a battery set from the theme file; a null result leaves every battery
            // drawable untouched.
            BatteryIconSet batteryIconSet = BatteryIconLoader.loadBatteryIcons(ThemeFiles.getBatteryThemeFile(), resparam.res);
            if (batteryIconSet != null) {
                resparam.res.setReplacement(PACKAGE_NAME, "drawable", "stat_sys_battery_mz", new RDrawableLoader(batteryIconSet.levelDrawable));

                for (Map.Entry entry : (Set<Map.Entry>) batteryIconSet.drawableMap.entrySet()) {
                    String str = entry.getKey().toString();
                    // Map keys are file names with a four-character extension, so "x.png" becomes
                    // the drawable name "x"; a failed replacement is printed and the loop
                    // continues.
                    str = str.substring(0, str.length() - 4);
                    Drawable drawable = (Drawable) entry.getValue();
                    try {
                        resparam.res.setReplacement(PACKAGE_NAME, "drawable", str,
                                new RDrawableLoader(drawable));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

        }
        // wifi
        if (!wifiType.equals("0")) {
            replaceArrayResources(R.array.stat_sys_wifi_signal, resparam.res, (XModuleResources) res,
                    wifiType);
        }

        // 闹钟
        if (!alarmType.equals("0")) {
            replaceArrayResources(R.array.stat_notify_alarm, resparam.res, (XModuleResources) res,
                    alarmType);
        }

        if (mzBattery) {
            // Up to SDK 19, the two existing layered battery drawables are adjusted in place;
            // newer versions get a new level list for stat_sys_battery_mz.
            if (Build.VERSION.SDK_INT <= 19) {
                changeBatteryDirection(resparam, "status_bar_battery_mz");
                changeBatteryDirection(resparam, "status_bar_battery_charge_mz");
            } else {
                resparam.res.setReplacement(PACKAGE_NAME, "drawable", "stat_sys_battery_mz",
                        new XResources.DrawableLoader() {

                            @SuppressLint("CheckResult")
                            @Override
                            public Drawable newDrawable(XResources res, int id) throws Throwable {
                                LevelListDrawable batteryLevels = new LevelListDrawable();

                                String[] names = new String[] { "stat_sys_battery_0_mz",
                                        "stat_sys_battery_10_mz", "status_bar_battery_mz" };
                                // Every item starts at level 0, and a level list takes the first
                                // range that contains the level, so level 500 picks the 0% image,
                                // 800 the 10% image, and 5000 the layered drawable.
                                int[] levels = new int[] { 700, 900, 10000 };
                                for (int i = 0; i < names.length; ++i) {
                                    String name = names[i];
                                    int drawableId = res.getIdentifier(name, "drawable",
                                            PACKAGE_NAME);
                                    Drawable drawable = res.getDrawable(drawableId);
                                    // Only the layered drawable gets core adjustments. Unlike
                                    // XDrawableLoader, clip mode here unwraps the ScaleDrawable
                                    // and clips its inner drawable.
                                    if (i == 2) {
                                        final LayerDrawable batteryDrawable = (LayerDrawable) drawable;
                                        Drawable coreDrawable = batteryDrawable
                                                .findDrawableByLayerId(batteryDrawable.getId(1));
                                        if (batteryDrawable.getDrawable(1) instanceof ScaleDrawable) {
                                            if (battery_core_clip) {
                                                ClipDrawable clipDrawable;
                                                batteryDrawable.setLayerInset(1, battery_core_left,
                                                        battery_core_top, battery_core_right,
                                                        battery_core_bottom);
                                                if (coreDrawable instanceof ScaleDrawable) {
                                                    coreDrawable = ((ScaleDrawable) coreDrawable)
                                                            .getDrawable();
                                                    boolean vertical = battery_core_direction == Gravity.TOP
                                                            || battery_core_direction == Gravity.BOTTOM;
                                                    clipDrawable = new ClipDrawable(coreDrawable,
                                                            battery_core_direction,
                                                            vertical ? ClipDrawable.VERTICAL
                                                                    : ClipDrawable.HORIZONTAL);
                                                    batteryDrawable.setDrawableByLayerId(
                                                            batteryDrawable.getId(1), clipDrawable);
                                                }
                                            } else {
                                                ScaleDrawable scaleDrawable = (ScaleDrawable) batteryDrawable
                                                        .getDrawable(1);
                                                batteryDrawable.setLayerInset(1, battery_core_left,
                                                        battery_core_top, battery_core_right,
                                                        battery_core_bottom);
                                                XposedHelpers.setIntField(scaleDrawable.getConstantState(),
                                                        "mGravity", battery_core_direction);
                                            }
                                        }
                                    }
                                    batteryLevels.addLevel(0, levels[i], drawable);
                                }
                                return batteryLevels;
                            }
                        });
            }
        }

    }

    @Override
    public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences pref) {
        return PACKAGE_NAME.equals(resparam.packageName);
    }

    /**
     * Hands system UI the same prebuilt drawable instance every time the resource is loaded.
     */
    public static class RDrawableLoader extends XResources.DrawableLoader {
        private Drawable mNewDrawable;

        public RDrawableLoader(Drawable newDrawable) {
            this.mNewDrawable = newDrawable;
        }

        @Override
        public Drawable newDrawable(XResources res, int id) throws Throwable {
            return mNewDrawable;
        }
    }
}
