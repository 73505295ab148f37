/*
 * Entry point for the lock-screen package. initHook loads the module's preferences into instance
 * fields, then installs hooks on the clock, keyguard view manager, lock digit view, password view
 * and music view. Each hook holds this instance and reads or writes its fields, so those fields
 * are state shared by all hooks and by the two nested receivers. DateFormatReceiver changes the
 * fields at runtime from broadcasts. WallpaperChangeReceiver refreshes the static wallpaper flag
 * that getDateColor and the status bar icon hook consult.
 */
package com.nortetia.xposed.packageHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.util.LunarCalendar;
import com.nortetia.util.ShakeListener;
import com.nortetia.util2.WindowUtils;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.WallpaperUtils;
import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.NotificationPanel;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

public class KeyguardHook implements ILoadPackageHook {

    public static String PACKAGE_NAME = "com.android.keyguard";
    /**
     * View id names looked up in the keyguard package by setDigitalClockViewColorFilter; names
     * with no matching resource or view are skipped.
     */
    public static String[] textIds = new String[]{"am_pm", "lock_week", "lock_date", "unlock_text",
            "tips", "emergencyCallButton", "delete", "btn_camera"};

    LunarCalendar lunar;
    boolean addLunar = false;
    boolean twelveHourFormat = false;
    int mLastInitDay = -1;
    /**
     * Cached lunar suffix, rebuilt by DateUpdateHook; mLastInitDay is the day of month it was
     * built for, with -1 meaning none.
     */
    String lastDateText = null;
    boolean hideDateView = false;
    boolean notificationOpen;
    /**
     * Read only by ViewManagerCreateHook for status bar icon darkness; initHook falls back to 0
     * and the receiver falls back to -1 on unparseable text.
     */
    int keyguardColorType = -1;
    int dateColorType = 0;
    int dateCustomColor = -1;
    private int DARK_COLOR = Color.BLACK;
    private int LIGHT_COLOR = Color.WHITE;
    /**
     * Static so that the wallpaper receiver can update it; it holds checkWallpaperColor's result,
     * which is true when the sampled wallpaper is near white.
     */
    static boolean isDarkFromWallpaper = false;
    boolean changeNum = true;
    /**
     * Shake sensitivity for the shake listener; the broadcast path clamps it to 12 to 16, while
     * initHook stores the preference as parsed.
     */
    int mSensitivity = 14;

