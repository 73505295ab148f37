/*
 * Draws unread-notification badges on launcher icons by hooking the icon view's draw method.
 * initHook reads the badge preferences once into instance fields. On each draw, the hook looks up
 * the view's package name and swaps the top compound drawable for a BadgeDrawable built from the
 * original drawable's bitmap. It then sets the badge count taken from the notify source. setNotify
 * must be called before any draw runs, and each badged view is registered with that source so
 * later count changes can redraw it.
 */
package com.nortetia.xposed.launcher;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.flymeTools.controls.BadgeDrawable;
import com.nortetia.xposed.HookEntrance;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Field;

public class BubbleTextViewHook implements HookEntrance.IPackageClassHook {
    /**
     * Default badge settings; initHook overwrites the size, and either the colors or the from-icon
     * flags depending on the stored color type, before the hook is installed.
     */
    float badgesSize = 0.15f;
    int badgesBgColor = Color.RED;
    int badgesFontColor = Color.WHITE;
    boolean bgColorFromIcon = false;
    boolean fontColorFromIcon = false;

    /**
     * Cached name of the first Bitmap-typed field found; it is static and shared, so once set it
     * is reused for every drawable class regardless of which class it was found on.
     */
    static String bitMapField;
    /**
     * Scans only the fields declared directly on iconClass and takes the first whose type is
     * Bitmap or a subclass; when none matches it returns null without caching, so the scan repeats
     * on the next call.
     */
    static String getBitMapField(Class iconClass) {
        if(bitMapField == null) {
            Field[] fields = iconClass.getDeclaredFields();
            Class bitMap = Bitmap.class;
            for (Field field : fields) {
                if(bitMap.isAssignableFrom(field.getType())) {
                    bitMapField = field.getName();
                    break;
                }
            }
        }
        return bitMapField;
    }

    /**
     * Caches the parsed name on the view as an extra Xposed field, so the tag's string form is
     * parsed only until a name is found; a null result is not cached and is retried on the next
     * draw.
     */
    static String getPackageName(View view) {
        String packageName = (String) XposedHelpers.getAdditionalInstanceField(view, "packageName");
        if (packageName == null) {
            packageName = getPackageNameEx(view.getTag());
            if(packageName != null) {
                XposedHelpers.setAdditionalInstanceField(view, "packageName", packageName);
            }
        }

        return packageName;
    }


    // Reads the package part of the "cmp=package/class" component in the item's text form
    private static String getPackageNameEx(Object iteminfo) {
        String info = iteminfo == null ? null : iteminfo.toString();
        if (info == null) {
            return null;
        }
        // For a tag whose text contains "cmp=com.example/.Main", the substring runs from just past
        // the four characters of "cmp=" to the first "/" after it, giving "com.example"; a missing
        // "cmp=" or a missing "/" yields null.
        int intent = info.indexOf("cmp=");
        if (intent != -1) {
            int end = info.indexOf("/", intent);
            if (end != -1) {
                return info.substring(intent + 4, end);
            }
        }
        return null;
    }

    @Override
    public String getHookClassName() {
        return "com.android.launcher3.BubbleTextView";
    }

    FlymeLauncherHook.IGetNotify mNotify;
    public void setNotify(FlymeLauncherHook.IGetNotify notify) {
        mNotify = notify;
    }

    @Override
    public void initHook(Class hookClass, XC_LoadPackage.LoadPackageParam lpparam, Resources res, SharedPreferences sp) {
        // The label-hiding flag is read before the early return but is used only inside the hook,
        // so when badges are off the labels are never hidden either.
        final boolean showBadge = sp.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_SHOW_BADGES, false);
        final boolean noTextView = sp.getBoolean(PreferenceKeys.PREF_LAUNCHER_LABEL_HIDE, false);

        if(!showBadge) return;

