/*
 * Restyles the system UI's status bar through Xposed resource hooks, with each change switched on
 * by a boolean flag from the module's shared preferences. initHook reads the preferences once and
 * passes them to five steps: layout hooks for the status bar and the signal cluster, string,
 * drawable and color replacements, and a layout hook on the connection rate view. A layout hook
 * only registers a callback. The view rearrangements run later, each time the hooked layout is
 * inflated, and read the flags from the preferences object captured at registration. Inside the
 * status bar callback, each adjustment has its own catch, so one failing tweak does not stop the
 * rest.
 */
package com.nortetia.flymeTools.hook.resourceHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XResources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.DensityUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.ActivityConfig;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

public class SystemUIResource implements HookEntrance.IPackageResourcesHook {
    /**
     * Name of the string resource that batteryFormat replaces. It is public and static, so the
     * value it holds when initHook runs is the one used.
     */
    public static String BATTERY_FORMAT = "status_bar_settings_battery_meter_format_simple";
    /**
     * Text size in sp given to the battery percent, clock and connection rate text when the
     * small-font flag is on.
     */
    private static float smallFontSize = 13.5f;

    @Override
    public void initHook(XC_InitPackageResources.InitPackageResourcesParam resParam, Resources mResources) {
        // Every step below reads its flags from this one preferences object. The status bar
        // callback keeps a reference to it and reads it again on each inflation.
        XSharedPreferences preferences = SharedUtils.getSharedPreferences();
        HookStatusBar(resParam, preferences);
        batteryFormat(preferences, resParam);
        hookSignalCluster(resParam, preferences);
        hookStatusBarColor(resParam);
        hookBatterySmallFont(resParam, preferences);
    }

    /**
     * Besides naming the hooked package, this is the package passed to every hookLayout and
     * getIdentifier call, so ids resolve against the system UI's own resources.
     */
    public static String PACKAGE_NAME = "com.android.systemui";

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    /**
     * The same callback type is registered on two layout names. Hooking a name the package lacks
     * throws, and the separate try blocks keep that from skipping the other name.
     */
    protected void HookStatusBar(XC_InitPackageResources.InitPackageResourcesParam resParam, SharedPreferences preferences) {

        try {
            resParam.res.hookLayout(PACKAGE_NAME, "layout", "status_bar", new StatusBarXC_LayoutInflated(preferences));
        } catch (Throwable e) {
        }
        try {
            resParam.res.hookLayout(PACKAGE_NAME, "layout", "ext_status_bar", new StatusBarXC_LayoutInflated(preferences));
        } catch (Throwable e) {
        }

    }

    /**
     * StatusBar的LayoutInflated事件回调类，用于UI调整。
     */
    protected class StatusBarXC_LayoutInflated extends XC_LayoutInflated {
        /**
         * Flags are read from here on every inflation by each adjustment method below.
         */
        private SharedPreferences mSharedPreferences;

        public StatusBarXC_LayoutInflated(SharedPreferences preferences) {
            mSharedPreferences = preferences;
        }