    String[] format_PM_AM;
    BroadcastReceiver dateFormatReceiver;
    /**
     * Created and registered by OnFinishInflateHook, unregistered by DetachHook.
     */
    ShakeListener shakingEventListener;
    boolean shakeChange = false;
    /**
     * Set by OnFinishInflateHook before the date receiver is registered, since that receiver calls
     * updateTime on it.
     */
    ViewGroup digitalClockView;

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences sharedPref) {
        return lpparam.packageName.equals(PACKAGE_NAME);
    }

    /**
     * Returns whether ColorUtils reports the averaged lock wallpaper color as near white with a
     * threshold of 75; returns false when there is no lock wallpaper bitmap.
     */
    public static boolean checkWallpaperColor(Context context) {
        boolean nearWhite = false;

        Bitmap bitmap = WallpaperUtils.getLockWallpaper(context);
        if (bitmap != null) {
            // Doubling the screen height halves the result, so sampleY is the status bar height
            // scaled to bitmap pixels and then halved; for example, a status bar of 100, a bitmap
            // height of 1200 and a screen of 2400 give 100*1200/4800 = 25.
            float height = context.getResources().getDisplayMetrics().heightPixels * 2;
            int sampleY = (int) ((WindowUtils.getStatusBarHeight(context) * bitmap.getHeight()) / height);
            nearWhite = ColorUtils.isNearWhite(ColorUtils.averageColor(bitmap, bitmap.getWidth(),
                    sampleY).intValue(), 75);
        }

        return nearWhite;
    }

    /**
     * The hooks read the fields loaded here, and preferences are read only this once; later
     * changes arrive only through DateFormatReceiver.
     */
    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam lpparam, final Resources res, final SharedPreferences sharedPref) {
        lunar = new LunarCalendar();
        DARK_COLOR = SharedUtils.getDarkColor();
        LIGHT_COLOR = SharedUtils.getLightColor();
        format_PM_AM = res.getStringArray(R.array.date_format_PM_AM);
        addLunar = sharedPref.getBoolean(PreferenceKeys.PREF_DATE_FORMAT_KEYGUARD, false);
        twelveHourFormat = sharedPref.getBoolean(PreferenceKeys.PREF_TWELVE_HOUR_FORMAT, false);
        hideDateView = sharedPref.getBoolean(PreferenceKeys.PREF_KEYGUARD_HIDE_DATE_VIEW, false);
        shakeChange = sharedPref.getBoolean(PreferenceKeys.PREF_KEYGUARD_SHAKE_CHANGE_DATE_VIEW, false);
        keyguardColorType = StringUtils.parseInt(sharedPref.getString(PreferenceKeys.PREF_STATUS_BAR_KEYGUARD_COLOR_TYPE, null), 0);
        dateColorType = StringUtils.parseInt(sharedPref.getString(PreferenceKeys.PREF_KEYGUARD_DATE_COLOUR_TYPE, null), 0);
        notificationOpen = sharedPref.getBoolean(PreferenceKeys.PREF_KEYGUARD_NOTIFICATION_OPEN, false);
        dateCustomColor = ColorUtils.parseColor(sharedPref.getString(PreferenceKeys.PREF_KEYGUARD_DATE_CUSTOM_COLOUR, null), -1);
        changeNum = sharedPref.getBoolean(PreferenceKeys.PREF_CHANGE_LOCK_NUM_COLOR, true);
        mSensitivity = StringUtils.parseInt(sharedPref.getString(PreferenceKeys.PREF_GRAVITY_SENSITIVITY, null), 14);

        // Resolved outside any try block, so if this class is missing, initHook throws before any
        // hook is installed.
        Class<?> mDigitalClockClass = findClass("com.meizu.keyguard.DigitalClockAndWeatherForLockScreen", lpparam.classLoader);

        //显示农历，和下午上午
        try {
            // Each hook gets its own try block, and failures are only printed, so the remaining
            // hooks still get installed.
            findAndHookMethod(mDigitalClockClass, "updateTime", new DateUpdateHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //监听锁屏事件
        try {
            Class<?> mKeyguardViewManager = findClass("com.android.keyguard.KeyguardViewManager", lpparam.classLoader);
            // maybeCreateKeyguardLocked sets up the wallpaper receiver and the status bar icon
            // color, and show applies date visibility.
            findAndHookMethod(mKeyguardViewManager, "maybeCreateKeyguardLocked", boolean.class, boolean.class, Bundle.class, new ViewManagerCreateHook(this));
            findAndHookMethod(mKeyguardViewManager, "show", Bundle.class, new KeyguardShowHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //初始化日期布局，注册广播和摇一摇监听
        try {
            findAndHookMethod(mDigitalClockClass, "onFinishInflate", new OnFinishInflateHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //监听视图移除，取消传感器监听
        try {
            findAndHookMethod(mDigitalClockClass, "onDetachedFromWindow", new DetachHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //输入密码改变颜色
        try {
            findAndHookMethod(findClass("com.meizu.widget.LockDigitView", lpparam.classLoader), "drawIcon", Canvas.class, Drawable.class, int.class, int.class, new DrawIconHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //改变密码按钮背景
        try {
            findAndHookMethod(findClass("com.meizu.widget.LockPasswordView", lpparam.classLoader), "onDraw", Canvas.class, new PasswordDrawHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //播放栏颜色
        try {
            // Hooking every constructor recolors the music controls once per view instance, not on
            // each draw.
            XposedBridge.hookAllConstructors(findClass("com.meizu.keyguard.KeyguardMusicView", lpparam.classLoader), new MusicViewHook(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Maps dateColorType to an ARGB color: 0 gives opaque white, -1 opaque black, 1
     * dateCustomColor, and any other value DARK_COLOR when the wallpaper is near white or
     * LIGHT_COLOR otherwise. The draw hooks treat opaque white as no tint.
     */
    final int getDateColor() {
        int mColor;
        if (dateColorType == 0) {
            mColor = 0xffffffff;
        } else if (dateColorType == -1) {
            mColor = 0xff000000;
        } else if (dateColorType == 1) {
            mColor = dateCustomColor;
        } else {
            mColor = isDarkFromWallpaper ? DARK_COLOR : LIGHT_COLOR;
        }
        return mColor;
    }

    /**
     * Walks the hierarchy depth-first: ImageViews get a MULTIPLY tint after their old filter is
     * cleared, TextViews get the text color, and other leaf views are left unchanged.
     */
    public static void setColorFilter(ViewGroup vg, int color) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View childAt = vg.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                setColorFilter((ViewGroup) childAt, color);
            } else if (childAt instanceof ImageView) {
                ((ImageView) childAt).clearColorFilter();
                ((ImageView) childAt).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else if (childAt instanceof TextView) {
                ((TextView) childAt).setTextColor(color);
            }
        }
    }

    /**
     * Looks up the named id within vg's subtree; an id of 0 (no such resource) or an absent view
     * is skipped quietly, and TextView is tested before ImageView here.
     */
    public static void setColorFilter(ViewGroup vg, String idName, int color) {
        Resources res = vg.getResources();
        int id = res.getIdentifier(idName, "id", PACKAGE_NAME);
        if (id > 0) {
            View v = vg.findViewById(id);
            if (v != null) {
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(color);
                } else if (v instanceof ImageView) {
                    ((ImageView) v).clearColorFilter();
                    ((ImageView) v).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    /**
     * Colors everything under clock1, each textIds view found anywhere under the root view, and a
     * trailing NotificationPanel. Any exception, such as a null clock1 reaching the recursive
     * walk, is printed, and the remaining steps are skipped.
     */
    public static void setDigitalClockViewColorFilter(ViewGroup clockView, int color) {
        try {
            Resources res = clockView.getResources();
            ViewGroup clock1 = (ViewGroup) clockView.findViewById(res.getIdentifier("clock1", "id", PACKAGE_NAME));
            setColorFilter(clock1, color);
            for (String id : textIds) {
                setColorFilter((ViewGroup) clockView.getRootView(), id, color);
            }
            // Only the last direct child is checked for a NotificationPanel.
            View lastChild = clockView.getChildAt(clockView.getChildCount() - 1);
            if (lastChild instanceof NotificationPanel) {
                ((NotificationPanel) lastChild).setItemTextColor(color);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Applies one preference change carried in the name and value extras; for boolean keys, any
     * value other than the string "0", including a missing one, counts as enabled.
     */
    public static class DateFormatReceiver extends BroadcastReceiver {
        final KeyguardHook keyguardHook;

        public DateFormatReceiver(KeyguardHook keyguardHook) {
            this.keyguardHook = keyguardHook;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean enabled;
            String name = intent.getStringExtra("name");
            String value = intent.getStringExtra("value");
            if ("0".equals(value)) {
                enabled = false;
            } else {
                enabled = true;
            }
            // Acts only on a real change; resetting mLastInitDay forces the updateTime call below
            // to rebuild the lunar text.
            if (PreferenceKeys.PREF_DATE_FORMAT_KEYGUARD.equals(name) && keyguardHook.addLunar != enabled) {
                keyguardHook.mLastInitDay = -1;
                keyguardHook.addLunar = enabled;
                XposedHelpers.callMethod(keyguardHook.digitalClockView, "updateTime", new Object[0]);
            } else if (PreferenceKeys.PREF_CHANGE_LOCK_NUM_COLOR.equals(name)) {
                keyguardHook.changeNum = enabled;
            } else {
                // Parses with 14 as the fallback, then clamps to 12 to 16, so "20" becomes 16 and
                // "5" becomes 12, and a live shake listener receives the new value.
                if (PreferenceKeys.PREF_GRAVITY_SENSITIVITY.equals(name)) {
                    keyguardHook.mSensitivity = StringUtils.parseInt(value, 14);
                    int i = 12;
                    // This local variable shadows the field but refers to the same object, so the
                    // clamped value lands on the shared instance.
                    KeyguardHook keyguardHook = this.keyguardHook;
                    if (keyguardHook.mSensitivity < 12) {
                        i = 12;
                    } else {
                        i = keyguardHook.mSensitivity;
                    }
                    keyguardHook.mSensitivity = i;
                    keyguardHook = this.keyguardHook;
                    if (keyguardHook.mSensitivity <= 16) {
                        i = keyguardHook.mSensitivity;
                    } else {
                        i = 16;
                    }
                    keyguardHook.mSensitivity = i;
                    if (this.keyguardHook.shakingEventListener != null) {
                        this.keyguardHook.shakingEventListener.setSensitivity(this.keyguardHook.mSensitivity);
                    }
                }
                // keyguardColorType takes effect only the next time maybeCreateKeyguardLocked
                // runs.
                if (PreferenceKeys.PREF_STATUS_BAR_KEYGUARD_COLOR_TYPE.equals(name)) {
                    this.keyguardHook.keyguardColorType = StringUtils.parseInt(value, -1);
                } else if (PreferenceKeys.PREF_KEYGUARD_SHAKE_CHANGE_DATE_VIEW.equals(name)) {
                    this.keyguardHook.shakeChange = enabled;
                } else if (PreferenceKeys.PREF_KEYGUARD_DATE_COLOUR_TYPE.equals(name)) {
                    // Date color changes are not pushed at once; they appear on the next
                    // updateTime, digit or password draw, or music view construction.
                    this.keyguardHook.dateColorType = StringUtils.parseInt(value, 0);
                } else if (PreferenceKeys.PREF_KEYGUARD_DATE_CUSTOM_COLOUR.equals(name)) {
                    this.keyguardHook.dateCustomColor = ColorUtils.parseColor(value, -1);
                } else if (PreferenceKeys.PREF_KEYGUARD_HIDE_DATE_VIEW.equals(name)) {
                    this.keyguardHook.hideDateView = enabled;
                } else if (PreferenceKeys.PREF_TWELVE_HOUR_FORMAT.equals(name) && this.keyguardHook.twelveHourFormat != enabled) {
                    this.keyguardHook.twelveHourFormat = enabled;
                    XposedHelpers.callMethod(keyguardHook.digitalClockView, "updateTime", new Object[0]);
                }
            }
        }
    }

    /**
     * Refreshes the static wallpaper flag when the lock wallpaper change broadcast, registered by
     * ViewManagerCreateHook, arrives.
     */
    public static class WallpaperChangeReceiver extends BroadcastReceiver {
        final KeyguardHook keyguardHook;

        public WallpaperChangeReceiver(KeyguardHook keyguardHook) {
            this.keyguardHook = keyguardHook;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardHook.isDarkFromWallpaper = KeyguardHook.checkWallpaperColor(context);
        }
    }
}
