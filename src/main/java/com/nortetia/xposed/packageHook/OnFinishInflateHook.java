/*
 * After the clock view inflates, it becomes the shared digitalClockView. With notificationOpen,
 * all of its children move into one new vertical LinearLayout so they can be hidden or shown
 * together. The date preference receiver is registered once per KeyguardHook. When shakeChange is
 * on, one accelerometer shake listener is created and registered, and every inflation points it at
 * the current container.
 */
package com.nortetia.xposed.packageHook;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.DensityUtils;

import de.robv.android.xposed.XC_MethodHook;

class OnFinishInflateHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;

    OnFinishInflateHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        keyguardHook.digitalClockView = (ViewGroup) param.thisObject;
        Context context = keyguardHook.digitalClockView.getContext();
        LinearLayout mExtBatteryView;

        if (keyguardHook.notificationOpen) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mExtBatteryView = new LinearLayout(keyguardHook.digitalClockView.getContext());
            mExtBatteryView.setLayoutParams(layoutParams);
            // Clipping is turned off so that children may draw into the 12 dp bottom padding and
            // outside their own bounds.
            mExtBatteryView.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 12.0F));
            mExtBatteryView.setClipToPadding(false);
            mExtBatteryView.setClipChildren(false);

            mExtBatteryView.setOrientation(LinearLayout.VERTICAL);
            mExtBatteryView.setVisibility(keyguardHook.hideDateView ? View.GONE : View.VISIBLE);
            // Always takes child 0 and removes it before adding it, because a view that still has
            // a parent cannot be added elsewhere; this also keeps the original order.
            while (keyguardHook.digitalClockView.getChildCount() > 0) {
                View v = keyguardHook.digitalClockView.getChildAt(0);
                keyguardHook.digitalClockView.removeView(v);
                mExtBatteryView.addView(v);
            }
            keyguardHook.digitalClockView.addView(mExtBatteryView);
        } else {
            // Without the wrapper, shaking toggles the clock view itself, and this cast requires
            // it to be a LinearLayout.
            mExtBatteryView = (LinearLayout) keyguardHook.digitalClockView;
        }

        // The null check keeps a re-inflated clock from registering a second receiver; the
        // receiver stays on the first view's context.
        if (keyguardHook.dateFormatReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PreferenceKeys.DATE_FORMAT_KEYGUARD_ACTION);
            keyguardHook.dateFormatReceiver = new KeyguardHook.DateFormatReceiver(keyguardHook);
            context.registerReceiver(keyguardHook.dateFormatReceiver, intentFilter);
        }
        if (keyguardHook.shakeChange && keyguardHook.shakingEventListener == null) {
            keyguardHook.shakingEventListener = new ShakeChangeListener(this, context, mExtBatteryView);
            keyguardHook.shakingEventListener.setSensitivity(keyguardHook.mSensitivity);
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(keyguardHook.shakingEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Runs even when the listener predates this inflation, so that shakes act on the newly
        // inflated container.
        if (keyguardHook.shakingEventListener != null) {
            keyguardHook.shakingEventListener.setView(mExtBatteryView);
        }
    }
}
