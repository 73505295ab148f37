package com.nortetia.xposed.utils;

import android.graphics.Point;
import android.view.Window;
import android.view.WindowManager;

import de.robv.android.xposed.XposedHelpers;

public class WindowUtils {

    /**
     * Returns 0 for a null window, and otherwise whatever the WindowManager overload returns.
     */
    public static int getMovedWinPointY(Window win) {
        int height = 0;
        if (win != null) {
            height = getMovedWinPointY(win.getWindowManager());
        }
        return height;
    }

    public static int getMovedWinPointY(WindowManager wm) {
        int height = 0;
        try {
            if (wm != null) {
                // Called by reflection. If the method is absent, throws, or returns null, the
                // result stays 0.
                Point point = (Point)XposedHelpers.callMethod(wm, "getMovedWinPoint");
                if (point != null) {
                    height = point.y;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return height;
    }
}
