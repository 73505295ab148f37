/*
 * Keeps per-package notification counts for the launcher and lets badge views redraw when those
 * counts change. After the launcher activity's onCreate, it registers a receiver for two
 * broadcasts. One broadcast replaces all counts from "package:count" strings; the other sets a
 * single package's count and invalidates that package's registered view. Views are held by weak
 * reference, so this map does not keep them alive, and getCount reports 0 for unknown packages.
 */
package com.nortetia.xposed.launcher;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.classHook.NotificationManagerHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LauncherHookL implements HookEntrance.IPackageClassHook, FlymeLauncherHook.IGetNotify {

    /**
     * Maps a package name to a WeakReference of its icon view; there is one view per package, and
     * the latest registration wins.
     */
    ArrayMap mTextViewMap;
    /**
     * Maps a package name to its Integer count.
     */
    ArrayMap appsNotify;

    public LauncherHookL() {
        mTextViewMap = new ArrayMap();
        appsNotify = new ArrayMap();
    }
    @Override
    public void clear(String packageName) {
        // Stores 0 rather than removing the entry, then asks the view to redraw; postInvalidate
        // works from any thread.
        appsNotify.put(packageName, 0);
        WeakReference textView = (WeakReference) mTextViewMap.get(packageName);
        if (textView.get() != null) {
            ((View) textView.get()).postInvalidate();
        }
    }

    @Override
    public int getCount(String packageName) {
        Integer count = (Integer) appsNotify.get(packageName);
        return count == null ? 0 : count;
    }

    @Override
    public String getHookClassName() {
        return "com.android.launcher3.Launcher";
    }

    NotificationReceiver notificationReceiver = null;
    @Override
    public void initHook(Class thisClass, XC_LoadPackage.LoadPackageParam lpparam, Resources res, SharedPreferences sp) {
        // Runs after onCreate so the activity is a usable Context; every onCreate registers a new
        // receiver and replaces the field.
        XposedHelpers.findAndHookMethod(thisClass, "onCreate", Bundle.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                Context context = (Context)param.thisObject;
                notificationReceiver = new NotificationReceiver(LauncherHookL.this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(NotificationManagerHook.UPDATE_SINGLE_APPS);
                intentFilter.addAction(NotificationManagerHook.UPDATE_ALL_APPS);
                context.registerReceiver(notificationReceiver, intentFilter);
            }
        });
    }

    /**
     * Holds the LauncherHookL explicitly, so counts are written into the same instance that the
     * badge hook reads.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        LauncherHookL hook;

        public NotificationReceiver(LauncherHookL hook) {
            this.hook = hook;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read for both actions but used only by the single-app update.
            String packageName = intent.getStringExtra("packageName");
            if (action.equals(NotificationManagerHook.UPDATE_ALL_APPS)) {
                // The full update first empties the map, so packages missing from the list fall
                // back to 0 through getCount.
                hook.appsNotify.clear();

                ArrayList<String> counts = intent
                        .getStringArrayListExtra("appsNotify");
                if (counts != null && counts.size() > 0) {
                    for (String item : counts) {
                        // An entry "pkg:3" splits into "pkg" and "3" and stores 3; an entry
                        // without exactly one colon is skipped, and an unparsable count stores 0.
                        String[] pair = item.split(":");
                        if (pair.length == 2) {
                            hook.appsNotify.put(pair[0], StringUtils.parseInt(pair[1], 0));
                        }
                    }
                }
            } else if (action.equals(NotificationManagerHook.UPDATE_SINGLE_APPS)) {
                // A missing extra counts as 0.
                int number = intent.getIntExtra("number", 0);
                hook.appsNotify.put(packageName, number);
                // Only a package whose view has already been badged has an entry here; for other
                // packages, the new count appears on their next draw.
                if(hook.mTextViewMap.containsKey(packageName)) {
                    WeakReference textView = (WeakReference) hook.mTextViewMap.get(packageName);
                    if (textView.get() != null) {
                        ((View)textView.get()).getRootView().postInvalidate();
                        ((View)textView.get()).requestLayout();
                        ((View)textView.get()).postInvalidate();
                    }else {
                        Log.d("fuck", "textView is null");
                    }

                }
            }
        }
    }

    @Override
    public void setTextView(String packageName, View textView) {
        WeakReference cache = new WeakReference(textView);
        this.mTextViewMap.put(packageName, cache);
    }

}
