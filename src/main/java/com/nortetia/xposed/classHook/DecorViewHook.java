/*
 * Tints a status bar background view with the color an app window draws just below the status bar.
 * A constructor hook on PhoneWindow$DecorView records the status bar height plus 2 dp in
 * mStatusBarHeight, which all decor views share. The draw hook runs at most once per 20 ms. It
 * renders the decor view into an offscreen bitmap of that height and reads one pixel from its
 * bottom row, centered horizontally. The color is applied only for non-fullscreen activities and
 * only when statusBarBgView is non-null.
 */
package com.nortetia.xposed.classHook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.WindowUtils;
import com.nortetia.xposed.barHook.ObjectHook;
import com.nortetia.xposed.barHook.StatusBarBgView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.Date;

public class DecorViewHook extends AppClassHook {
    /**
     * Each newly constructed decor view overwrites this value, so all decor views in the process
     * sample at the latest height.
     */
    int mStatusBarHeight = 0;

    protected void initClassHook(ClassLoader classLoader, Resources res) {
        Class decorViewClass = XposedHelpers.findClass("com.android.internal.policy.impl.PhoneWindow$DecorView", classLoader);
        XposedBridge.hookAllConstructors(decorViewClass, new XC_MethodHook() {
            protected void afterHookedMethod(MethodHookParam methodHookParam) {
                Context context = ((ViewGroup) methodHookParam.thisObject).getContext();
                DecorViewHook.this.mStatusBarHeight = WindowUtils.getStatusBarHeight(context);
                // The extra 2 dp moves the sample row just below the bar. For example, a 72 px bar
                // at 3x density gives 78, so row 77 is sampled.
                DecorViewHook.this.mStatusBarHeight += DensityUtils.dpToPx(context, 2.0f);
            }
        });
        XposedHelpers.findAndHookMethod(decorViewClass, "draw", new Object[]{Canvas.class, new XC_MethodHook() {
            // Belongs to the single hook object, so the throttle is shared by every decor view in
            // the process.
            private long lastTime = 0;
            private StatusBarBgView statusBarBgView;

            protected void beforeHookedMethod(MethodHookParam methodHookParam) {
                long time = new Date().getTime();
                // Calls within 20 ms of the last handled one are skipped. The real draw always
                // runs, because this hook never sets a result.
                if (time - this.lastTime <= 20) {
                    return;
                }
                this.lastTime = time;
                Canvas canvas = (Canvas) methodHookParam.args[0];
                ViewGroup viewGroup = (ViewGroup) methodHookParam.thisObject;
                Context context = viewGroup.getContext();
                Log.d("DecorViewHook", "activity:" + context.getClass().getName());
                // Skips canvases no taller than the sampled strip, where the sample row would be
                // missing or at the window's bottom.
                if (canvas.getHeight() > DecorViewHook.this.mStatusBarHeight) {
                    if (this.statusBarBgView == null) {
                        ObjectHook.getObjectHook(context);
                    }
                    Log.d("DecorViewHook", "statusBarBgView:" + this.statusBarBgView);
                    if (this.statusBarBgView != null && (context instanceof Activity) && !WindowUtils.hasWindowFlag((Activity) context, WindowManager.LayoutParams.FLAG_FULLSCREEN)) {
                        time = new Date().getTime();
                        // The bitmap is only as tall as the strip, so drawing the full view into
                        // it keeps just the top. viewGroup.draw re-enters this hook, but lastTime
                        // was just updated, so the nested call normally returns at the throttle
                        // check.
                        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), DecorViewHook.this.mStatusBarHeight, Bitmap.Config.ARGB_8888);
                        viewGroup.draw(new Canvas(bitmap));
                        // Samples the bottom row of the strip at half the canvas width, the point
                        // just below the status bar.
                        int pix = bitmap.getPixel(canvas.getWidth() / 2, DecorViewHook.this.mStatusBarHeight - 1);
                        Log.d("DecorViewHook", "get color time=" + (new Date().getTime() - time));
                        Log.d("DecorViewHook", "get color is:" + ColorUtils.toHexString(pix));
                        this.statusBarBgView.setBackgroundColor(pix);
                    }
                }
            }
        }});
    }
}
