/*
 * Sends every message to logcat under the tag ZX and, while DEBUG is true, also to the Xposed log
 * with a ZX: prefix.
 */
package com.nortetia.xposed.utils;

import android.util.Log;

import de.robv.android.xposed.XposedBridge;

public final class LogUtils
  {

    public static void log(String msg) {
        Log.d("ZX", msg);
        if (DEBUG)
            XposedBridge.log("ZX:" + msg);
    }

    /**
     * Public, mutable and true by default, so other code can switch Xposed logging off at run
     * time.
     */
    public static Boolean DEBUG = true;
}
