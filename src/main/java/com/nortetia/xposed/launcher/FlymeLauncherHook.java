/*
 * Installs launcher hooks for the launcher3 package, registering a notification-count source and a
 * badge hook keyed by the class each one targets. When the package has DynamicGrid, only the
 * inherited LauncherHook setup runs. Otherwise this class runs the registered class hooks and the
 * inherited long-click, wallpaper and widget-resize hooks itself, then overrides the grid size.
 * For the grid override, it finds a class by its constructor signatures and rewrites the row and
 * column arguments of one of its constructors.
 */
package com.nortetia.xposed.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.ArrayMap;
import android.view.View;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.packageHook.LauncherHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class FlymeLauncherHook extends LauncherHook {
    private static String PACKAGE_NAME = "com.android.launcher3";



    /**
     * Maps a target class name to its IPackageClassHook; registering a second hook for the same
     * class name replaces the first.
     */
    private ArrayMap mClassHookMap = new ArrayMap();

    public interface IGetNotify {
        int getCount(String packageName);
        void clear(String packageName);
        void setTextView(String packageName,View textView);
    }

    public FlymeLauncherHook() {
        // The same LauncherHookL is both a class hook on Launcher and the count source handed to
        // the badge hook, so counts it receives show up in badge draws.
        LauncherHookL launcherBase = new LauncherHookL();
        BubbleTextViewHook bubbleTextViewHook = new BubbleTextViewHook();
        bubbleTextViewHook.setNotify(launcherBase);
        registerClassHook(launcherBase);
        registerClassHook(bubbleTextViewHook);
    }

    private String mPackageName;

    // Probes the one- and two-letter class names in the launcher package for the grid profile class
    private Class findClass(ClassLoader classLoader) {

        // i runs from 'a' to 'z', and j runs from '`' to 'z', where '`' means no second letter;
        // names "a", "aa" … "az", "b", … are tried in that order, 26 × 27 = 702 candidates, and
        // the first match wins.
        for (int i = 'a'; i < 'z' + 1; i++) {
            for (int j = '`'; j < 'z' + 1; j++) {
                String name = PACKAGE_NAME + "." + String.valueOf((char) i) + (j=='`'?"":String.valueOf((char) j));
                Class iconClass = getClass(classLoader, name);
                if (iconClass!= null) {
                    return iconClass;
                }
            }
        }
        return null;
    }

    /**
     * Accepts a class only if it loads, extends Object directly, and declares both constructor
     * signatures; otherwise it logs the failure and returns null.
     */
    private Class getClass(ClassLoader classLoader, String name) {
        try {
            Class iconClass = XposedHelpers.findClass(name, classLoader);
           if(iconClass != null && iconClass.getSuperclass() != null && iconClass.getSuperclass().equals(Object.class)) {
               try {
                   // getDeclaredConstructor throws NoSuchMethodException when either signature is
                   // absent, which rejects the candidate.
                   Constructor itemInfo = iconClass.getDeclaredConstructor(String.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class, float.class);
                   Constructor layoutPars = iconClass.getDeclaredConstructor(Context.class, ArrayList.class, float.class, float.class, int.class, int.class, int.class, int.class, Resources.class);
                   return iconClass;
               }catch (NoSuchMethodException e){
                   e.printStackTrace();
               }
           }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reloads preferences and then runs each registered class hook against its loaded class; a
     * failure in one hook is logged and does not stop the rest.
     */
    protected void hookRegisterClass(LoadPackageParam lpparam, Resources res, SharedPreferences sp) {
        ((XSharedPreferences) sp).reload();
        for (Object key : mClassHookMap.keySet()) {
            try {
                String className = (String) key;
                Class<?> hookClass = XposedHelpers.findClass(className, lpparam.classLoader);
                ((HookEntrance.IPackageClassHook) mClassHookMap.get(key)).initHook(hookClass, lpparam, res, sp);
            } catch (Throwable t) {
                XposedBridge.log(t);
            }

        }
    }

    @Override
    public void initHook(LoadPackageParam lpparam, Resources res, SharedPreferences sp) {
        try {
            // If DynamicGrid loads, the inherited setup handles everything; the fallback below
            // runs only when this lookup throws.
            XposedHelpers.findClass("com.android.launcher3.DynamicGrid", lpparam.classLoader);
            super.initHook(lpparam, res, sp);
        } catch (Throwable e) {
            XposedBridge.log("com.android.launcher3.DynamicGrid is unfind");
            e.printStackTrace();

            mSharedPreferences = (XSharedPreferences) sp;
            Class<?> launcherClass = XposedHelpers.findClass("com.android.launcher3.Launcher", lpparam.classLoader);
            hookRegisterClass(lpparam, res, sp);

            super.onLongClickHook(launcherClass);
            super.onWallpaperHook(launcherClass);
            super.onResizeWidget(lpparam, sp);

            // Row and column counts default to 5 and 4 when they are missing or unparsable.
            final int numRows = StringUtils.parseInt(sp.getString(PreferenceKeys.PREF_LAUNCHER_ROW_SIZE, "5"), 5);
            final int numColumns = StringUtils.parseInt(sp.getString(PreferenceKeys.PREF_LAUNCHER_COLUMN_SIZE, "4"), 4);
            final boolean changeHotseat = sp.getBoolean(PreferenceKeys.PREF_LAUNCHER_CHANGE_HOTSEAT_SIZE, false);

            // A 4×4 grid returns here, before the database and constructor hooks are installed.
            if (numRows == 4 && numColumns == 4) return;
            try {
                super.onDataBaseHook(sp, numRows, numColumns);
                Class layoutParamsClass = findClass(lpparam.classLoader);
                if (layoutParamsClass != null) {
                    XposedBridge.hookAllConstructors(layoutParamsClass, new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                            // Only the constructor whose first argument is a String is changed.
                            // Args 3 and 4 receive rows and columns, and arg 7 also receives
                            // columns when the hotseat should match. For example, 6 rows and 5
                            // columns give 6.0f and 5.0f, plus 5.0f at arg 7 with changeHotseat
                            // set.
                            if (param.args[0].getClass().equals(String.class)) {
                                param.args[3] = (float) numRows;
                                param.args[4] = (float) numColumns;
                                if (changeHotseat) {
                                    param.args[7] = (float) numColumns;
                                }
                            }
                        }
                    });
                }else {
                    XposedBridge.log("FlymeLauncherHook:找不到需要hook的类");
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Keyed by getHookClassName so that hookRegisterClass can load each target class by name.
     */
    public void registerClassHook(HookEntrance.IPackageClassHook hook) {
        mClassHookMap.put(hook.getHookClassName(), hook);
    }
}
