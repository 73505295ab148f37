/*
 * Adds lock-screen notifications, a heads-up banner and LED flash alerts by hooking the system UI
 * and keyguard processes. initHook loads the preferences and then, depending on the process, hooks
 * the status bar's start, add, update and remove calls, or the attach and detach of a lock-screen
 * clock view. Each incoming notification passes through UpdateNotificationHook, which filters it
 * and sends it to the flash, keyguard and heads-up paths; the remove hook takes it back out of the
 * shared static maps and views. The two maps keyed by IBinder are guarded by synchronizing on the
 * map itself. Every hooked event calls reloadPreferences, which rereads the main config only when
 * its file timestamp changes.
 */
package com.nortetia.xposed.packageHook;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortetia.util.FlashController;
import com.nortetia.util.ProximitySensor;
import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.controls.ItemRemover;
import com.nortetia.flymeTools.controls.NotificationBanner;
import com.nortetia.flymeTools.controls.NotificationListener;
import com.nortetia.flymeTools.controls.NotificationPanel;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.utils.ActivationUtil;
import com.nortetia.xposed.utils.HeadsUpTheme;
import com.nortetia.xposed.utils.NotificationUtils;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.util.HashMap;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getObjectField;

/**
 * Receives banner callbacks as NotificationListener and panel item removals as ItemRemover. The
 * three protected methods called at the hooked status bar events have empty bodies here, so
 * overriding them is the way to observe those events.
 */
