/*
 * When the clock view is detached from its window, removes the shared shake listener from the
 * sensor service, which is obtained through the view's mContext field.
 */
package com.nortetia.xposed.packageHook;

import android.content.Context;
import android.hardware.SensorManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

class DetachHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;

    DetachHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        // The listener is null when shake toggling was off at inflation, in which case nothing was
        // registered.
        if (keyguardHook.shakingEventListener != null) {
            XposedBridge.log("shakingEventListener unregisterListener");
            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(keyguardHook.shakingEventListener);
        }
    }
}
