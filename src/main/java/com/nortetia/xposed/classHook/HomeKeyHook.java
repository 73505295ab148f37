/*
 * Hooks the platform's window policy in every process forked from the zygote so that Home key
 * gestures run configurable actions instead of their defaults. The single click, double tap, long
 * press, the sleep runnable, an up-slide gesture and key code 226 from a touch key each look up an
 * integer action under a preference key, and the static callAction methods dispatch it. When an
 * action runs, the hook marks the key consumed or skips the platform method. Static flags carry
 * state between hooks: toHomeFlag, mCollapseNotification, mDoubleTapOnHomeBehavior and
 * mOldGotoSleep. initHook must resolve the hooked classes before any installer runs.
 */
package com.nortetia.xposed.classHook;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nortetia.lib.reflect.WindowMoveHelper;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.HookEntrance;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class HomeKeyHook extends ConfigManager implements HookEntrance.IInitZygoteHook {

    /**
     * True only while launchHomeFromHotKey calls the platform method, which runs the
     * launchHomeFromHotKey hook on the same thread; the hook reads it to tell this module's own
     * launch from a user press.
     */
    static boolean toHomeFlag = false;
    /**
     * Set when an action opens a panel or recents; interceptKeyBeforeDispatching then swallows
     * Home presses, and clears the flag on the next Home ACTION_UP.
     */
    static boolean mCollapseNotification = false;
    /**
     * Dispatches an action number read from preferences. Only action 0 returns false. Every other
     * value returns true, including those skipped because the keyguard is showing, so callers
     * consume the key whenever an action is configured.
     */
    protected static boolean callAction(int action, Object mWindowManager){
        boolean isSuccess = true;
        Object mContext = XposedHelpers.getObjectField(mWindowManager, "mContext");

        // Stays false if the keyguardOn call fails, so actions then run as if the device were
        // unlocked.
        boolean keyguardOn = false;
        try {
            keyguardOn = (boolean) XposedHelpers.callMethod(mWindowManager,"keyguardOn");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        switch (action){
            case 0:
                // Zero means no action, so the caller lets the platform handle the key normally.
                isSuccess = false;
                break;
            case 1:
                if(!keyguardOn)
                    sendBackEvent();
                break;
            case 2:
                if(!keyguardOn)
                    launchHomeFromHotKey(mWindowManager, true);
                break;
            case 3:
                if(!keyguardOn)
                    sendMenuEvent();
                break;
            case 4:
                // Screenshot and lock (10) are the only actions that run even while the keyguard
                // is showing.
                takeScreenshot(mWindowManager);
                break;
            case 5:
                // Setting the flag before opening the panel lets the next Home press close it
                // without going home.
                if(!keyguardOn && mContext != null && mContext instanceof Context) {
                    mCollapseNotification = true;
                    expandNotifications((Context) mContext);
                }
                break;
            case 6:
                if(!keyguardOn && mContext != null)
                    FloatTouchHook.callAction((Context) mContext, 6);
                break;
            case 7:
                if(!keyguardOn && mContext != null && mContext instanceof Context)
                    FloatTouchHook.callAction((Context) mContext, 7);
                break;
            case 8:
                if(!keyguardOn && mContext != null)
                    FloatTouchHook.callAction((Context) mContext, 8);
                break;
            case 9:
                if(!keyguardOn && mContext != null)
                    FloatTouchHook.callAction((Context) mContext, 9);
                break;
            case 10:
                lockNow(mWindowManager);
                break;
            case 11:
                if(!keyguardOn)
                {
                    mCollapseNotification = true;
                    toggleRecentApps(mWindowManager);
                }
                break;
            case 12:
                if(!keyguardOn && mContext != null) {
                    mCollapseNotification = true;
                    expandTask((Context) mContext);
                }
                break;
            // Codes outside 0 to 12 do nothing, yet still report success.
            default:
                break;
        }
        return isSuccess;
    }

    /**
     * A moved window takes priority over any configured action: FloatTouchHook gets -2 and the
     * result is true whatever the key. Otherwise an empty key, a missing setting (default 0) or an
     * exception from the numeric dispatch all give false, leaving the platform's behavior in
     * place.
     */
    public static boolean callAction(String key, Object windowManager){
        Object mContext  = XposedHelpers.getObjectField(windowManager, "mContext");

        if(isWindowMove(windowManager)) {
            FloatTouchHook.callAction((Context) mContext, -2);
            return true;
        } else if(StringUtils.isNotEmpty(key)) {
            int action = getIntAction(key, 0);

            if(action != 0) {
                try {
                    return callAction(action, windowManager);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Asks the "statusbar" system service, through reflection, to open the notification panel; a
     * failure is only printed.
     */
    public static void expandNotifications(Context context) {
        Object statusBar = XposedHelpers.callMethod(context, "getSystemService", "statusbar");
        try {
            XposedHelpers.callMethod(statusBar, "expandNotificationsPanel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles recents by sending a broadcast instead of calling the window manager, so it needs
     * only a Context.
     */
    public static void expandTask(final Context context) {
        Intent intent = new Intent("com.android.systemui.TOGGLE_RECENTS");
        context.sendBroadcast(intent);
    }

    /**
     * Null until initHomeKeyReceiver runs; interceptKeyBeforeDispatching uses null as the cue to
     * register lazily.
     */
    ConfigReceiver homeKeyReceiver;

    /**
     * Registers a ConfigReceiver for HOME_KEY_ACTION on the given context. It is called from the
     * init hook and, if that never ran, on the first dispatched key.
     */
    final void initHomeKeyReceiver(Context mContext) {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction(PreferenceKeys.HOME_KEY_ACTION);

         homeKeyReceiver = new ConfigReceiver(this);
         mContext.registerReceiver(homeKeyReceiver,intentFilter);
    }

    /**
     * Above API 19 the answer comes from WindowMoveHelper; on 19 and below the window manager's
     * moved point counts as moved when its y is not 0. Any reflection failure yields false.
     */
    public static boolean isWindowMove(Object mWindowManager) {

        try {
            if(Build.VERSION.SDK_INT > 19) {
                Context mContext = (Context) XposedHelpers.getObjectField(mWindowManager, "mContext");
                return WindowMoveHelper.getInstance(mContext).isWindowMoved();
            } else {
                Object winManager = XposedHelpers.getObjectField(mWindowManager, "mWindowManager");
                Object point = XposedHelpers.callMethod(winManager, "getMovedWinPoint");
                if(point != null) {
                    return ((Point)point).y != 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The flag is raised only around the call, so the hook on launchHomeFromHotKey sees true and
     * skips the single-click action, avoiding a loop when that action is Home itself.
     */
    private static void launchHomeFromHotKey(Object mWindowManager, boolean global) {
        if (global) {
            toHomeFlag = true;
            XposedHelpers.callMethod(mWindowManager,"launchHomeFromHotKey");
            toHomeFlag = false;
        }
    }

    /**
     * The platform's own sleep runnable, saved by the constructor hook before the field is
     * replaced; the last constructed PhoneWindowManager wins.
     */
    static Runnable mOldGotoSleep = null;

    /**
     * Puts the device to sleep on the window manager's handler. The saved original runnable is
     * preferred over the mGotoSleep field, which holds a GotoSleepRunnable and would rerun the
     * long-press action. Without a saved one, a fallback sleeps through PowerManager only if the
     * screen is on.
     */
    public static void lockNow(final Object mWindowManager) {
        try {
            Handler handler = (Handler) XposedHelpers.getObjectField(mWindowManager, "mHandler");
            Runnable task = mOldGotoSleep != null ? mOldGotoSleep : new Runnable() {
                @Override
                public void run() {

                    try {
                        PowerManager powerManager = (PowerManager) XposedHelpers.getObjectField(mWindowManager, "mPowerManager");

                        if (powerManager.isScreenOn()) {
                            powerManager
                            .goToSleep(SystemClock.uptimeMillis());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            // Runs 100 ms later on the handler's thread rather than on the caller's thread.
            handler.postDelayed(task, 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * After each PhoneWindowManager constructor, wraps its mGotoSleep runnable in a
     * GotoSleepRunnable so a long press can run the configured action first. If the field is
     * missing, only a debug line is logged and the platform keeps its runnable.
     */
    private void phoneWindowManagerInitHook() {
        try {
            XC_MethodHook callBack = new XC_MethodHook() {

                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    Object gotoSleep = null;
                    try {
                        gotoSleep = XposedHelpers.getObjectField(param.thisObject,"mGotoSleep");
                        // A null or non-Runnable field is left as is, and mOldGotoSleep keeps any
                        // earlier value.
                        if(gotoSleep == null || !(gotoSleep instanceof Runnable))
                            return;

                        mOldGotoSleep = (Runnable)gotoSleep;
                        XposedHelpers.setObjectField(param.thisObject, "mGotoSleep", new GotoSleepRunnable(param.thisObject, mOldGotoSleep));
                    } catch (Throwable e) {
                        Log.d("PhoneWindowManager", "mGotoSleep is not exits");
                    }
                }
            };

            XposedBridge.hookAllConstructors(phoneWindowManagerClass, callBack);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the platform's screenshot runnable, posting it with the same delay the platform uses
     * for the screenshot key chord.
     */
    private static void takeScreenshot(Object mWindowManager) {
        if (mWindowManager != null) {
            try {
                ((Handler) XposedHelpers.getObjectField(mWindowManager,"mHandler")).postDelayed((Runnable) XposedHelpers.getObjectField(mWindowManager,"mScreenshotRunnable"), (Long) XposedHelpers.callMethod(mWindowManager,"getScreenshotChordLongPressDelay"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static void toggleRecentApps(Object windowManager) {
        if(windowManager != null)
            XposedHelpers.callMethod(windowManager,"toggleRecentApps");
    }

    /**
     * Before isWakeKeyWhenScreenOff, forces true for both volume keys when the wake preference is
     * on, skipping the original; otherwise the platform decides.
     */
    private void volumeKeyWakeHook() {

        try {
            XC_MethodHook callBack = new XC_MethodHook() {

                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    int keyCode = (Integer) param.args[0];

                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && ConfigManager.getBoolAction(PreferenceKeys.PREF_VOLUME_KEY_WAKE, false))
                        param.setResult(true);
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && ConfigManager.getBoolAction(PreferenceKeys.PREF_VOLUME_KEY_WAKE, false))
                        param.setResult(true);
                }
            };

            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "isWakeKeyWhenScreenOff", int.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Overrides the system double-tap timeout only when the configured value exceeds 100. For
     * example, 300 makes getDoubleTapTimeout return 300, while the default 0 or exactly 100 leaves
     * the platform value.
     */
    protected void doubleTapTimeoutHook() {

        Class<?> viewConfiguration = XposedHelpers.findClass(
                "android.view.ViewConfiguration", null);
        try {
            XposedHelpers.findAndHookMethod(viewConfiguration,
                    "getDoubleTapTimeout", new XC_MethodHook() {

                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) {
                            int time = ConfigManager.getIntAction(PreferenceKeys.PREF_DOUBLE_TAB_TIME, 0, true);
                            if (time > 100)
                                param.setResult(time);
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * When a double-tap action runs, marks Home consumed so its key-up does not also go home, and
     * skips the platform's double-tap handling.
     */
    protected void handleDoubleTapOnHomeHook() {

        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    if(callAction(PreferenceKeys.PREF_HOME_DOUBLE_CLICK, param.thisObject)) {
                        XposedHelpers.setBooleanField(param.thisObject, "mHomeConsumed", true);
                        param.setResult(null);
                    }
                }
            };

            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "handleDoubleTapOnHome", callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hooks the injector's long-press handler, whose arguments are the PhoneWindowManager, the key
     * code and the event. It acts only on Home events flagged as long presses. On success it
     * consumes Home, clears the injector's back-gesture flags and skips the original.
     */
    protected void handleLongPressOnHomeHook() {
        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    int keyCode = (Integer) param.args[1];
                    KeyEvent event = (KeyEvent) param.args[2];
                    if(keyCode != KeyEvent.KEYCODE_HOME)
                        return;

                    if((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == 0)
                        return;

                    if(callAction(PreferenceKeys.PREF_HOME_LONG_PRESS, param.args[0])) {
                        XposedHelpers.setBooleanField(param.args[0], "mHomeConsumed", true);
                        try {
                            XposedHelpers.setStaticBooleanField(injectorClass, "backGestureKeyValid", false);
                            XposedHelpers.setStaticBooleanField(injectorClass, "isBackGestureShow", false);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        param.setResult(null);
                    }
                }
            };

            XposedHelpers.findAndHookMethod(injectorClass, "handleLongPressOnHome",
                    phoneWindowManagerClass, int.class, KeyEvent.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolved in initHook; the hook installers pass these to findAndHookMethod, so they must be
     * set first.
     */
    protected Class phoneWindowManagerClass = null;
    protected Class injectorClass = null;
    protected Class windowStateClass = null;

    /**
     * After PhoneWindowManager.init(Context, IWindowManager, WindowManagerFuncs) returns,
     * registers the receiver with the context passed in. Failures are printed and also written to
     * the Xposed log.
     */
    protected void initHomeKeyReceiverHook() {
        try {
            Class<?> iWindowManagerClass = XposedHelpers.findClass("android.view.IWindowManager", null);
            Class<?> windowManagerFuncsClass = XposedHelpers.findClass("android.view.WindowManagerPolicy.WindowManagerFuncs", null);

            XC_MethodHook hook = new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    Context mContext = (Context) param.args[0];
                    initHomeKeyReceiver(mContext);
                }
            };

            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "init", Context.class,
                    iWindowManagerClass, windowManagerFuncsClass, hook);

        } catch (Throwable e) {
            e.printStackTrace();
            XposedBridge.log(e);
        }
    }

    /**
     * The package of the window policy classes on this release.
     */
    protected String policyPackage() {
        return "com.android.internal.policy.impl";
    }

    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources res, SharedPreferences pref) {
        phoneWindowManagerClass = XposedHelpers.findClass(policyPackage() + ".PhoneWindowManager", null);
        injectorClass = XposedHelpers.findClass(policyPackage() + ".PhoneWindowManager$Injector", null);
        windowStateClass = XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", null);

        doubleTapTimeoutHook();
        volumeKeyWakeHook();
        phoneWindowManagerInitHook();
        interceptMotionBeforeQueueingHook();
        initHomeKeyReceiverHook();
        interceptKeyBeforeDispatchingHook();
        handleDoubleTapOnHomeHook();
        launchHomeFromHotKeyHook();
        isTriggerGestureBackHook();
        handleLongPressOnHomeHook();
        interceptFingerTouchKeyHook();
    }

    /**
     * True when the configured double-click action is positive; interceptMotionBeforeQueueing
     * reads it to cancel a pending platform double tap.
     */
    static boolean mDoubleTapOnHomeBehavior = false;

    /**
     * For key-ups of key code 226, runs the touch-key action when none of the injector's static
     * key flags is set. On success it resets those flags and skips the injector's method.
     */
    protected void interceptFingerTouchKeyHook() {
        try {
            XC_MethodHook hook = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    int touchKeyAction = ConfigManager.getIntAction(PreferenceKeys.PREF_HOME_KEY_TOUCH_BEHAVIOR, 0);

                    // Zero disables this hook, and the injector handles the key itself.
                    if(touchKeyAction == 0)
                        return;

                    Object mWindowManager = param.args[0];
                    int keyCode = (Integer) param.args[1];
                    boolean down = (Boolean) param.args[2];

                    if(keyCode != 226 || down)
                        return;

                    // Any value other than 1 waits 50 ms on this thread before the injector flags
                    // are read; an interrupted wait clears backGestureKeyValid.
                    if(touchKeyAction != 1) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            XposedHelpers.setStaticBooleanField(injectorClass, "backGestureKeyValid", false);
                        }
                    }

                    boolean preventBackGestureKey = XposedHelpers.getStaticBooleanField(injectorClass, "preventBackGestureKey");
                    boolean mHomeKeyDown = XposedHelpers.getStaticBooleanField(injectorClass, "mHomeKeyDown");
                    boolean fingerTouchConsumed = XposedHelpers.getStaticBooleanField(injectorClass, "fingerTouchConsumed");
                    boolean touchKeyConsumed = XposedHelpers.getStaticBooleanField(injectorClass, "mTouchKeyConsumed");

                    // The action runs only when every injector flag is clear; callAction is
                    // evaluated last, so it is never called while another key path holds the key.
                    if (!preventBackGestureKey
                            && !mHomeKeyDown
                            && !fingerTouchConsumed
                            && !touchKeyConsumed
                            && callAction(PreferenceKeys.PREF_HOME_KEY_TOUCH_BEHAVIOR, mWindowManager))
                    {
                        XposedHelpers.setStaticBooleanField(injectorClass, "mHomeKeyDown", false);
                        XposedHelpers.setStaticBooleanField(injectorClass, "backGestureKeyValid", false);
                        XposedHelpers.setStaticBooleanField(injectorClass, "preventBackGestureKey", false);
                        XposedHelpers.setStaticBooleanField(injectorClass, "mTouchKeyConsumed", false);

                        param.setResult(null);
                    }
                }
            };

            XposedHelpers.findAndHookMethod(injectorClass, "interceptFingerTouchKey", phoneWindowManagerClass, int.class, boolean.class, hook);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Before interceptKeyBeforeDispatching, this hook registers the receiver lazily and swallows
     * Home while a panel opened by an action is showing. It also syncs the platform's double-tap
     * behavior with the setting and can remap volume keys to brightness keys.
     */
    protected void interceptKeyBeforeDispatchingHook() {

        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    if(homeKeyReceiver == null) {
                        Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                        initHomeKeyReceiver(mContext);
                    }

                    KeyEvent event = (KeyEvent) param.args[1];
                    int keyCode = event.getKeyCode();

                    // Both the down and up events are swallowed, since -1 from
                    // interceptKeyBeforeDispatching drops the key; clearing mHomeConsumed on the
                    // up event keeps a consumed state from carrying over.
                    if(mCollapseNotification && keyCode == KeyEvent.KEYCODE_HOME) {
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            XposedHelpers.setBooleanField(param.thisObject, "mHomeConsumed", false);
                            mCollapseNotification = false;
                        }
                        // swallow the Home key that closes the opened panel
                        param.setResult(-1);

                        return;
                    }

                    // A positive setting keeps the platform's own nonzero double-tap behavior or
                    // forces 1, and a negative one writes 0. For example, setting 3 with field 0
                    // writes 1, and setting -1 writes 0.
                    int action = ConfigManager.getIntAction(PreferenceKeys.PREF_HOME_DOUBLE_CLICK, 0);
                    if(action != 0) {

                        mDoubleTapOnHomeBehavior = (action > 0);
                        // This local shadows the static field; the HomeKeyHook. prefix below reads
                        // the static flag.
                        int mDoubleTapOnHomeBehavior = XposedHelpers.getIntField(param.thisObject, "mDoubleTapOnHomeBehavior");
                        mDoubleTapOnHomeBehavior = (mDoubleTapOnHomeBehavior != 0) ? mDoubleTapOnHomeBehavior : 1;

                        XposedHelpers.setIntField(param.thisObject, "mDoubleTapOnHomeBehavior",
                                !HomeKeyHook.mDoubleTapOnHomeBehavior ? 0 : mDoubleTapOnHomeBehavior);
                    } else {
                        // Unset again: motion events no longer cancel the platform's double tap.
                        mDoubleTapOnHomeBehavior = false;
                    }

                    try {
                        if(ConfigManager.getBoolAction(PreferenceKeys.PREF_VOLUME_TO_BRIGHTNESS, false)) {
                            boolean onlyKeyguard = ConfigManager.getBoolAction(PreferenceKeys.PREF_VOLUME_TO_BRIGHTNESS_ONLY_KEYGUARD_ON, false);
                            boolean keyguardOn = (boolean) XposedHelpers.callMethod(param.thisObject, "keyguardOn");
                            // The remap rewrites mKeyCode inside the event itself, so the
                            // platform's later handling sees a brightness key. The local keyCode
                            // still holds the original volume code.
                            if(keyguardOn || !onlyKeyguard) {
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                    XposedHelpers.setIntField(event, "mKeyCode", KeyEvent.KEYCODE_BRIGHTNESS_DOWN);
                                }
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    XposedHelpers.setIntField(event, "mKeyCode", KeyEvent.KEYCODE_BRIGHTNESS_UP);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };

            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "interceptKeyBeforeDispatching",
                    windowStateClass, KeyEvent.class, int.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * While a positive double-tap action is configured, any motion event cancels a pending Home
     * double tap by clearing mHomeDoubleTapPending and removing its timeout runnable.
     */
    protected void interceptMotionBeforeQueueingHook() {

        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    if (mDoubleTapOnHomeBehavior) {

                        Object mWindowManager = param.thisObject;
                        XposedHelpers.setBooleanField(mWindowManager, "mHomeDoubleTapPending", false);
                        Handler mHandler = (Handler) XposedHelpers.getObjectField(mWindowManager,"mHandler");
                        Runnable task = (Runnable) XposedHelpers.getObjectField(mWindowManager,"mHomeDoubleTapTimeoutRunnable");
                        mHandler.removeCallbacks(task);
                    }
                }
            };

            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "interceptMotionBeforeQueueing", MotionEvent.class, int.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Two hooks give the up-slide gesture an action. After isTriggerGestureBack reports true, a
     * successful action makes it return false. Before the injector's action-up handler, a showing
     * back gesture runs the action and hides the gesture on success.
     */
    protected void isTriggerGestureBackHook() {
        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) {
                    boolean isTrigger = (Boolean) param.getResult();
                    if (isTrigger) {
                        Object mWindowManager = param.thisObject;
                        if (callAction(PreferenceKeys.PREF_HOME_UP_SLIDE, mWindowManager))
                            param.setResult(false);
                    }
                }
            };
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "isTriggerGestureBack", MotionEvent.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // This hook does not skip the injector's method; it only clears isBackGestureShow before
        // it runs.
        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    if(XposedHelpers.getStaticBooleanField(injectorClass, "isBackGestureShow")) {
                        if (callAction(PreferenceKeys.PREF_HOME_UP_SLIDE, param.args[0]))
                            XposedHelpers.setStaticBooleanField(injectorClass, "isBackGestureShow", false);
                    }
                }
            };
            XposedHelpers.findAndHookMethod(injectorClass, "interceptActionUpForBackGuesture", phoneWindowManagerClass, MotionEvent.class, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the single-click Home action, except when this module itself
     * launched home and no window is moved.
     */
    protected void launchHomeFromHotKeyHook() {

        try {
            XC_MethodHook callBack = new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    // For example, when case 2 launches home itself, toHomeFlag is true and no
                    // window is moved, so the condition is false and the platform goes home. A
                    // user press with an action configured skips the platform's launch.
                    if ((!toHomeFlag || isWindowMove(param.thisObject)) && callAction(PreferenceKeys.PREF_HOME_SINGLE_CLICK, param.thisObject)){
                        param.setResult(null);
                    }
                }
            };
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "launchHomeFromHotKey", callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the platform's mGotoSleep runnable. It runs the long-press action first, and falls
     * back to the original runnable when no action is configured or the action throws.
     */
    public static class GotoSleepRunnable implements Runnable {

        private Object mPhoneWindowManager;
        public Runnable mOldRunnable;

        public GotoSleepRunnable(Object mPhoneWindowManager, Runnable mOldRunnable) {
            this.mPhoneWindowManager = mPhoneWindowManager;
            this.mOldRunnable = mOldRunnable;
        }

        @Override
        public void run() {
            try {
                if(HomeKeyHook.callAction(PreferenceKeys.PREF_HOME_LONG_PRESS, mPhoneWindowManager)) {
                    // Clearing both fields stops the platform's later Home key-up from treating
                    // this as a pending long press or returning home.
                    XposedHelpers.setBooleanField(mPhoneWindowManager, "mHomeLongPressed", false);
                    XposedHelpers.setBooleanField(mPhoneWindowManager, "mReturnHome", false);
                    return;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Runs the platform's sleep behavior unchanged.
            mOldRunnable.run();
        }
    }

}
