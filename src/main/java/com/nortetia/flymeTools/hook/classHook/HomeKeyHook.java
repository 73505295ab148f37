/*
 * Remaps the home key and the back gestures in the window manager policy to configurable actions,
 * installed once at zygote init. Hooks on PhoneWindowManager and its Injector look up an action by
 * config key through callAction and, when it runs, suppress the original handling. Flags 6 to 8
 * are forwarded to the floating touch ball by broadcast through FloatTouchHook.callAction(Context,
 * int). Static flags carry state between hooks: toHomeFlag lets this class's own home launch pass
 * through, mCollapseNotification swallows the home press after notifications are expanded,
 * isWindowMove makes the next home action restore a dragged window, and mDoubleTapOnHomeBehavior
 * mirrors the double-click setting.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.StringUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class HomeKeyHook extends ConfigManager implements HookEntrance.IInitZygoteHook {
    /**
     * True only while launchHomeFromHotKey below calls the real method.
     */
    private static boolean toHomeFlag = false;
    private static boolean mCollapseNotification = false; //防止系统本来的单击home事件
    /**
     * Set when action 6 is forwarded and cleared by the next callAction(String), whatever the key.
     */
    private static boolean isWindowMove = false;
    /**
     * Refreshed from config on each key dispatch that is not being swallowed.
     */
    private static boolean mDoubleTapOnHomeBehavior = false;

    /**
     * Registered lazily from the first key dispatch, because zygote init has no context to
     * register with.
     */
    private ConfigReceiver homeKeyReceiver;

    /**
     * While a window drag is pending, any home action is spent restoring it: flag -2 is broadcast,
     * the pending flag is cleared, and true is returned without looking at actionKey. Otherwise
     * the key resolves through getIntAction, where 0 means nothing is configured and false is
     * returned.
     */
    public static boolean callAction(String actionKey, Object thisObject) {
        //拖动window时，先通知悬浮球恢复窗口
        Object mContext = XposedHelpers.getObjectField(thisObject, "mContext");
        if (isWindowMove) {
            FloatTouchHook.callAction((Context) mContext, -2);
            isWindowMove = false;
            return true;
        } else if (StringUtils.isNotEmpty(actionKey)) {
            int action = getIntAction(actionKey, 0);
            if (action != 0) {
                try {
                    return callAction(action, thisObject);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Opens the panel by reflection on the "statusbar" service; any exception is printed and
     * swallowed.
     */
    public static void expandNotifications(Context context) {
        Object service = XposedHelpers.callMethod(context, "getSystemService", new Object[] { "statusbar" });
        try {
            service.getClass().getMethod("expandNotificationsPanel").invoke(service);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns true for every flag except 0, including numbers with no case, so the caller
     * suppresses the original behaviour. Flag 5 sets mCollapseNotification before expanding so the
     * home press that triggered it is swallowed.
     */
    protected static boolean callAction(int flag, Object thisObject) {
        Object mContext = XposedHelpers.getObjectField(thisObject, "mContext");
        Log.d("nortetia","HomeKeyHook:"+flag);
        switch (flag) {
            case 0:
                return false;

            case 1:
                sendBackEvent();
                break;

            case 2:
                launchHomeFromHotKey(thisObject, true);
                break;

            case 3:
                sendMenuEvent();
                break;

            case 4:
                sendSearchEvent();
                break;

            case 5:
                if (mContext != null && (mContext instanceof Context)) {
                    mCollapseNotification = true;
                    expandNotifications((Context) mContext);
                }
                break;

            case 6:
                if (mContext != null) {
                    isWindowMove = true;
                    FloatTouchHook.callAction((Context) mContext, 6);
                }
                break;

            case 7:
                if (mContext != null && (mContext instanceof Context)) {
                    FloatTouchHook.callAction((Context) mContext, 7);
                }
                break;

            case 8:
                if (mContext != null) {
                    FloatTouchHook.callAction((Context) mContext, 8);
                }
                break;
        }
        return true;
    }

    /**
     * With merge false nothing happens. toHomeFlag is true only for the duration of the real call,
     * so the launchHomeFromHotKey hook lets it through.
     */
    private static void launchHomeFromHotKey(Object phoneWindowManager, boolean merge) {
        if (merge) {
            toHomeFlag = true;
            XposedHelpers.callMethod(phoneWindowManager, "launchHomeFromHotKey");
            toHomeFlag = false;
        }
    }

    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources resource) {
        Class<?> viewConfigurationClass = XposedHelpers.findClass("android.view.ViewConfiguration", null);
        try {
            XposedHelpers.findAndHookMethod(viewConfigurationClass, "getDoubleTapTimeout", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    // For example, a setting of 300 makes the timeout 300 ms, while 80 or the
                    // default 0 keeps the system value.
                    int doubleTapTime = ConfigManager.getIntAction(ConstUtils.DOUBLE_TIME, 0);
                    //用户设置了大于100的双击间隔时，替换系统的双击超时时间，否则不变
                    if (doubleTapTime > 100) {
                        param.setResult(doubleTapTime);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Class<?> phoneWindowManagerClass = XposedHelpers.findClass("com.android.internal.policy.impl.PhoneWindowManager", null);
        Class<?> injectorClass = XposedHelpers.findClass("com.android.internal.policy.impl.PhoneWindowManager$Injector", null);
        Class<?> windowStateClass = XposedHelpers.findClass("android.view.WindowManagerPolicy$WindowState", null);
        try {
            // When double click is enabled, each queued motion event clears any pending home
            // double tap and cancels its timeout runnable.
            XposedHelpers.findAndHookMethod(injectorClass, "interceptMotionBeforeQueueing", phoneWindowManagerClass, MotionEvent.class, int.class,
                    new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    if (mDoubleTapOnHomeBehavior) {
                        Object phoneWindowManager = param.args[0];
                        XposedHelpers.setBooleanField(phoneWindowManager, "mHomeDoubleTapPending", false);
                        Handler mHandler = (Handler) XposedHelpers.getObjectField(phoneWindowManager, "mHandler");
                        Runnable mHomeDoubleTapTimeoutRunnable = (Runnable) XposedHelpers.getObjectField(phoneWindowManager,
                                "mHomeDoubleTapTimeoutRunnable");
                        mHandler.removeCallbacks(mHomeDoubleTapTimeoutRunnable);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "interceptKeyBeforeDispatching", windowStateClass,
                    KeyEvent.class, int.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    //只注册一次
                    if (homeKeyReceiver == null) {
                        Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConstUtils.HOME_KEY_RECEIVER_KEY);
                        homeKeyReceiver = new ConfigReceiver();
                        context.registerReceiver(homeKeyReceiver, filter);
                    }
                    KeyEvent event = (KeyEvent) param.args[1];
                    int keyCode = event.getKeyCode();
                    // After notifications are expanded, every home event returns -1 until
                    // ACTION_UP. The up event resets mHomeConsumed and clears the flag, so both
                    // the down and the up are swallowed.
                    if (mCollapseNotification && keyCode == KeyEvent.KEYCODE_HOME) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            XposedHelpers.setBooleanField(param.thisObject, "mHomeConsumed", false);
                            mCollapseNotification = false;
                        }
                        param.setResult(-1);
                    } else {
                        //插件默认关闭此功能。
                        int action = getIntAction(ConstUtils.HOME_DOUBLE_CLICK, 0);
                        // For example, a configured value of 0 writes 0 into the policy, while any
                        // positive action writes 1.
                        mDoubleTapOnHomeBehavior = action > 0;
                        XposedHelpers.setIntField(param.thisObject, "mDoubleTapOnHomeBehavior", mDoubleTapOnHomeBehavior ? 1 : 0);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "handleDoubleTapOnHome", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    // When the configured double-click action runs, home is marked consumed and
                    // the original handler is skipped.
                    if (callAction(ConstUtils.HOME_DOUBLE_CLICK, param.thisObject)) {
                        XposedHelpers.setBooleanField(param.thisObject, "mHomeConsumed", true);
                        param.setResult(null);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "launchHomeFromHotKey", new XC_MethodHook() {
                //单击事件
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    Log.d("HomeKeyHook", "launchHomeFromHotKey,isWindowMove:" + isWindowMove);
                    //由本类主动回到桌面时不拦截
                    if (toHomeFlag && !isWindowMove) {
                        return;
                    }
                    if (callAction(ConstUtils.HOME_SINGLE_CLICK, param.thisObject)) {
                        param.setResult(null);
                    }
                }

            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(phoneWindowManagerClass, "isTriggerGestureBack", MotionEvent.class, new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    // Only when the original reports a back gesture does the configured up-slide
                    // action get a chance; if it runs, the result becomes false.
                    boolean isBack = (boolean) param.getResult();
                    if (isBack) {
                        if (callAction(ConstUtils.HOME_UP_SLIDE, param.thisObject)) {
                            param.setResult(false);
                        }
                    }
                }
            });
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(injectorClass, "handleLongPressOnHome", phoneWindowManagerClass, int.class, KeyEvent.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    int keycode = (Integer) param.args[1];
                    KeyEvent event = (KeyEvent) param.args[2];
                    int FLAG_LONG_PRESS=event.getFlags();
                    int FLAG_HOME=KeyEvent.KEYCODE_HOME;
                    // Requires both the home key code and the long-press flag on the event.
                    if ((keycode == FLAG_HOME) && ((FLAG_LONG_PRESS & KeyEvent.FLAG_LONG_PRESS) != 0)) {
                        // args[0] is the PhoneWindowManager, which callAction reads mContext from.
                        if (callAction(ConstUtils.HOME_LONG_PRESS, param.args[0])) {
                            XposedHelpers.setBooleanField(param.args[0], "mHomeConsumed", true);
                            param.setResult(null);
                        }
                    }
                }
            });
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(injectorClass, "interceptActionUpForBackGuesture", phoneWindowManagerClass, MotionEvent.class,new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    // The Injector keeps this static flag; it is cleared only when the configured
                    // up-slide action ran.
                    boolean isBackGestureShow= XposedHelpers.getStaticBooleanField(injectorClass,"isBackGestureShow");
                    if (isBackGestureShow) {
                        if (callAction(ConstUtils.HOME_UP_SLIDE, param.args[0])) {
                            XposedHelpers.setStaticBooleanField(injectorClass,"isBackGestureShow",false);
                        }
                    }
                }
            });
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
