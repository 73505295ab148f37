package com.nortetia.xposed.classHook;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.packageHook.NotificationsHookL;
import com.nortetia.xposed.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

/**
 * Up to KitKat: counts each app's notifications in the system's notification service and tells
 * the launcher, which shows the counts as badges. A notification's own number counts as given;
 * one without a number counts 1 while it is clearable.
 */
public class NotificationManagerHook implements HookEntrance.IInitZygoteHook {
    public static String UPDATE_SINGLE_APPS = NotificationsHookL.UPDATE_SINGLE_APPS;
    public static String UPDATE_SINGLE_CLEAR = NotificationsHookL.UPDATE_SINGLE_CLEAR;
    public static String UPDATE_ALL_APPS = "com.nortetia.flymetools.notification.all";

    /** package -> (notification id -> count) */
    final Map<String, Map<Integer, Integer>> counts = new HashMap<>();
    private boolean receiverRegistered = false;

    int countOf(String pkg) {
        Map<Integer, Integer> ids = counts.get(pkg);
        int total = 0;
        if (ids != null) {
            for (int n : ids.values()) {
                total += n;
            }
        }
        return total;
    }

    void sendCount(Context context, String pkg) {
        Intent intent = new Intent(UPDATE_SINGLE_APPS);
        intent.putExtra("packageName", pkg);
        intent.putExtra("number", countOf(pkg));
        context.sendBroadcast(intent);
    }

    void sendAll(Context context) {
        ArrayList<String> all = new ArrayList<>();
        for (String pkg : counts.keySet()) {
            all.add(pkg + ":" + countOf(pkg));
        }
        Intent intent = new Intent(UPDATE_ALL_APPS);
        intent.putStringArrayListExtra("appsNotify", all);
        context.sendBroadcast(intent);
    }

    synchronized void add(Context context, String pkg, int id, Notification notification) {
        String app = NotificationUtils.getNotificationPkg(pkg);
        int count = NotificationUtils.getNotificationCount(app, notification);
        if (count < 0) {
            if (!NotificationUtils.isClearable(notification)) {
                return;
            }
            count = 1;
        }
        Map<Integer, Integer> ids = counts.get(app);
        if (ids == null) {
            ids = new HashMap<>();
            counts.put(app, ids);
        }
        ids.put(id, count);
        sendCount(context, app);
    }

    synchronized void remove(Context context, String pkg, int id) {
        String app = NotificationUtils.getNotificationPkg(pkg);
        Map<Integer, Integer> ids = counts.get(app);
        if (ids != null && ids.remove(id) != null) {
            sendCount(context, app);
        }
    }

    synchronized void clear(Context context, String pkg) {
        counts.remove(pkg);
        sendCount(context, pkg);
    }

    private void registerClearReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                clear(c, intent.getStringExtra("packageName"));
            }
        }, new IntentFilter(UPDATE_SINGLE_CLEAR));
    }

    @Override
    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources resources, SharedPreferences preferences) {
        Class<?> service = XposedHelpers.findClass("com.android.server.NotificationManagerService", null);
        XposedBridge.hookAllMethods(service, "enqueueNotificationInternal", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                // (pkg, basePkg, callingUid, callingPid, tag, id, notification, idOut, userId)
                Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                registerClearReceiver(context);
                add(context, (String) param.args[0], (Integer) param.args[5], (Notification) param.args[6]);
            }
        });
        XposedBridge.hookAllMethods(service, "cancelNotificationWithTag", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                // (pkg, tag, id, userId)
                Context context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                remove(context, (String) param.args[0], (Integer) param.args[2]);
            }
        });
        XposedBridge.hookAllMethods(service, "systemReady", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                sendAll((Context) XposedHelpers.getObjectField(param.thisObject, "mContext"));
            }
        });
    }
}
