package com.nortetia.xposed.packageHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.util.CountMap;
import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.NinePatchLoader;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.controls.BadgeDrawable;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.classHook.NotificationManagerHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.callStaticMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

@SuppressWarnings("WeakerAccess")
public class LauncherHookExt implements HookEntrance.ILoadPackageHook {

    public static String PACKAGE_NAME = "com.android.launcher3";
    private String tag = LauncherHookExt.class.getSimpleName();
    public CountMap appsNotify = new CountMap();
    NotificationReceiver notificationReceiver;
    HashMap appIcons = new HashMap();
    HashMap appFolder = new HashMap();
    Drawable mBadges;
    float badgesSize = 0.15f;
    int badgesBgColor = 0xFFFF0000;
    int badgesFontColor = 0xFFFFFFFF;
    boolean bgColorFromIcon = false;
    boolean fontColorFromIcon = false;

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, final Resources mResources, final SharedPreferences mPrefs) {

        //修改桌面是否加载通知响应
        final boolean showBadges = mPrefs.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_SHOW_BADGES, false);
        // Click-clearing only applies when badges are shown.
        final boolean clearBadges = showBadges && mPrefs.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_CLICK_CLEAR_BADGES, false);
        final boolean folderReduction = mPrefs.getBoolean(PreferenceKeys.PREF_APP_LAUNCHER_FOLDER_REDUCTION, false);
        if(clearBadges || folderReduction) {
            // One hook serves both options. The flags are read once here, so preference changes
            // reach these closures only after initHook runs again.
            findAndHookMethod("com.android.launcher3.Launcher", loadPackageParam.classLoader, "startActivitySafely", View.class, Intent.class, Object.class, new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    final Context thisObject = (Context) param.thisObject;
                    if (clearBadges) {
                        //有点击之后就清楚图标的数字
                        Intent intent = (Intent) param.args[1];
                        String packageName = intent.getComponent().getPackageName();
                        // The count is zeroed locally at once, without waiting for a reply. The
                        // broadcast asks the notification side to drop all its counts for this
                        // package.
                        appsNotify.put(packageName, 0);
                        Intent i = new Intent();
                        i.setAction(NotificationManagerHook.UPDATE_SINGLE_CLEAR);
                        i.putExtra("packageName", packageName);
                        thisObject.sendBroadcast(i);
                    }
                    if (folderReduction) {
                        //关闭文件夹
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callMethod(thisObject, "closeFolder");
                            }
                        }, 500);
                    }
                }
            });
        }
        if(showBadges) {
            // Falls back to 0.125 when the value is missing or unparsable.
            badgesSize = StringUtils.parseFloat(
                    mPrefs.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_SIZE, null), 0.125f);
            //badgesBgColor
            String badgesBgColorType = mPrefs.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_BG_COLOR_TYPE, "#FFFF0000");
            // A value starting with "#" is a literal colour. Otherwise the value is a flag, and
            // the colour comes from the custom colour key.
            if (badgesBgColorType.startsWith("#")) {
                badgesBgColor = ColorUtils.parseColor(badgesBgColorType, 0xFFFF0000);
            } else {
                bgColorFromIcon = StringUtils.parseBoolean(badgesBgColorType, "0");
                badgesBgColor = ColorUtils.parseColor(mPrefs.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_CUSTOM_BG_COLOR, "#FFFF0000"), 0xFFFF0000);
            }

            //badgesFontColor
            String badgesFontColorType = mPrefs.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_FONT_COLOR_TYPE, "#FFFFFFFF");
            if (badgesFontColorType.startsWith("#")) {
                badgesFontColor = ColorUtils.parseColor(badgesFontColorType, 0xFFFF0000);
            } else {
                fontColorFromIcon = StringUtils.parseBoolean(badgesFontColorType, "0");
                badgesFontColor = ColorUtils.parseColor(mPrefs.getString(PreferenceKeys.PREF_APP_LAUNCHER_BADGES_CUSTOM_FONT_COLOR, "#FFFFFFFF"), 0xFFFFFFFF);
            }

            // The nine-patch is optional. If it is missing or fails to load, mBadges stays null
            // and folders fall back to a drawn circle.
            File ninePatchFile = ThemeFiles.getFilesFile("app_badges.png");
            if (ninePatchFile.exists()) {
                try {
                    mBadges = NinePatchLoader.loadNinePatchFile(ninePatchFile.getAbsolutePath(), mResources);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // findClass throws when a class is absent, which aborts every hook registered after
            // it.
            final Class mUtilities = findClass("com.android.launcher3.Utilities", loadPackageParam.classLoader);

            //修改文件夹，桌面图标显示数字
            Class<?> mLauncherClass = findClass("com.android.launcher3.Launcher", loadPackageParam.classLoader);
            Class<?> mBubbleTextView = findClass("com.android.launcher3.BubbleTextView", loadPackageParam.classLoader);
            Class<?> mFolderIcon = findClass("com.android.launcher3.FolderIcon", loadPackageParam.classLoader);

            /*
              Launcher.onCreate(Bundle savedInstanceState)
                注册角标数字更新的接收器
             */
            findAndHookMethod(mLauncherClass, "onCreate", Bundle.class, new XC_MethodHook() {

                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    Context context = (Context) param.thisObject;
                    // Each onCreate replaces this field with a new receiver.
                    notificationReceiver = new NotificationReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(NotificationManagerHook.UPDATE_SINGLE_APPS);
                    intentFilter.addAction(NotificationManagerHook.UPDATE_ALL_APPS);
                    context.registerReceiver(notificationReceiver, intentFilter);
                }
            });

            /*
              public static Drawable Utilities.createIconDrawable(Bitmap bm)
                桌面图标显示数字
             */
            findAndHookMethod(mUtilities, "createIconDrawable", new Object[]{Bitmap.class,
                    new XC_MethodReplacement() {

                        @Override
                        protected Object replaceHookedMethod(MethodHookParam param) {
                            // This replaces createIconDrawable entirely, so every launcher icon
                            // becomes a BadgeDrawable that the draw hook can set a count on. The
                            // launcher's own resizeIconDrawable is still applied so icon size is
                            // unchanged.
                            Bitmap bitmap = (Bitmap) param.args[0];
                            BadgeDrawable icon = new BadgeDrawable(bitmap);
                            icon.setShadowEnabled(bgColorFromIcon);
                            icon.setIconMode(fontColorFromIcon);
                            icon.setTextColor(badgesFontColor);
                            icon.setBadgeColor(badgesBgColor);
                            icon.setRatio(badgesSize);
                            icon.setOverlay(mBadges);
                            icon.setFilterBitmap(true);
                            callStaticMethod(mUtilities, "resizeIconDrawable", new Object[]{icon});
                            return icon;
                        }
                    }});

            /*
              public void BubbleTextView.draw(Canvas canvas)
                桌面图标显示数字
             */
            findAndHookMethod(mBubbleTextView, "draw", Canvas.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    try {
                        // Scaled icons, for example during drags or animations, are skipped.
                        TextView mLauncherAppsIcon = (TextView) param.thisObject;
                        //缩放状态时不处理
                        if (mLauncherAppsIcon.getScaleX() != 1)
                            return;
                        // The tag's "intent" field is read reflectively. A missing field throws
                        // and is caught below.
                        Object tag = mLauncherAppsIcon.getTag();
                        if (tag != null) {
                            Object intent = getObjectField(tag, "intent");
                            if (intent != null && intent instanceof Intent) {
                                Intent intentS = (Intent) intent;
                                String packageName = intentS.getComponent().getPackageName();
                                // Only one view is kept per package, the last one drawn. A second
                                // icon of the same package overwrites the first, and only the kept
                                // view is invalidated on updates.
                                appIcons.put(packageName, mLauncherAppsIcon);
                                // The count is pushed into the drawable before the original draw
                                // runs, so this frame already paints the current number.
                                int count = appsNotify.countOf(packageName);
                                Drawable mTopDrawable =
                                        mLauncherAppsIcon.getCompoundDrawables()[1];
                                // Only icons built by the replaced createIconDrawable are
                                // BadgeDrawables.
                                if (mTopDrawable != null && mTopDrawable instanceof BadgeDrawable) {
                                    ((BadgeDrawable) mTopDrawable).setCount(count);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            /*
               FolderIcon.dispatchDraw(Canvas canvas)
                 文件夹显示数字
             */
            findAndHookMethod(mFolderIcon, "dispatchDraw", Canvas.class, new XC_MethodHook() {

                @Override
                protected void afterHookedMethod(final MethodHookParam param) {
                    // A folder's badge is the sum of the counts of its apps. For example, apps
                    // with 3 and 12 pending give 15. When the total is 0, nothing is drawn.
                    Object mInfo = getObjectField(param.thisObject, "mInfo");
                    @SuppressWarnings("unchecked") ArrayList<Object> items = (ArrayList<Object>) getObjectField(mInfo, "contents");
                    int total = 0;
                    for (Object item : items) {
                        Object intent = getObjectField(item, "intent");

                        if (intent != null && intent instanceof Intent) {
                            Intent intentS = (Intent) intent;
                            String packageName = intentS.getComponent().getPackageName();
                            appFolder.put(packageName, (View) param.thisObject);
                            total += appsNotify.countOf(packageName);
                        }
                    }
                    if (total > 0) {
                        // The badge is not drawn while the folder is animating.
                        boolean mAnimating = (boolean) getObjectField(param.thisObject, "mAnimating");
                        if(!mAnimating) {
                            int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
                            ImageView mPreviewBackground = (ImageView) getObjectField(param.thisObject, "mPreviewBackground");

                            int x = mPreviewBackground.getLeft();
                            int y = mPreviewBackground.getTop();

                            // With zero padding, the rect equals the preview background's bounds
                            // in the folder's coordinates.
                            Rect rec = new Rect(x + paddingLeft, y + paddingTop, x + mPreviewBackground.getWidth() - paddingRight, y + mPreviewBackground.getHeight() - paddingBottom);

                            Canvas canvas = (Canvas) param.args[0];
                            Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                            float cornerX = rec.right;
                            float cornerY = rec.top;
                            // The badge radius is a fraction of the folder preview's height. With
                            // a height of 100 and badgesSize 0.125, r is 12.5, so the badge is a
                            // 25 px circle in the top-right corner, centred at (right - 12.5, top
                            // + 12.5).
                            float r = rec.height() * badgesSize;

                            if (mBadges != null) {
                                // The nine-patch fills the same 2r square the circle would occupy.
                                mBadges.setBounds(new Rect((int) (cornerX - 2 * r), (int) (cornerY), (int) (cornerX), (int) (cornerY + 2*r)));
                                mBadges.draw(canvas);
                            } else {
                                paint.setAntiAlias(true);
                                paint.setColor(badgesBgColor);
                                canvas.drawCircle(cornerX - r, cornerY + r, r, paint);
                            }

                            paint.setTypeface(Typeface.DEFAULT_BOLD);
                            paint.setTextAlign(Paint.Align.CENTER);
                            // A single digit is drawn at 1.25r and larger numbers at r. With r =
                            // 12.5 that gives 15 and 12 after the int cast.
                            paint.setTextSize((int) ((total <= 9 ? 1.25 : 1) * r));

                            Rect mTextBound = new Rect();
                            String text = total + "";
                            paint.getTextBounds(text, 0, text.length(), mTextBound);

                            paint.setColor(badgesFontColor);
                            // Adding half the text bound height to the centre puts the baseline so
                            // the digits sit roughly centred in the badge.
                            canvas.drawText(text, cornerX - r, cornerY + r + mTextBound.height() / 2, paint);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences mPrefs) {
        return loadPackageParam.packageName.equals(PACKAGE_NAME);
    }

    /**
     * 通知接受器
     *
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A full update replaces the whole map. Entries are "package:count", anything not
            // splitting into exactly two parts is skipped, and an unparsable count becomes 0.
            if (action.equals(NotificationManagerHook.UPDATE_ALL_APPS)) {
                appsNotify.clear();
                ArrayList<String> array = intent.getStringArrayListExtra("appsNotify");
                if (array != null && array.size() > 0) {
                    for (String str : array) {
                        String[] splits = str.split(":");
                        if (splits.length == 2) {
                            appsNotify.put(splits[0], StringUtils.parseInt(splits[1], 0));
                        }
                    }
                }
            } else if (action.equals(NotificationManagerHook.UPDATE_SINGLE_APPS)) {
                String packageName = intent.getStringExtra("packageName");
                int number = intent.getIntExtra("number", 0);
                appsNotify.put(packageName, number);
                if (appIcons.containsKey(packageName)) {
                    TextView textView = (TextView) appIcons.get(packageName);
                    // postInvalidate may be called from any thread. The redraw re-runs the draw
                    // hooks, which re-read the counts.
                    textView.postInvalidate();
                }
                if (appFolder.containsKey(packageName)) {
                    View view = (View) appFolder.get(packageName);
                    view.postInvalidate();
                }
            }
        }
    }
}
