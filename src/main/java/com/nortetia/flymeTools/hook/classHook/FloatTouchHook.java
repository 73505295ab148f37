/*
 * Lets the floating touch ball in SystemUI run configurable actions from its gestures.
 * targetViewHelperHook hooks the helper's tap, double tap and fling callbacks. Each looks up a
 * configured action number through callAction(String, ...) and, when the action runs, replaces the
 * original method's result. The latest helper instance is kept in a static field, so actions that
 * arrive by broadcast through FloatTouchReceiver can still reach a helper. The receiver is
 * registered once, when the first FloatTouch object is built, and either stores a config value or
 * runs an action flag. The static callAction(Context, int) is the sending side of that broadcast.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.StringUtils;
import com.nortetia.flymeTools.hook.HookEntrance;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class FloatTouchHook extends ConfigManager implements HookEntrance.ILoadPackageHook {
    public static String PACKAGE_NAME = "com.android.systemui";

    /**
     * Set in targetViewHelperHook and used by the gesture hooks that follow it there; if the
     * lookup fails it stays null, and each gesture hook's own try block absorbs the failure.
     */
    private Class<?> targetViewHelperClass;

    /**
     * Most recent helper seen, refreshed on every construction and every hooked gesture;
     * broadcast-driven actions pass null and fall back to this value, so a helper must have been
     * seen first.
     */
    private static Object mTargetViewHelper;
    /**
     * Resolved at the start of targetViewHelperHook; toHome and expandNotifications call static
     * methods on it, so they depend on that hook having run.
     */
    private static Class<?> simulateClass;

    /**
     * Non-null marks the receiver as already registered for this hook instance.
     */
    private FloatTouchReceiver floatTouchReceiver;

    /**
     * Flags 1 to 8 each map to one action below, and 0 returns false without touching anything.
     * Every flag other than 0 and -1 first restores a window that is being dragged, and that
     * counts as the whole action. For example, -2 from HomeKeyHook matches no case, so it only
     * restores the window and returns true. A -1 (the receiver's default when "flag" is absent)
     * matches no case either and returns true. Exceptions are printed and yield false.
     */
    protected static boolean callAction(int flag, Object targetViewHelper) {
        Log.d("nortetia", "FloatTouchHook:" + flag);
        //为空时使用最近一次记录的targetViewHelper
        targetViewHelper = targetViewHelper == null ? mTargetViewHelper : targetViewHelper;
        try {
            if (flag != 0 && flag != -1) {
                //当窗口处在拖动中，其他动作都先取消掉
                boolean isNeed = windowNormalIfNeed(targetViewHelper);
                if (isNeed) {
                    return true;
                }
            }
            switch (flag) {
                case 1:
                    sendBackEvent(targetViewHelper);
                    break;
                case 2:
                    toHome(targetViewHelper);
                    break;
                case 3:
                    sendMenuEvent();
                    break;
                case 4:
                    sendSearchEvent();
                    break;
                case 5:
                    expandNotifications(targetViewHelper);
                    break;
                case 6:
                    windowMove(targetViewHelper);
                    break;
                case 7:
                    recentL(targetViewHelper);
                    break;
                case 8:
                    recentR(targetViewHelper);
                    break;
                // Zero means nothing is configured, so the caller lets the original method run.
                case 0:
                    return false;

            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Maps a config key to its action number with getIntAction (default 0); returns false for an
     * empty key, an unset action, or when the numeric overload returns false.
     */
    public static boolean callAction(String name, Object targetViewHelper) {
        if (StringUtils.isNotEmpty(name)) {
            int action = getIntAction(name, 0);
            if (action != 0) {
                try {
                    return callAction(action, targetViewHelper);
                } catch (java.lang.Throwable e) {
                }
            }
        }
        return false;
    }

    /**
     * When reached through callAction the moved case has already been handled by
     * windowNormalIfNeed, so there it always sends key code 4, KeyEvent.KEYCODE_BACK.
     */
    public static void sendBackEvent(Object targetViewHelper) {
        Object moveHelper = XposedHelpers.getObjectField(targetViewHelper, "moveHelper");
        boolean isMoved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
        if (isMoved) {
            XposedHelpers.callMethod(moveHelper, "windowNormalIfNeed");
        } else {
            sendKeyEvent(4);
        }
    }

    /**
     * Acts only on the first changeFloatTouch call: if the switch was off, isOn is forced to true
     * before the original runs, and afterwards any floatTouch it holds is destroyed and the field
     * cleared. The hook object is created once, so firstLoad is shared by every FloatTouchShortCut
     * instance.
     */
    private void floatTouchShortCutHook(XC_LoadPackage.LoadPackageParam lpparam) {
        Class<?> floatTouchShortCutClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.widgetnew.shortcut.FloatTouchShortCut", lpparam.classLoader);
        XposedHelpers.findAndHookMethod(floatTouchShortCutClass, "changeFloatTouch", new XC_MethodHook() {
            protected boolean firstLoad = true;
            private boolean isOn;

            @Override
            protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                if (firstLoad) {
                    // Remembered so afterHookedMethod knows whether the switch was really off.
                    isOn = XposedHelpers.getBooleanField(param.thisObject, "isOn");
                    if (!isOn) {
                        //改为开启，这样方便后面destroy
                        XposedHelpers.setObjectField(param.thisObject, "isOn", true);
                    }
                }
            }

            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                if (firstLoad) {
                    firstLoad = false;
                    if (!isOn) {
                        Object floatTouch = XposedHelpers.getObjectField(param.thisObject, "floatTouch");
                        if (floatTouch != null) {
                            XposedHelpers.callMethod(floatTouch, "destroy");
                            XposedHelpers.setObjectField(param.thisObject, "floatTouch", null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the first FloatTouch instance's own context field to register the receiver.
     */
    protected void floatTouchHook(XC_LoadPackage.LoadPackageParam lpparam) {

        Class<?> floatTouchClass = XposedHelpers.findClass("com.android.systemui.floattouch.FloatTouch", lpparam.classLoader);
        XposedBridge.hookAllConstructors(floatTouchClass, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                //只注册一次
                if (floatTouchReceiver == null) {
                    Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "context");
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
                    floatTouchReceiver = new FloatTouchReceiver();
                    // The broadcast permission argument means only senders holding
                    // SETTINGS_PERMISSION are delivered to this receiver.
                    context.registerReceiver(floatTouchReceiver, filter, com.nortetia.util2.PreferenceKeys.SETTINGS_PERMISSION, null);
                }
            }
        });

    }


    /**
     * Each hook sits in its own try block, so one missing method does not prevent the others from
     * installing.
     */
    protected void targetViewHelperHook(XC_LoadPackage.LoadPackageParam lpparam) {
        simulateClass = XposedHelpers.findClass("com.android.systemui.floattouch.Simulate", lpparam.classLoader);
        try {
            targetViewHelperClass = XposedHelpers.findClass("com.android.systemui.floattouch.TargetViewHelper", lpparam.classLoader);
            XposedBridge.hookAllConstructors(targetViewHelperClass, new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                }
            });
        } catch (Throwable throwable) {
        }

        try {
            // When a configured action runs, the original tap handling is skipped and false is
            // returned in its place.
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onSingleTapUp", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    if (callAction(ConstUtils.FLOAT_SINGLE_CLICK, param.thisObject)) {
                        param.setResult(false);
                    }
                }
            });
        } catch (Throwable throwable) {
        }
        try {
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onDoubleTapUp", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    if (callAction(ConstUtils.FLOAT_DOUBLE_CLICK, param.thisObject)) {
                        // Here a handled double tap returns true instead.
                        param.setResult(true);
                    }
                }
            });
        } catch (Throwable throwable) {
        }
        try {
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onFling", float.class, float.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    float velocityX = (float) param.args[0];
                    float velocityY = (float) param.args[1];
                    // atan2 takes the x velocity first, so the angle is measured from the downward
                    // y axis. For example, vx=0, vy=500 gives 0° (down); vx=-500, vy=0 gives -90°
                    // (left); vx=500 gives 90° (right); vx=0, vy=-500 gives 180° (up).
                    double degree = 180 * Math.atan2(velocityX, velocityY) / Math.PI;
                    int angleInt = (int) Math.abs(degree);
                    // Within 45° of straight down counts as a down slide; 45° to 134° splits left
                    // or right by the sign; 135° and beyond is up.
                    if (angleInt < 45) {
                        if (callAction(ConstUtils.FLOAT_DOWN_SLIDE, param.thisObject)) {
                            param.setResult(null);
                        }
                    } else {
                        if (angleInt < 135) {
                            if (degree < 0) {
                                if (callAction(ConstUtils.FLOAT_LEFT_SLIDE, param.thisObject)) {
                                    param.setResult(null);
                                }
                                return;
                            }
                            if (callAction(ConstUtils.FLOAT_RIGHT_SLIDE, param.thisObject)) {
                                param.setResult(null);
                            }
                            return;
                        }
                        //上滑
                        if (callAction(ConstUtils.FLOAT_UP_SLIDE, param.thisObject)) {
                            param.setResult(null);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources resource) {
        floatTouchShortCutHook(lpparam);
        floatTouchHook(lpparam);
        targetViewHelperHook(lpparam);
    }

    /**
     * The extra "action" = 1 selects the receiver's run-flag branch, so the flag is executed
     * inside SystemUI against the last recorded helper.
     */
    public static void callAction(Context context, int flag) {
        Intent intent = new Intent(ConstUtils.FLOAT_TOUCH_RECEIVER_KEY);
        intent.putExtra("action", 1);
        intent.putExtra("flag", flag);
        Log.d("nortetia", "发送按键消息" + flag);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam) {
        // Only the SystemUI process gets these hooks.
        return lpparam.packageName.equals(PACKAGE_NAME);
    }

    /**
     * Returns true only when the window was moved and the restore call was made.
     */
    public static boolean windowNormalIfNeed(Object targetViewHelper) {
        Object moveHelper = XposedHelpers.getObjectField(targetViewHelper, "moveHelper");
        boolean isMoved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
        if (isMoved) {
            XposedHelpers.callMethod(moveHelper, "windowNormalIfNeed");
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless both the context and the handler are present; callAction still reports
     * true either way.
     */
    public static void toHome(Object targetViewHelper) {
        Object context = XposedHelpers.getObjectField(targetViewHelper, "context");
        Object handler = XposedHelpers.getObjectField(targetViewHelper, "handler");
        if (context != null && handler != null) {
            XposedHelpers.callStaticMethod(simulateClass, "toHome", context, handler);
        }
    }

    public static void expandNotifications(Object targetViewHelper) {
        Context context = (Context) XposedHelpers.getObjectField(targetViewHelper, "context");
        if (context != null) {
            XposedHelpers.callStaticMethod(simulateClass, "expandNotifications", context);
        }
    }

    /**
     * Toggles the window: a moved window is restored, otherwise moving starts.
     */
    public static void windowMove(Object targetViewHelper) {
        Object moveHelper = XposedHelpers.getObjectField(targetViewHelper, "moveHelper");
        if (moveHelper != null) {
            boolean isMoved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
            XposedHelpers.callMethod(moveHelper, isMoved ? "windowNormalIfNeed" : "windowMoveIfNeed");
        }
    }

    private static void recentL(Object targetViewHelper) {
        recent(targetViewHelper, "recentL");
    }

    /**
     * First calls a method of this name on the helper. If that throws, it calls the same-named
     * method on recentTask. A false result posts message 5 to the helper's handler, and a true
     * result calls interrupt on moveHelper. Errors in that second attempt are ignored.
     */
    private static void recent(Object targetViewHelper, String method) {
        try {
            XposedHelpers.callMethod(targetViewHelper, method);
        } catch (Throwable e) {
            try {
                Object recentTask = XposedHelpers.getObjectField(targetViewHelper, "recentTask");
                boolean rectL = (boolean) XposedHelpers.callMethod(recentTask, method);
                if (!rectL) {
                    Object handler = XposedHelpers.getObjectField(targetViewHelper, "handler");
                    XposedHelpers.callMethod(handler, "sendEmptyMessage", 5);
                } else {
                    Object moveHelper = XposedHelpers.getObjectField(targetViewHelper, "moveHelper");
                    XposedHelpers.callMethod(moveHelper, "interrupt");
                }
            } catch (Throwable e2) {
            }
        }
    }

    private static void recentR(Object targetViewHelper) {
        recent(targetViewHelper, "recentR");
    }

    /**
     * Inner, non-static class, so it belongs to the hook instance that registered it.
     */
    public class FloatTouchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 stores a config value, 1 runs a flag; any other value, including a missing extra,
            // is ignored.
            int action = intent.getIntExtra("action", -1);
            Log.d("nortetia", "KeyManagerReceiver:" + action);
            Log.d("nortetia", "intent.getAction()" + intent.getAction());
            switch (action) {
                case 0: {
                    String name = intent.getStringExtra("name");
                    if (StringUtils.isNotEmpty(name)) {
                        int value = intent.getIntExtra("value", 0);
                        // Writes into the inherited keyManagers, so later getIntAction lookups in
                        // this process see the new value; a missing "value" is stored as 0.
                        keyManagers.put(name, value);
                    }
                    break;
                }

                case 1: {
                    int flag = intent.getIntExtra("flag", -1);
                    // Passing null makes callAction use mTargetViewHelper.
                    callAction(flag, null);
                    break;
                }

            }
        }
    }
}
