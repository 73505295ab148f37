/*
 * After the clock view's time update runs, records that view as the shared digitalClockView and,
 * if lunar dates are on, appends a lunar suffix to the date text. If twelve-hour format is on, it
 * replaces the AM/PM label, and it always recolors the clock with the current date color. The
 * lunar suffix is rebuilt only when the day of month differs from the cached one, so repeated
 * updates within a day reuse lastDateText.
 */
package com.nortetia.xposed.packageHook;

import android.view.ViewGroup;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.Calendar;

class DateUpdateHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;

    DateUpdateHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        keyguardHook.digitalClockView = (ViewGroup) param.thisObject;
        if (keyguardHook.addLunar) {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // An mLastInitDay of -1, the initial value or the reset done by the preference
            // receiver, never equals a day of month, so it forces a rebuild.
            if (keyguardHook.mLastInitDay != today) {
                keyguardHook.mLastInitDay = today;
                keyguardHook.lunar.refresh();
                keyguardHook.lastDateText = " " + keyguardHook.lunar.format("mm月dd", false, false, false);
            }
            TextView mDateTextView = (TextView) XposedHelpers.getObjectField(param.thisObject, "mDateTextView");
            // The suffix is appended to the text the hooked updateTime has just set.
            mDateTextView.setText(mDateTextView.getText() + keyguardHook.lastDateText);
        }
        if (keyguardHook.twelveHourFormat) {
            TextView am = (TextView) XposedHelpers.getObjectField(XposedHelpers.getObjectField(param.thisObject, "mAmPm"), "mAmPm");
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Indexed by HOUR_OF_DAY (0 to 23), so the resource array needs 24 entries; for
            // example, 15:00 reads entry 15.
            am.setText(keyguardHook.format_PM_AM[hour]);
        }
        int dateColor = keyguardHook.getDateColor();
        KeyguardHook.setDigitalClockViewColorFilter(keyguardHook.digitalClockView, dateColor);
    }
}
