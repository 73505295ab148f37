/*
 * Lets the floating touch ball in the system UI process run configurable actions for single tap,
 * double tap and flings in four directions, and lets other processes trigger those actions by
 * broadcast. initHook finds the needed classes and installs three groups of hooks. The FloatTouch
 * constructor hook registers one receiver, and the TargetViewHelper hooks remember the latest
 * helper object. Each gesture hook reads an integer code for its preference key through
 * getIntAction, and callAction(int, Object) dispatches that code to static helpers, which reach
 * the hooked objects' fields by reflection. Settings that arrive by broadcast are written into
 * keyManagers, which comes from ConfigManager.
 */
package com.nortetia.xposed.classHook;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.utils.Screenshot;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class FloatTouchHook extends ConfigManager implements HookEntrance.ILoadPackageHook {

    /**
     * packageMustHook compares the loading package against this name, so the hooks are installed
     * only in that process.
     */
    public static String PACKAGE_NAME = "com.android.systemui";

    /**
     * Read by reflection on first use in callAction(Context, int). If the lookup throws, the field
     * stays null, the lookup is retried on the next call, and a plain sendBroadcast is used
     * meanwhile.
     */
    private static UserHandle CURRENT_OR_SELF;
    /**
     * Set in targetViewHelperHook, which initHook runs last. The static helpers that call into it
     * depend on initHook having finished.
     */
    private static Class simulateClass;
    /**
     * Serialises the lazy fetch in getStatusBarService, so concurrent callers create
     * mStatusBarService only once.
     */
    private final Object mServiceAcquireLock = new Object();
    private Class targetViewHelperClass;
    private Class statusBarServiceStubClass;

    /**
     * Non-null after the first FloatTouch constructor runs, so the receiver is registered and
     * screenshot is created only once per process.
     */
    FloatTouchReceiver floatTouchReceiver;
    private Object mStatusBarService;

    /**
     * Holds the helper most recently seen by a constructor or gesture hook. callAction uses it
     * when a broadcast supplies no helper.
     */
    static Object mTargetViewHelper;
    /**
     * Stays null until a FloatTouch is constructed. Action 4 before that throws, callAction
     * catches it and returns false.
     */
    Screenshot screenshot;

    /**
     * Sends the broadcast that FloatTouchReceiver handles. The extra action=1 means "perform", and
     * flag carries the action code, which is run with a null helper and so against
     * mTargetViewHelper.
     */
    public static void callAction(Context context, int action) {
        try {
            if (CURRENT_OR_SELF == null) {
                CURRENT_OR_SELF = (UserHandle) XposedHelpers.getStaticObjectField(UserHandle.class, "CURRENT_OR_SELF");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(PreferenceKeys.FLOAT_TOUCH_ACTION);
        intent.putExtra("action", 1);
        intent.putExtra("flag", action);
        Log.d("nortetia", "发送按键消息" + action);

        if (CURRENT_OR_SELF != null) {
            context.sendBroadcastAsUser(intent, CURRENT_OR_SELF);
        } else {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Reads the helper's context and handler fields and passes them to the named static method on
     * simulateClass. Any reflection failure is logged and swallowed, so callAction still reports
     * success.
     */
    private static void callTargetHelperFun(Object thiz, String methodName) {
        try {
            Context context = (Context) XposedHelpers.getObjectField(thiz, "context");
            Handler handler = (Handler)XposedHelpers.getObjectField(thiz, "handler");
            XposedHelpers.callStaticMethod(simulateClass, methodName, context, handler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static Bundle createActivityOptions(Context context) {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
                R.array.smartbar_type_summary, R.array.smartbar_type_default_summary);
        return options.toBundle();
    }

    /**
     * A null context is skipped without error. Unlike callTargetHelperFun, no exception is caught
     * here, so failures reach callAction, which returns false.
     */
    public static void expandNotifications(Object thiz) {
        Context context = (Context) XposedHelpers.getObjectField(thiz, "context");
        if (context != null) {
            XposedHelpers.callStaticMethod(simulateClass, "expandNotifications", context);
        }
    }

    public static void expandTask(Object thiz) {
        Context context = (Context) XposedHelpers.getObjectField(thiz, "context");
        context.sendBroadcast(new Intent("com.android.systemui.TOGGLE_RECENTS"));
    }

    /**
     * One hook object serves every instance, so firstLoad covers only the first changeFloatTouch
     * call in the process. That call runs with isOn forced to true. Afterwards, if the switch had
     * been off, any floatTouch left in the field is destroyed and the field is cleared. Later
     * calls pass through untouched.
     */
    private void floatTouchShortCutHook(XC_LoadPackage.LoadPackageParam loadPackageParam){
        Class floatTouchShortCutClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.widgetnew.shortcut.FloatTouchShortCut", loadPackageParam.classLoader);
        XposedHelpers.findAndHookMethod(floatTouchShortCutClass, "changeFloatTouch", new XC_MethodHook() {
            private boolean isOn;
            protected boolean firstLoad = true;

            @Override
            protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                if (firstLoad) {
                    // The original value is saved before it is overwritten, so the after-hook
                    // knows whether the switch was really off.
                    isOn = XposedHelpers.getBooleanField(param.thisObject, "isOn");
                    if (!isOn) {
                        XposedHelpers.setObjectField(param.thisObject, "isOn", true);
                    }
                }
            }

            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                if (firstLoad) {
                    // Cleared first, so later calls skip this branch even if destroy throws.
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

    public static void killTask(Object thiz) {
        callTargetHelperFun(thiz, "killTask");
    }

    /**
     * Any exception, including a missing context field, is logged and swallowed, so callAction
     * still returns true for action 10.
     */
    public static void lockNow(Object thiz) {
        try {
            PowerManager powerManager = (PowerManager) XposedHelpers.callMethod((Context) XposedHelpers.getObjectField(thiz, "context"), "getSystemService", "power");
            powerManager.goToSleep(SystemClock.uptimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First calls the named method directly on the helper. If that throws, it calls the same
     * method on the helper's recentTask field. A true result interrupts moveHelper; false sends
     * empty message 5 to the helper's handler. A second failure is only logged.
     */
    private static void recent(Object thiz, String methodName) {
        try {
            XposedHelpers.callMethod(thiz, methodName);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                Object recentTask = XposedHelpers.getObjectField(thiz, "recentTask");
                if ((boolean) XposedHelpers.callMethod(recentTask, methodName)) {
                    // 启动成功加正常处理
                    XposedHelpers.callMethod(XposedHelpers.getObjectField(thiz, "moveHelper"), "interrupt");
                } else {
                    // 启动失败调用原recent处理
                    XposedHelpers.callMethod(XposedHelpers.getObjectField(thiz, "handler"), "sendEmptyMessage", 5);
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    private static void recentL(Object thiz) {
        recent(thiz, "recentL");
    }

    private static void recentR(Object thiz) {
        recent(thiz, "recentR");
    }

    /**
     * If the window is moved, restores it instead of sending back. callAction calls this only
     * after windowNormalIfNeed returned false, so on that path the back key is normally sent.
     */
    public static void sendBackEvent(Object thiz) {
        Object moveHelper = XposedHelpers.getObjectField(thiz, "moveHelper");

        boolean moved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
        if (moved) {
            XposedHelpers.callMethod(moveHelper, "windowNormalIfNeed");
        } else {
            sendKeyEvent(KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * Starts the home activity in a new task with the given options. Only
     * ActivityNotFoundException is caught, so other failures reach callAction and make it return
     * false.
     */
    public static void toHome(Object thiz) {
        Context context = (Context) XposedHelpers.getObjectField(thiz, "context");
        if (context != null) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            startMain.addCategory(Intent.CATEGORY_HOME);
            try {
                context.startActivity(startMain, createActivityOptions(context));
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        }
    }

    /**
     * Toggles moveHelper between restored and moved. From callAction a moved window has already
     * been restored, so on that path the move branch runs.
     */
    public static void windowMove(Object thiz) {
        Object moveHelper = XposedHelpers.getObjectField(thiz, "moveHelper");
        if (moveHelper != null) {
            boolean isMoved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
            XposedHelpers.callMethod(moveHelper, isMoved ? "windowNormalIfNeed" : "windowMoveIfNeed");
        }
    }

    /**
     * Returns true only when the window was moved and has just been restored. callAction uses this
     * so that any gesture first undoes a moved window instead of running its own action.
     */
    public static boolean windowNormalIfNeed(Object thiz) {
        Object moveHelper = XposedHelpers.getObjectField(thiz, "moveHelper");
        boolean moved = (boolean) XposedHelpers.callMethod(moveHelper, "isMoved");
        if (moved) {
            XposedHelpers.callMethod(moveHelper, "windowNormalIfNeed");
        }
        return moved;
    }

    /**
     * The result tells the gesture hooks whether to suppress the original handler. Code 0 returns
     * false, so the system behaviour runs; -1 returns true, swallowing the gesture. Unknown codes
     * also return true, and any exception returns false. Example: flag 2 while the window is moved
     * restores the window, returns true and never starts home. A null helper falls back to
     * mTargetViewHelper.
     */
    protected boolean callAction(int flag, Object helper) {
        Log.d("nortetia", "FloatTouchHook:" + flag);
        if (helper == null) {
            helper = mTargetViewHelper;
        }

        try {
            switch (flag) {
                case 0:
                    //恢复还原
                    return false;
                case -1:
                    //无动作
                    return true;
            }
            //是否恢复
            if (windowNormalIfNeed(helper)) {
                return true;
            }
            // Reached only when the window was not moved.
            switch (flag) {
                case 1://返回
                    sendBackEvent(helper);
                    return true;
                case 2://主页
                    toHome(helper);
                    return true;
                case 3://菜单
                    sendMenuEvent();
                    return true;
                case 4://截屏
                    // Uses the Screenshot built in the FloatTouch constructor hook.
                    screenshot.takeScreenshot();
                    return true;
                case 5://下拉通知栏
                    expandNotifications(helper);
                    return true;
                case 6://移动窗口
                    windowMove(helper);
                    return true;
                case 7://从左开始的，应用切换
                    recentL(helper);
                    return true;
                case 8://从右开始的，应用切换
                    recentR(helper);
                    return true;
                case 9://清理后台
                    killTask(helper);
                    return true;
                case 10://锁屏
                    lockNow(helper);
                    return true;
                case 11://flyme原始应用切换
                    toggleRecentApps(helper);
                    return true;
                case 12: // 下拉任务栏
                    expandTask(helper);
                    return true;
                default:
                    return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the configured code for the key, defaulting to 0. An empty key, an unset key or
     * code 0 returns false without dispatching, so the original gesture handling runs. Otherwise
     * it returns callAction's own result.
     */
    public boolean callAction(String key, Object helper) {
        if (StringUtils.isNotEmpty(key)) {
            int action = getIntAction(key, 0);
            if (action != 0) {
                try {
                    return callAction(action, helper);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Uses the first instance's context and handler for the receiver and the Screenshot; later
     * instances reuse them. The permission argument limits delivery to senders holding
     * SETTINGS_PERMISSION.
     */
    protected void floatTouchHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        Class floatTouchClass = XposedHelpers.findClass("com.android.systemui.floattouch.FloatTouch", loadPackageParam.classLoader);
        XposedBridge.hookAllConstructors(floatTouchClass, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                if (floatTouchReceiver == null) {
                    Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "context");
                    Handler handler = (Handler) XposedHelpers.getObjectField(param.thisObject, "handler");
                    screenshot = new Screenshot(context, handler);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(PreferenceKeys.FLOAT_TOUCH_ACTION);
                    floatTouchReceiver = new FloatTouchReceiver();
                    context.registerReceiver(floatTouchReceiver, filter, PreferenceKeys.SETTINGS_PERMISSION, null);
                }
            }
        });
    }

    /**
     * The binder is fetched from ServiceManager under "statusbar" and turned into an interface
     * with Stub.asInterface, then cached. statusBarServiceStubClass must already be set by
     * initHook.
     */
    Object getStatusBarService(Context context) {
        synchronized (mServiceAcquireLock) {
            if (mStatusBarService == null) {
                Object binder = XposedHelpers.callStaticMethod(XposedHelpers.findClass("android.os.ServiceManager", null), "getService", "statusbar");
                mStatusBarService = XposedHelpers.callStaticMethod(statusBarServiceStubClass, "asInterface", binder);
            }
            return mStatusBarService;
        }
    }

    @Override
    public void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources modRes, SharedPreferences prefs) {
        // Must run before any toggleRecentApps call, because getStatusBarService uses this class.
        statusBarServiceStubClass = XposedHelpers.findClass("com.android.internal.statusbar.IStatusBarService.Stub", loadPackageParam.classLoader);

        floatTouchShortCutHook(loadPackageParam);
        floatTouchHook(loadPackageParam);
        targetViewHelperHook(loadPackageParam);
    }

    @Override
    public boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences prefs) {
        return loadPackageParam.packageName.equals(PACKAGE_NAME);
    }

    /**
     * The Simulate lookup is not guarded, so its failure propagates out of initHook. Each later
     * hook has its own try, so one missing class or method does not stop the others. If
     * TargetViewHelper is missing, the class field stays null and the method hooks fail and are
     * logged.
     */
    protected void targetViewHelperHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        // 通用方法
        simulateClass = XposedHelpers.findClass("com.android.systemui.floattouch.Simulate", loadPackageParam.classLoader);

        try {
            targetViewHelperClass = XposedHelpers.findClass("com.android.systemui.floattouch.TargetViewHelper", loadPackageParam.classLoader);
            XposedBridge.hookAllConstructors(targetViewHelperClass, new XC_MethodHook() {
                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onSingleTapUp", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    // setResult(true) skips the original onSingleTapUp and makes it return true.
                    if (callAction(PreferenceKeys.PREF_FLOAT_SINGLE_CLICK, param.thisObject)) {
                        // 仅在不是默认动作时才拦截
                        param.setResult(true);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onDoubleTapUp", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    if (callAction(PreferenceKeys.PREF_FLOAT_DOUBLE_CLICK, param.thisObject)) {
                        // 仅在不是默认动作时才拦截
                        param.setResult(true);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // atan2(vx, vy) measures the angle from the positive y axis, which points down on
            // screen. Examples: (0, 500) gives 0, a down slide; (-500, 0) gives -90, a left slide;
            // (500, 0) gives 90, a right slide; (0, -500) gives 180, an up slide. Exactly 45, as
            // in (300, 300), counts as a side slide.
            XposedHelpers.findAndHookMethod(targetViewHelperClass, "onFling", float.class, float.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    mTargetViewHelper = param.thisObject;
                    float velocityX = (float) param.args[0];
                    float velocityY = (float) param.args[1];
                    double angle = Math.atan2(velocityX, velocityY) * 180 / Math.PI;
                    int angleInt = (int) Math.abs(angle);
                    if (angleInt < 45) {
                        if (callAction(PreferenceKeys.PREF_FLOAT_DOWN_SLIDE, param.thisObject)) {
                            // 仅在不是默认动作时才拦截
                            param.setResult(null);
                        }
                        return;
                    } else if (angleInt < 135) {
                        // Negative angles have negative x velocity, meaning a leftward fling.
                        if (angle < 0) {
                            if (callAction(PreferenceKeys.PREF_FLOAT_LEFT_SLIDE, param.thisObject)) {
                                // 仅在不是默认动作时才拦截
                                param.setResult(null);
                            }
                            return;
                        } else {
                            if (callAction(PreferenceKeys.PREF_FLOAT_RIGHT_SLIDE, param.thisObject)) {
                                // 仅在不是默认动作时才拦截
                                param.setResult(null);
                            }
                            return;
                        }
                    } else {
                        if (callAction(PreferenceKeys.PREF_FLOAT_UP_SLIDE, param.thisObject)) {
                            // 仅在不是默认动作时才拦截
                            param.setResult(null);
                        }
                    }
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles recents through the status bar service binder instead of the helper's own methods.
     * Failures are logged both to the stack trace and to the Xposed log.
     */
    public void toggleRecentApps(Object thiz) {
        try {
            Context context = (Context) XposedHelpers.getObjectField(thiz, "context");
            Object statusBarService = getStatusBarService(context);
            XposedHelpers.callMethod(statusBarService, "toggleRecentApps");
        } catch (Throwable e) {
            e.printStackTrace();
            XposedBridge.log(e);
        }
    }

    /**
     * An inner class, so it can reach the enclosing hook's keyManagers and callAction. Action 0
     * stores a named setting. Action 1 runs the flag; a missing flag becomes -1, which does
     * nothing. Other actions are ignored.
     */
    public class FloatTouchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("action", -1)) {
                case 0: {// 记录设置
                    String name = intent.getStringExtra("name");
                    if (StringUtils.isNotEmpty(name)) {
                        String value = intent.getStringExtra("value");
                        // Values that fail to parse are stored as 0, the "no custom action" code.
                        keyManagers.put(name, StringUtils.parseInt(value, 0));
                    }
                }
                break;
                case 1: {//发送action点击
                    int flag = intent.getIntExtra("flag", -1);
                    callAction(flag, null);
                }
                break;
            }
        }
    }
}
