/*
 * Before a lock digit icon is drawn, tints the Drawable passed as the second argument with the
 * current date color, but only while changeNum is set.
 */
package com.nortetia.xposed.packageHook;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XC_MethodHook;

class DrawIconHook extends XC_MethodHook {
    final KeyguardHook keyguardHook;

    DrawIconHook(KeyguardHook keyguardHook) {
        this.keyguardHook = keyguardHook;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        if (keyguardHook.changeNum) {
            int dateColor = keyguardHook.getDateColor();
            Drawable icon = (Drawable) param.args[1];
            // Clearing first drops any earlier tint, and white gets no tint at all, so switching
            // back to white restores the plain icon.
            icon.clearColorFilter();
            if (dateColor != 0xffffffff) {
                icon.setColorFilter(dateColor, PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