        // A missing or unparsable size falls back to 0.125, not to the field default of 0.15.
        badgesSize = StringUtils.parseFloat(sp.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_SIZE, null), 0.125f);
        String colorType = sp.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_BG_COLOR_TYPE,"#FFFF0000");
        // A value starting with "#" is a literal color; any other value is parsed as a flag with
        // "0" as its default, and the color then comes from the custom color key.
        if(colorType.startsWith("#")) {
            badgesBgColor = ColorUtils.parseColor(colorType, Color.RED);
        } else {
            bgColorFromIcon = StringUtils.parseBoolean(colorType, "0");
            badgesBgColor = ColorUtils.parseColor(sp.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_CUSTOM_BG_COLOR, "#FFFF0000"), Color.RED);

        }
        // Same scheme for the text color, with white as the fallback.
        colorType = sp.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_FONT_COLOR_TYPE, "#FFFFFFFF");
        if(colorType.startsWith("#")) {
            badgesFontColor = ColorUtils.parseColor(colorType, Color.WHITE);
        } else {
            fontColorFromIcon = StringUtils.parseBoolean(colorType, "0");
            badgesFontColor = ColorUtils.parseColor(sp.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_CUSTOM_FONT_COLOR, "#FFFFFFFF"), Color.WHITE);
        }

        XC_MethodHook hoo = new XC_MethodHook() {
            protected void beforeHookedMethod(MethodHookParam param) {
                try {
                    final TextView textView = (TextView) param.thisObject;

                    // Making the label transparent hides it without changing the view's layout.
                    if (noTextView) {
                        textView.setTextColor(Color.TRANSPARENT);
                    }

                    String packageName = getPackageName(textView);
                    if (packageName == null) {
                        return;
                    }
                    // Index 1 of getCompoundDrawables is the top drawable, where the icon sits.
                    Drawable drawable = textView.getCompoundDrawables()[1];
                    if (drawable == null) return;

                    int count = mNotify.getCount(packageName);

                    // After the first replacement the view holds a BadgeDrawable, so later draws
                    // only update its count.
                    if (!(drawable instanceof BadgeDrawable)) {
                        // Replace the icon drawable with a badge drawable built from its bitmap
                        Class iconClass = drawable.getClass();
                        // If no Bitmap field is found, the view keeps its original icon and is not
                        // registered with the notify source.
                        bitMapField = getBitMapField(iconClass);
                        if (bitMapField != null) {
                            final int number = count;
                            // Registering the view lets a later count broadcast invalidate it.
                            mNotify.setTextView(packageName, textView);
                            Bitmap bitmap = (Bitmap) XposedHelpers.getObjectField(drawable, bitMapField);
                            BadgeDrawable badgeDrawable = new BadgeDrawable(bitmap);
                            badgeDrawable.setShadowEnabled(bgColorFromIcon);
                            badgeDrawable.setIconMode(fontColorFromIcon);
                            badgeDrawable.setTextColor(badgesFontColor);
                            badgeDrawable.setBadgeColor(badgesBgColor);
                            badgeDrawable.setRatio(badgesSize);
                            badgeDrawable.setFilterBitmap(true);
                            // Copying the old bounds keeps the badged icon at the same size and
                            // place, because setCompoundDrawables does not assign bounds itself.
                            badgeDrawable.setBounds(drawable.getBounds());
                            textView.setCompoundDrawables(null, badgeDrawable, null, null);
                            // Whenever scaleX is not exactly 1, for example 0.9, the count is set
                            // to 0, so the badge number shows only at full scale.
                            badgeDrawable.setCount(textView.getScaleX() == 1 ? number : 0);
                        }
                    } else {
                        ((BadgeDrawable) drawable).setCount(textView.getScaleX() != 1 ? 0 : count);
                    }
                } catch (Throwable e) {
                    // Failures are printed and the original draw still proceeds, because this hook
                    // runs before it.
                    e.printStackTrace();
                }
            }
        };
        // Hooking draw(Canvas) means the badge work runs on every redraw of every icon view.
        XposedHelpers.findAndHookMethod(hookClass, "draw", Canvas.class, hoo);
    }


}