public class NotificationsHook implements NotificationListener, ItemRemover, ILoadPackageHook {
    public static final String KEYGUARD_NAME = "com.android.keyguard";
    public static final String   SYSTEM_UI_NAME = "com.android.systemui";
    /**
     * Notifications waiting for the lock-screen panel. An entry stays until its key is removed, or
     * until the panel detaches with the clear option on, so entries that arrive while no panel
     * exists can be replayed later.
     */
    static final   HashMap<IBinder, StatusBarNotification> mNotificationDataForLock   =new HashMap<>();
    /**
     * Notifications on the flash whitelist; notificationFlashLight blinks and reschedules only
     * while this map is non-empty.
     */
    static final   HashMap<IBinder, StatusBarNotification> mNotificationDataForFlash     =new HashMap<>();
    static ViewGroup mDigitalClock;
    /**
     * Created once, on the first heads-up notification, using the heads-up colour current at that
     * moment.
     */
    static NotificationBanner mHeadUpWindow;
    /**
     * Non-null only between a clock view's attach, after the device check passes, and its detach.
     */
    static NotificationPanel notificationPanel;
    XSharedPreferences      mFlashWhiteList;
    XSharedPreferences      xSharedPreferences;
    /**
     * These three flags are set in packageMustHook; initHook and the hooks read them, so they stay
     * false on an instance where packageMustHook has not run.
     */
    boolean                     notificationFlashLightOpen;
    boolean                     keyguardNotificationOpen;
    boolean                     headsUpNotificationOpen;
    int mHeadsUpColor;
    private boolean headsUpWake;
    /**
     * Last-modified time of the main config seen at the last full read; a different value triggers
     * a reread.
     */
    private long mConfigFileLastTime;
    private HeadsUpTheme mHeadsUpTheme;
    private long mHeadsUpThemeFileLastTime;
    boolean mHeadsUpHorizontalNoShow;
    boolean mHeadsUpCurrentNoShow;
    private boolean flashPocketDetection;
    private boolean wakePocketDetection;
    private boolean flashLightRepeat;
    /**
     * Delay between flash repeats in milliseconds, taken from a setting in seconds.
     */
    private int flashLightInterval;
    private boolean flashLightOnlyOff;
    /**
     * True while a flashLightRunnable post is pending on mHandler, so a new notification knows
     * there is a callback to cancel.
     */
    private boolean isInRepeat;
    static boolean notificationClear;
    static boolean notificationWake;
    static boolean notificationMerger;
    /**
     * Cached proxy to the system notification service, built lazily under the class lock.
     */
    private static Object notificationManager;

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources res, SharedPreferences configFile) {
        // The cast requires Xposed preferences, because reloadPreferences later uses reload and
        // getFile.
        xSharedPreferences = (XSharedPreferences) configFile;
        mLockWhiteList     = SharedUtils.getSharedPreferencesEx("notification_white_list");
        mHeadsUpWhiteList  = SharedUtils.getSharedPreferencesEx("heads_up_white_list");
        mFlashWhiteList    = SharedUtils.getSharedPreferencesEx("flash_light_white_list");
        // Forced so every setting is read on the first call whatever the file timestamp, and so
        // mHeadsUpConfigChange is set.
        reloadPreferences(true, res);
        // Hook setup failures, such as a class missing from this system build, are printed rather
        // than thrown out of initHook.
        try {
            if (SYSTEM_UI_NAME.equals(lpparam.packageName)) {
                initHookSystemUI(lpparam);
            } else if (KEYGUARD_NAME.equals(lpparam.packageName)) {
                initHookKeyguard(lpparam);
            }
        } catch (Throwable t) { t.printStackTrace(); }
    }

    private void initHookSystemUI(XC_LoadPackage.LoadPackageParam lpparam) {
        Class phoneStatusBarClass = findClass("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader);
        // After start, the SystemUI context supplies resources for the reload and a context for
        // the proximity sensor instance, before any flash or wake check asks for it.
        findAndHookMethod(phoneStatusBarClass, "start",new XC_MethodHook(){
            protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                final Context context = (Context) getObjectField(param.thisObject, "mContext");
                reloadPreferences(false, context.getResources());
                phoneStatusBarStart(context);
                ProximitySensor.getInstance(context);
                if(notificationFlashLightOpen) {
                    // The repeat runnable exists only when the flash feature was on at start; it
                    // calls back with isRepeat true so it does not cancel itself.
                    flashLightRunnable = new Runnable() {
                        public void run() { notificationFlashLight(context, true); } };
                    // At start the flash map is normally empty, so this call only clears
                    // isInRepeat and schedules nothing.
                    notificationFlashLight(context, true);
                }
            } });
        // One hook class serves both calls; the flag tells the banner and panel whether the
        // notification replaces one already shown. The array holds the parameter types followed by
        // the callback.
        findAndHookMethod(phoneStatusBarClass, "addNotification", new Object[]{IBinder.class, StatusBarNotification.class, new UpdateNotificationHook(this, false)});
        findAndHookMethod(phoneStatusBarClass, "updateNotification", new Object[]{IBinder.class, StatusBarNotification.class, new UpdateNotificationHook(this, true)});
        // Runs after the original removal, so the status bar has already dropped the notification.
        findAndHookMethod(phoneStatusBarClass, "removeNotification", IBinder.class, new XC_MethodHook(){
                    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                    final    Context              context       = (Context) getObjectField(param.thisObject, "mContext");
                        reloadPreferences(false, context.getResources());
                        IBinder              key           = (IBinder) param.args[0];
                        if(key!=null) {
                            removeNotification(key, context);
                            // Once the last flash entry is gone, the next scheduled run finds a
                            // count of zero and stops rescheduling.
                            synchronized (mNotificationDataForFlash) {
                                if (mNotificationDataForFlash.containsKey(key))
                                    mNotificationDataForFlash.remove(key); }
                            synchronized (mNotificationDataForLock) {
                                try {
                                    // The stored notification supplies the package and id, which
                                    // the banner and panel use to find their views.
                                    if (mNotificationDataForLock.containsKey(key)) {
                                        final StatusBarNotification mNotifications  = mNotificationDataForLock.get(key);
                                        mNotificationDataForLock.remove(key);
                                        if (mNotifications != null) {
                                            if (mHeadUpWindow != null)
                                                mHeadUpWindow.removeNotifications(mNotifications.getPackageName(), mNotifications.getId());
                                            // The panel entry is removed here only when merging is
                                            // on; with merging off, only the stored map entry is
                                            // dropped.
                                            if (notificationPanel != null && notificationMerger)
                                                notificationPanel.removeNotifications(mNotifications.getPackageName(), mNotifications.getId()); } } }
                                catch (Throwable t) { t.printStackTrace(); } } } }}); }

    protected void removeNotification(IBinder key, Context context){}
    protected void addNotification(IBinder key, StatusBarNotification notification, Context context, boolean isUpdate){}
    protected void phoneStatusBarStart(Context context){}

    /**
     * The keyguard hooks are installed only if the feature was on when the process loaded; turning
     * it on later has no effect in this process until it is loaded again.
     */
    private void initHookKeyguard(XC_LoadPackage.LoadPackageParam lpparam) {
        if(!keyguardNotificationOpen) return;
        Class<?> lockView = findClass("com.meizu.keyguard.DigitalClockAndWeatherForLockScreen", lpparam.classLoader);
        findAndHookMethod(lockView, "onAttachedToWindow", new Object[]{new XC_MethodHook() {
            protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                // Holding the map lock keeps panel creation and the replay below from interleaving
                // with showNotificationKeyguard, which adds to both the map and the panel under
                // the same lock.
                synchronized (mNotificationDataForLock) {
                    mDigitalClock = (ViewGroup) param.thisObject;
                    Context context=mDigitalClock.getContext();
                    // If the device check fails, the panel stays null and showNotificationKeyguard
                    // only stores entries.
                    if(!ActivationUtil.checkDevice(context, xSharedPreferences,true))return;
                    notificationPanel = new NotificationPanel(context);
                    notificationPanel.setListener(NotificationsHook.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                    notificationPanel.setLayoutParams(layoutParams);
                    // dpToPx scales by display density; at density 3 the 240 dp cap becomes 720 px
                    // and the 20 dp side padding becomes 60 px.
                    notificationPanel.setMaxHeight(DensityUtils.dpToPx(context, 240.0F));
                    int horizontalPadding = DensityUtils.dpToPx(context, 20.0F);
                    notificationPanel.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    mDigitalClock.addView(notificationPanel);
                    // Replays every stored notification into the new panel, in HashMap order
                    // rather than arrival order.
                    for (IBinder mContext : mNotificationDataForLock.keySet()) {
                        StatusBarNotification notifications = mNotificationDataForLock.get(mContext);
                        notificationPanel.addNotification(notifications, notificationMerger); } } } }});
        findAndHookMethod(lockView, "onDetachedFromWindow", new Object[]{new XC_MethodHook() {
            protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
                synchronized (mNotificationDataForLock) {
                    mDigitalClock = null;
                    notificationPanel = null;
                    // Without the clear option, entries survive the detach and are replayed at the
                    // next attach.
                    if (notificationClear) mNotificationDataForLock.clear(); } } }});
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam, SharedPreferences configFile) {
        // The device check runs with a null context, and only the system UI and keyguard packages
        // qualify.
        boolean isConfigurations=ActivationUtil.checkDevice(null,configFile, true) && (
        SYSTEM_UI_NAME.equals(lpparam.packageName) || KEYGUARD_NAME.equals(lpparam.packageName));
        keyguardNotificationOpen =configFile.getBoolean(PreferenceKeys.PREF_KEYGUARD_NOTIFICATION_OPEN, false);
        notificationFlashLightOpen =configFile.getBoolean(PreferenceKeys.PREF_NOTIFICATION_FLASH_LIGHT_OPEN, false);
        headsUpNotificationOpen =configFile.getBoolean(PreferenceKeys.PREF_HEADS_UP_NOTIFICATION_OPEN, false);
        // Hooks are wanted only if at least one of the three features is on.
        return isConfigurations && ( keyguardNotificationOpen || headsUpNotificationOpen||notificationFlashLightOpen);
    }

    @Override
    public void notificationShowEnd(NotificationBanner banner, IBinder key, StatusBarNotification notification, boolean isUpdate) {}
    @Override
    public void notificationHideEnd(NotificationBanner banner, IBinder key, StatusBarNotification notification, boolean isUpdate) {}
    @Override
    public void   notificationCancel           (NotificationBanner  banner,IBinder key,StatusBarNotification notification, boolean isUpdate) {
        cancelNotification(notification.getPackageName(),notification.getId());}
    @Override
    public void removeItemView(ViewGroup parent, String pkg, int id) {
        // Applies only to the lock-screen panel, and cancels the system notification only when
        // hasNotification reports no remaining item for that package and id.
        if (parent.equals(notificationPanel))
            if(!((NotificationPanel) parent).hasNotification(pkg, id)) {
                cancelNotification(pkg, id);}   }

    /**
     * One instance per hooked method; isUpdate is fixed when it is created.
     */
    public static class UpdateNotificationHook extends XC_MethodHook {
        private       boolean    isUpdate = false;
        final NotificationsHook hook;

        public UpdateNotificationHook(NotificationsHook hook, boolean isUpdate) {
            this.hook     = hook;
            this.isUpdate = isUpdate; }

        /**
         * Runs before the original add or update, so the features react before the status bar
         * handles the notification.
         */
        protected void beforeHookedMethod(MethodHookParam param) {
            Context              context       = (Context) getObjectField(param.thisObject, "mContext");
            hook.reloadPreferences(false,context.getResources());
            // A null notification is skipped, although preferences have already been reloaded.
            if (param.args[1]!=null) {
                IBinder              key           = (IBinder) param.args[0];
               final StatusBarNotification notification  = (StatusBarNotification) param.args[1];
               // Whitelist lookups use this normalized package, while cancelling and removal use
               // the raw package name.
               final String pkg=NotificationUtils.getNotificationPkg(notification.getPackageName());
                hook.addNotification(key,notification,context,isUpdate);
                boolean hasCount = NotificationUtils.getNotificationCount(pkg,notification.getNotification()) > 0;
                // Only clearable notifications, or ones with a positive count, reach the features.
                // Flash ignores hasContext, but keyguard and heads-up both require it.
                if (notification.isClearable() ||hasCount) {
                    showNotificationFlashLight(context,pkg,key,notification);
                    if (NotificationUtils.hasContext(notification.getNotification())) {
                        showNotificationKeyguard(context,pkg,key,notification);
                        showNotificationHeadsUp(context,pkg,key,notification); } } } }

        /**
         * A whitelist value of 1 enables a package; a missing key reads as 0.
         */
        protected void showNotificationFlashLight(Context context,String pkg,IBinder key,StatusBarNotification notification){
            if (hook.notificationFlashLightOpen) {
                synchronized (mNotificationDataForFlash) {
                    if (hook.mFlashWhiteList.getInt(pkg, 0) == 1) {
                        mNotificationDataForFlash.put(key, notification);
                        // A new notification replaces the pending repeat instead of adding one.
                        hook.notificationFlashLight(context, false); } } } }

        protected void showNotificationKeyguard(Context context,String pkg,IBinder key,StatusBarNotification notification){
            if (hook.keyguardNotificationOpen) {
               // The entry is stored even when no panel exists, so the next attach can replay it.
               synchronized (mNotificationDataForLock) {
                if (hook.mLockWhiteList.getInt(pkg, 0) == 1) {
                    mNotificationDataForLock.put(key, notification);
                    if (notificationPanel != null) {
                        // The panel's parent is the clock view it was added to, so the whole clock
                        // view is made visible.
                        notificationPanel.addNotification(notification, notificationMerger||isUpdate);
                        ((ViewGroup) notificationPanel.getParent()).setVisibility(View.VISIBLE); }
                    if (notificationWake)
                        try{ hook.powerWake(null,context); } catch (Throwable t){ t.printStackTrace(); } } } } }

        protected void showNotificationHeadsUp(Context context,String pkg,IBinder key,StatusBarNotification notification){
            if (hook.headsUpNotificationOpen) {
                // The banner is built once; later colour or theme changes reach it through the
                // mHeadsUpConfigChange block in showInFloatWindow.
                if (mHeadUpWindow == null) {
                    mHeadUpWindow = NotificationBanner.getInstance(context, hook.mHeadsUpColor);
                    mHeadUpWindow.setListener(hook);
                    mHeadUpWindow.setVisibility(View.GONE); }
               boolean isShow=hook.mHeadsUpWhiteList.getInt(pkg,0)==1;
               // With the horizontal option on, only portrait orientation still shows the banner.
               if(isShow&&hook.mHeadsUpHorizontalNoShow)
                   isShow=context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
                // The banner is suppressed when the top activity belongs to the notification's
                // normalized or raw package. If the lookup throws, for example on an empty task
                // list, isShow keeps its earlier true value.
                if(isShow&&hook.mHeadsUpCurrentNoShow) try {
                    ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    RunningTaskInfo runningTask = mActivityManager.getRunningTasks(1).get(0);
                    final String topPackage= runningTask.topActivity.getPackageName();
                    isShow=!topPackage.equals(pkg)&&!notification.getPackageName().equals(topPackage);
                }catch(Throwable t){ t.printStackTrace(); }
                if(isShow) hook.showInFloatWindow(context,key,notification,isUpdate); } }
    }


    /**
     * Shows the banner when the screen is on and unlocked, or when heads-up wake is on and the
     * keyguard feature is off. For example, with the screen off, heads-up wake on and the keyguard
     * feature on, nothing is shown and false is returned. Otherwise the banner's addNotification
     * result is returned.
     */
    final boolean showInFloatWindow(Context context, IBinder key, StatusBarNotification notification, boolean isUpdate) {
        mKeyguardManager = getKeyguardManager(context);
        mPowerManager = getPowerManager(context);
        mHandler = getHandler();
        mHideRunnable = getHideRunnable();
        boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
        boolean isNot=false;
        if (headsUpWake&&!keyguardNotificationOpen||mPowerManager.isScreenOn() && !isLocked) {
            powerWake(mPowerManager,context);
            // Settings from a changed config are pushed to the banner once per reload that set the
            // flag, not on every notification.
            if (mHeadsUpConfigChange) {
                mHeadsUpConfigChange = false;
                mHeadUpWindow.setAnimationType(mHeadsUpAnim);
                mHeadUpWindow.setDisplayDuration(mHeadsUpKeep);
                mHeadUpWindow.setExpanded(mHeadsUpShowAction);
                // In theme mode with a loaded theme, a background drawable is preferred over the
                // theme colour, and theme paddings and offsets in dp are converted to pixels.
                if ("-1".equals(mHeadsUpColorType) && mHeadsUpTheme != null) {
                    if (mHeadsUpTheme.mBackground != null) {
                        mHeadUpWindow.setBackground(mHeadsUpTheme.mBackground); }
                    else mHeadUpWindow.setBackgroundColor(mHeadsUpTheme.mBackgroundColor);
                    int mlp = DensityUtils.dpToPx(context, mHeadsUpTheme.mPaddingLeft);
                    int mTp = DensityUtils.dpToPx(context, mHeadsUpTheme.mPaddingTop);
                    int mrp = DensityUtils.dpToPx(context, mHeadsUpTheme.mPaddingRight);
                    int mbp = DensityUtils.dpToPx(context, mHeadsUpTheme.mPaddingBottom);
                    int mx  = DensityUtils.dpToPx(context, mHeadsUpTheme.mFromX);
                    int        my  = DensityUtils.dpToPx(context, mHeadsUpTheme.mFromY);
                    mHeadUpWindow.setNotificationPadding(mlp, mTp, mrp, mbp);
                    mHeadUpWindow.setOffset(mx, my);
                    mHeadUpWindow.setTintColor(mHeadsUpTheme.mTextColor);}
                else {
                    mHeadUpWindow.setBackgroundColor(mHeadsUpColor);
                    mHeadUpWindow.setOffset(0, 0);
                    mHeadUpWindow.setPadding(0, 0, 0, 0); } }
            isNot        =mHeadUpWindow.addNotification(key, notification, isUpdate);
        }
        return isNot;
    }

    /**
     * Acts only when the screen is off. Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the
     * screen on, and releasing it at once leaves the normal screen timeout in charge.
     */
    public void powerWake(PowerManager pm,Context context){
        try {
            if(pm==null)pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
           if(!pm.isScreenOn()) {
               // skip waking while the proximity sensor reports the phone is covered
               if(wakePocketDetection){
                   ProximitySensor proximitySensor = ProximitySensor.getInstance(context);
                   // A first proximity value of 0 counts as covered; with no readings yet, the
                   // wake goes ahead.
                   if (proximitySensor.hasValues()&&proximitySensor.getValues()[0] == 0) return; }
                   PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
                   wakeLock.acquire();
                   wakeLock.release(); }
            }catch (Throwable t) { t.printStackTrace(); } }

    /**
     * The three whitelists are reread on every call; the main config is reread only when forced or
     * when its file timestamp has changed.
     */
    final void reloadPreferences(boolean force, Resources res) {
        mLockWhiteList.reload();
        mHeadsUpWhiteList.reload();
        mFlashWhiteList.reload();
        if (mConfigFileLastTime!=xSharedPreferences.getFile().lastModified()||force) {
            xSharedPreferences.reload();
            mHeadsUpConfigChange    = true;
            flashLightRepeat        = xSharedPreferences.getBoolean(PreferenceKeys.PREF_NOTIFICATION_FLASH_LIGHT_REPEAT, true);
            flashPocketDetection    = xSharedPreferences.getBoolean(PreferenceKeys.PREF_CALLER_POCKET_DETECTION, false);
            wakePocketDetection     = xSharedPreferences.getBoolean(PreferenceKeys.PREF_WAKE_POCKET_DETECTION, false);
            // With the default of 10 seconds, the interval is 10000 ms.
            flashLightInterval      = 1000 * xSharedPreferences.getInt(PreferenceKeys.PREF_NOTIFICATION_FLASH_LIGHT_INTERVAL, 10);
            flashLightOnlyOff       = xSharedPreferences.getBoolean(PreferenceKeys.PREF_NOTIFICATION_FLASH_ONLY_OFF, true);
            mHeadsUpHorizontalNoShow= xSharedPreferences.getBoolean(PreferenceKeys.PREF_HEADS_UP_HORIZONTAL_NO_SHOW, false);
            mHeadsUpCurrentNoShow   = xSharedPreferences.getBoolean(PreferenceKeys.PREF_HEADS_UP_CURRENT_NO_SHOW, false);
            mConfigFileLastTime     = xSharedPreferences.getFile().lastModified();
            notificationMerger      = xSharedPreferences.getBoolean(PreferenceKeys.PREF_KEYGUARD_NOTIFICATION_MERGER, true);
            notificationClear       = xSharedPreferences.getBoolean(PreferenceKeys.PREF_KEYGUARD_NOTIFICATION_CLEAR, false);
            notificationWake        = xSharedPreferences.getBoolean(PreferenceKeys.PREF_KEYGUARD_NOTIFICATION_WAKE, false);
            headsUpWake             = xSharedPreferences.getBoolean(PreferenceKeys.PREF_HEADS_UP_NOTIFICATION_WAKE, false);
            mHeadsUpAnim            = StringUtils.parseInt(xSharedPreferences.getString(PreferenceKeys.PREF_HEADS_UP_SHOW_ANIM, null), 0);
            mHeadsUpColorType       = xSharedPreferences.getString(PreferenceKeys.PREF_HEADS_UP_BACKGROUND_COLOR_TYPE, null);
            mHeadsUpShowAction      = xSharedPreferences.getBoolean(PreferenceKeys.PREF_HEADS_UP_SHOW_ACTION, false);
            // Colour type "1" parses a custom colour with a fixed default. Type "-1" loads a theme
            // zip, only when its timestamp differs from the one last loaded. Any other value is
            // itself parsed as a colour, keeping the previous colour if parsing fails.
            if (StringUtils.isEqual(mHeadsUpColorType, "1"))
                mHeadsUpColor = ColorUtils.parseColor(xSharedPreferences.getString(PreferenceKeys.PREF_HEADS_UP_CUSTOM_BACKGROUND_COLOR, null), 0xEE2A3556);
            else if (StringUtils.isEqual(mHeadsUpColorType, "-1")) {
                final File file = ThemeFiles.getHeadsUpThemeFile();
                if (file.lastModified() != mHeadsUpThemeFileLastTime) {
                    mHeadsUpTheme = HeadsUpTheme.createFromZip(ThemeFiles.getHeadsUpThemeFile(), res);
                    mHeadsUpThemeFileLastTime = file.lastModified();} }
            else mHeadsUpColor = ColorUtils.parseColor(mHeadsUpColorType, mHeadsUpColor);
            // The keep time is clamped to 1000 to 10000 ms, so 500 becomes 1000 and 15000 becomes
            // 10000.
            mHeadsUpKeep            = xSharedPreferences.getInt(PreferenceKeys.PREF_HEADS_UP_NOTIFICATION_KEEP, 4000);
            mHeadsUpKeep            = mHeadsUpKeep >= 1000 ? mHeadsUpKeep : 1000;
            mHeadsUpKeep            = mHeadsUpKeep > 10000 ? 10000 : mHeadsUpKeep;
        } }

    /**
     * A call for a new notification, not a repeat, cancels any pending repeat before blinking. The
     * map size is read without taking its lock.
     */
    final void notificationFlashLight(Context context,boolean isRepeat) {
        mHandler = getHandler();
        if(!isRepeat){
            if(isInRepeat)
                mHandler.removeCallbacks(flashLightRunnable);}
        isInRepeat=false;
        int count = mNotificationDataForFlash.size();
        if (count > 0) {
            PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // With the only-off option on, which is the default, blinking happens only while the
            // screen is off.
            if(!flashLightOnlyOff||!mPowerManager.isScreenOn()) {
                if(flashPocketDetection) {
                    ProximitySensor proximitySensor = ProximitySensor.getInstance(context);
                    // When pocket detection is on, blinking is skipped only if the sensor has
                    // readings and the first one is 0.
                    if(!proximitySensor.hasValues()||proximitySensor.getValues()[0] != 0)
                        FlashController.getInstance(mHandler).startBlinking(0, 1, false); }
                else FlashController.getInstance(mHandler).startBlinking(0, 1, false); }
            if(flashLightRepeat) {
                // Repeats continue only while the flash map is non-empty, because each run
                // reschedules only when the count is positive.
                mHandler.postDelayed(flashLightRunnable, flashLightInterval);
                isInRepeat=true; } } }

    private KeyguardManager getKeyguardManager(Context context) {
        if (mKeyguardManager == null)
            mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager; }

    private PowerManager getPowerManager(Context context) {
        if (mPowerManager == null)
            mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return mPowerManager; }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls this.
     */
    private Handler getHandler() {
        if (mHandler == null) mHandler = new Handler();
        return mHandler; }

    /**
     * Lazily created runnable that hides the banner by setting it to GONE.
     */
    private Runnable getHideRunnable() {
        if (mHideRunnable == null)  mHideRunnable = new Runnable() {
            public void run() { mHeadUpWindow.setVisibility(View.GONE); }
        };
        return mHideRunnable; }

    private Handler       mHandler;
    Runnable      flashLightRunnable;
    private KeyguardManager mKeyguardManager;
    private PowerManager    mPowerManager;
    private Runnable mHideRunnable;

    private int mHeadsUpAnim;
    /**
     * Default keep time in milliseconds, used until the first config read.
     */
    private int mHeadsUpKeep = 4000;
    private String mHeadsUpColorType;
    private boolean mHeadsUpShowAction;
    /**
     * Starts true so the first banner shown receives the configured settings.
     */
    private boolean mHeadsUpConfigChange = true;
    /**
     * Cancels through the notification service's cancelNotificationWithTag with a null tag and the
     * current user id; reflection failures are printed and ignored.
     */
    public static void cancelNotification(String pkg, int id) {
        try {
            Object mService = getNotificationManager();
            int userId = (Integer)XposedHelpers.callStaticMethod(UserHandle.class,"myUserId");
            XposedHelpers.callMethod(mService,"cancelNotificationWithTag",pkg,null,id,userId); }
        catch (Throwable t){ t.printStackTrace(); } }

    /**
     * Looks up the "notification" binder from ServiceManager and wraps it with the
     * INotificationManager stub; the class lock ensures the proxy is built only once.
     */
    public static Object getNotificationManager() {
        synchronized(NotificationsHook.class) {
            if(notificationManager == null) {
                Object mStub = XposedHelpers.callStaticMethod(findClass("android.app.INotificationManager.Stub", null), "asInterface", XposedHelpers.callStaticMethod(findClass("android.os.ServiceManager", null), "getService", "notification"));
                notificationManager = mStub;
            }
            return notificationManager;
        }
    }

    /**
     * Whitelists keyed by package name; a value of 1 enables that package for lock-screen or
     * heads-up display.
     */
    XSharedPreferences mLockWhiteList;
    XSharedPreferences mHeadsUpWhiteList;
}