        /**
         * Puts the clock in a wrapper at index 3 of status_bar_contents. It then wraps child 2 and
         * the child after the clock in two equally weighted containers, so the clock sits in the
         * middle.
         */
        private void setClockInCenter(SharedPreferences preferences, LayoutInflatedParam liparam) {
            try {
                if (preferences.getBoolean(ConstUtils.STATUS_BAR_CLOCK_IN_CENTER, false)) {
                    ViewGroup content = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier("status_bar_contents", "id", PACKAGE_NAME));
                    if (content != null) {
                        // Later steps read children 2, 3 and 4 by index. At least four original
                        // children are needed, which become five once the clock wrapper is
                        // inserted.
                        if (content.getChildCount() <= 3) {
                            return;
                        }
                        TextView clock = (TextView) liparam.view.findViewById(liparam.res.getIdentifier("clock", "id", PACKAGE_NAME));
                        if (clock != null) {
                            clock.setPadding(0, 0, 0, 0);
                            clock.setGravity(Gravity.CENTER);

                            //为了居中，那么上述部分需要单独放到一个Group中
                            ViewGroup clockGroup = (ViewGroup) clock.getParent();
                            // A view can have only one parent, and addView on a view that still
                            // has one throws IllegalStateException, so the clock is detached
                            // first.
                            clockGroup.removeView(clock);

                            LinearLayout.LayoutParams cContentsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout cContentsLayout = new LinearLayout(content.getContext());
                            cContentsLayout.setLayoutParams(cContentsParam);

                            //将时钟加入到中间位置
                            cContentsLayout.addView(clock, 0);
                            // Inserting at 3 shifts the original child 3 to index 4. Indices 0 to
                            // 2 are unchanged.
                            content.addView(cContentsLayout, 3);


                            LinearLayout.LayoutParams leftClockContentsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout leftClockLayouts = new LinearLayout(content.getContext());

                            //均分开
                            leftClockContentsParams.weight = 20;
                            // A zero width lets the weight decide the size. With weight 20 here
                            // and 20 on the right wrapper, spare space splits evenly: 600 px left
                            // over gives 300 px to each side, which centers the wrap-content clock
                            // wrapper.
                            leftClockContentsParams.width = 0;
                            leftClockContentsParams.gravity = Gravity.LEFT;

                            leftClockLayouts.setLayoutParams(leftClockContentsParams);
                            leftClockLayouts.setGravity(Gravity.LEFT);

                            // Child 2 is removed and its wrapper is re-added at index 2, so the
                            // clock wrapper stays at index 3.
                            View statusBarIcons = content.getChildAt(2);
                            content.removeView(statusBarIcons);
                            leftClockLayouts.addView(statusBarIcons);
                            content.addView(leftClockLayouts, 2);


                            // Index 3 is the clock wrapper built above, so its params are the
                            // LinearLayout params created for it and the LinearLayout cast holds.
                            View alarm = content.getChildAt(3);

                            LinearLayout.LayoutParams gravityCenter = (LinearLayout.LayoutParams) alarm.getLayoutParams();
                            // Weight 0 keeps the clock wrapper at wrap-content width, so only the
                            // two side wrappers take the spare space.
                            gravityCenter.weight = 0;
                            gravityCenter.gravity = Gravity.CENTER;
                            alarm.setLayoutParams(gravityCenter);
                            ((LinearLayout) alarm).setGravity(Gravity.CENTER);

                            LinearLayout.LayoutParams rightClockContentsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                            LinearLayout rightClockLayouts = new LinearLayout(content.getContext());
                            rightClockContentsParams.weight = 20;
                            rightClockContentsParams.width = 0;
                            rightClockLayouts.setLayoutParams(rightClockContentsParams);
                            rightClockLayouts.setGravity(Gravity.RIGHT);

                            // Index 4 holds the child that was originally at index 3. It is
                            // wrapped in the right container, which is appended as the last child
                            // of status_bar_contents.
                            View statusBarBarIcons = content.getChildAt(4);
                            content.removeView(statusBarBarIcons);
                            rightClockLayouts.addView(statusBarBarIcons);
                            content.addView(rightClockLayouts);


                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves signal_cluster to the front of child 2 of status_bar_contents. This runs after
         * setClockInCenter. If centering was applied, child 2 is the new left wrapper, and the
         * cluster lands inside it ahead of the view it wraps.
         */
        private void setSignalClusterLeft(SharedPreferences preferences, LayoutInflatedParam liparam) {
            try {
                // 信号图标靠左
                if (preferences.getBoolean(ConstUtils.SIGNAL_CLUSTER_LEFT, false)) {
                    ViewGroup content = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier("status_bar_contents", "id", PACKAGE_NAME));
                    View signalCluster = (View) liparam.view.findViewById(liparam.res.getIdentifier("signal_cluster", "id", PACKAGE_NAME));
                    ((ViewGroup) signalCluster.getParent()).removeView(signalCluster);
                    ViewGroup leftContent = (ViewGroup) content.getChildAt(2);
                    leftContent.addView(signalCluster, 0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * When the flag is on, back_button becomes full height and 50 dp wide, loses its
         * background and is made visible. The RelativeLayout cast requires the button's parent to
         * be a RelativeLayout.
         */
        private void addBackButtom(SharedPreferences preferences, LayoutInflatedParam liparam) {
            try {
                // 左边的返回按钮
                if (preferences.getBoolean(ConstUtils.STATUS_BAR_LEFT_BACK, false)) {
                    View backButtom = liparam.view.findViewById(liparam.res.getIdentifier("back_button", "id", PACKAGE_NAME));
                    if (backButtom != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButtom.getLayoutParams();
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.width = DensityUtils.dip2px(backButtom.getContext(), 50f);
                        backButtom.setLayoutParams(layoutParams);
                        backButtom.setBackground(null);
                        backButtom.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        /**
         * Applies the same sizing, background removal and visibility to menu_button, under its own
         * flag.
         */
        private void addHomeButtom(SharedPreferences preferences, LayoutInflatedParam liparam) {
            try {
                // 右边的菜单按钮
                if (preferences.getBoolean(ConstUtils.STATUS_BAR_RIGHT_MENU, false)) {
                    View menuButton = liparam.view.findViewById(liparam.res.getIdentifier("menu_button", "id", PACKAGE_NAME));
                    if (menuButton != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuButton.getLayoutParams();
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.width = DensityUtils.dip2px(menuButton.getContext(), 50f);
                        menuButton.setLayoutParams(layoutParams);
                        menuButton.setBackground(null);
                        menuButton.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Handles two independent flags. Because both sit in one try, an exception in the font
         * step skips the reordering step.
         */
        private void batteryPercentChange(SharedPreferences preferences, LayoutInflatedParam liparam) {
            try {
                // 电池小字体
                if (preferences.getBoolean(ConstUtils.BATTERY_SMALL_FONT, false)) {
                    TextView batteryPercent = (TextView) liparam.view.findViewById(liparam.res.getIdentifier("battery_percent", "id", PACKAGE_NAME));
                    // Both views get the shared smallFontSize, so the battery percent and the
                    // clock stay the same size.
                    batteryPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallFontSize);

                    TextView clock = (TextView) liparam.view.findViewById(liparam.res.getIdentifier("clock", "id", PACKAGE_NAME));
                    clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallFontSize);
                }

                // 电池百分比显示在电池左方
                if (preferences.getBoolean(ConstUtils.BATTERY_PERCENT_LEFT, false)) {
                    ViewGroup batteryCluster = (ViewGroup) liparam.view.findViewById(liparam.res.getIdentifier("battery_cluster", "id", PACKAGE_NAME));
                    // Moves child 1 of battery_cluster to index 0. With children icon and percent,
                    // for example, the order becomes percent then icon.
                    View batteryPercent = batteryCluster.getChildAt(1);
                    batteryCluster.removeView(batteryPercent);
                    batteryCluster.addView(batteryPercent, 0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Clock centering must come before setSignalClusterLeft, because the latter inserts into
         * child 2, which centering may have replaced with a wrapper.
         */
        public void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable {

            // 时钟居中
            setClockInCenter(mSharedPreferences, liparam);

            //左边的返回按钮
            addBackButtom(mSharedPreferences, liparam);
            // 右边的菜单按钮
            addHomeButtom(mSharedPreferences, liparam);

            // 信号图标靠左
            setSignalClusterLeft(mSharedPreferences, liparam);

            // 电池百分比控制
            batteryPercentChange(mSharedPreferences, liparam);
        }
    }

    /**
     * Replaces the battery format string with "%d%%". String.format renders that as the number
     * followed by a percent sign, for example 85 becomes "85%". When the flag is off, the original
     * resource stays.
     */
    private void batteryFormat(XSharedPreferences pref, XC_InitPackageResources.InitPackageResourcesParam resParam) {
        // 电池状态栏文字加百分号
        if (pref.getBoolean(ConstUtils.STATUS_BAR_BATTERY_FORMAT, false)) {
            try {
                resParam.res.setReplacement(PACKAGE_NAME, "string", BATTERY_FORMAT, "%d%%");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keyed by the same flag as setSignalClusterLeft, so moving the cluster left and reordering
     * its icons are switched on together.
     */
    protected void hookSignalCluster(XC_InitPackageResources.InitPackageResourcesParam resParam, SharedPreferences preferences) {
        // 信号图标靠左
        if (preferences.getBoolean(ConstUtils.SIGNAL_CLUSTER_LEFT, false)) {
            try {
                resParam.res.hookLayout(PACKAGE_NAME, "layout", "signal_cluster_view", new Cluster_XC_LayoutInflated());
            } catch (Throwable e) {
            }
            try {
                resParam.res.hookLayout(PACKAGE_NAME, "layout", "ext_signal_cluster_view", new Cluster_XC_LayoutInflated());
            } catch (Throwable e) {
            }

        }
    }

    /**
     * Holds no state of the outer class, so it is static and can be registered without an outer
     * instance.
     */
    protected static class Cluster_XC_LayoutInflated extends XC_LayoutInflated {
        public void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable {

            View wifiCombo = (View) liparam.view.findViewById(liparam.res.getIdentifier("wifi_combo", "id", PACKAGE_NAME));
            ViewGroup parent = (ViewGroup) wifiCombo.getParent();
            // Re-adding without an index appends wifi_combo as the last child, which moves the
            // wifi icon after the other icons in the cluster.
            parent.removeView(wifiCombo);
            parent.addView(wifiCombo);
        }
    }

    /**
     * 改变StatusBar的颜色获透明度设置
     */
    protected void hookStatusBarColor(XC_InitPackageResources.InitPackageResourcesParam resParam) {
        // 改变StatusBar的颜色
        if (ActivityConfig.isChangeColorMode()) {
            // The flag comes from ActivityConfig rather than from the preferences passed to
            // initHook. ColorDrawable(0) is fully transparent, which clears the status bar
            // background.
            try {
                resParam.res.setReplacement(PACKAGE_NAME, "drawable", "status_background",
                        new XResources.DrawableLoader() {
                            @Override
                            public Drawable newDrawable(XResources res, int id) throws Throwable {
                                return new ColorDrawable(0);
                            }
                        });
            } catch (Throwable e) {
            }
            try {
                // Color 0 is transparent black. It replaces the opaque system bar color, so both
                // background sources become transparent.
                resParam.res.setReplacement(PACKAGE_NAME, "color", "system_bar_background_opaque", 0);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 网速显示调小字体
     */
    protected void hookBatterySmallFont(XC_InitPackageResources.InitPackageResourcesParam resParam, SharedPreferences preferences) {
        // 电池小字体
        if (preferences.getBoolean(ConstUtils.BATTERY_SMALL_FONT, false)) {
            // Registered last in initHook. On each inflation of the connection rate view, the rate
            // text gets the same small size as the battery percent and the clock.
            resParam.res.hookLayout(PACKAGE_NAME, "layout", "connection_rate_view", new XC_LayoutInflated() {

                @Override
                public void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable {
                    TextView rate = (TextView) liparam.view.findViewById(liparam.res.getIdentifier("rate", "id", PACKAGE_NAME));
                    rate.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallFontSize);

                }
            });
        }
    }
}
