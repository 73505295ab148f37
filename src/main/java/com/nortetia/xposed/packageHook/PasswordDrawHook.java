/*
 * Before the password view draws, tints its hollow and solid circle drawables with the current
 * date color, leaving them untinted when the color is white. Unlike the lock digit icons, this
 * does not depend on changeNum.
 */
package com.nortetia.xposed.packageHook;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class PasswordDrawHook extends XC_MethodHook {

    final KeyguardHook keyguardHook;

    PasswordDrawHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        int dateColor = keyguardHook.getDateColor();
        Drawable mCircleHollow = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mCircleHollow");
        Drawable mCircleSolid = (Drawable) XposedHelpers.getObjectField(param.thisObject, "mCircleSolid");
        // Clearing first means a switch back to white removes an earlier tint instead of keeping
        // it.
        mCircleHollow.clearColorFilter();
        mCircleSolid.clearColorFilter();
        if (dateColor != 0xffffffff) {
            mCircleHollow.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
            mCircleSolid.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
