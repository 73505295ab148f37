/*
 * An image button that spins itself while it kills background processes the listener approves. A
 * click sets animating under this object's lock, starts the rotation, calls clearBegin and starts
 * a ClearMemoryTask. That task runs clearMemory off the UI thread. It then clears the animation,
 * resets the flag and calls clearEnd. Clicks that arrive while the flag is set are ignored.
 */
package com.nortetia.flymeTools.controls;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.nortetia.util2.PackageUtils;
import com.nortetia.util2.StringUtils;

import java.util.List;

public final class ClearMemoryButton extends ImageView implements View.OnClickListener {
    /**
     * Package-visible so ClearMemoryTask can send clearEnd to it.
     */
    ClearListener listener;
    /**
     * True from a click until ClearMemoryTask's progress update resets it; both sides change it
     * only while holding this object's monitor.
     */
    boolean animating;
    private RotateAnimation rotateAnimation;

    public ClearMemoryButton(Context context) {
        super(context);
        this.setOnClickListener(this);
        // One full turn about the view's center every 500 ms at constant speed. It repeats until
        // clearAnimation stops it.
        RotateAnimation animate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animate.setInterpolator(new LinearInterpolator());
        animate.setDuration(500L);
        animate.setFillAfter(true);
        animate.setRepeatCount(Animation.INFINITE);
        animate.setRepeatMode(Animation.RESTART);
        this.rotateAnimation = animate;
    }

    /**
     * Runs on the task's background thread. It walks the running processes and looks at each one
     * ranked below visible (importance above 200, RunningAppProcessInfo.IMPORTANCE_VISIBLE). For
     * each package of such a process, it asks the listener and kills the package if the listener
     * agrees.
     */
    final void clearMemory() {
        ActivityManager activityManager = (ActivityManager) this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> allProcesses = activityManager.getRunningAppProcesses();
        String homePackage = PackageUtils.getHomePackage(this.getContext());
        // getRunningAppProcesses may return null; then nothing is killed.
        if (allProcesses != null) {
            for (RunningAppProcessInfo processInfo : allProcesses) {
                String[] processInfoPkgs = processInfo.pkgList;
                if (processInfo.importance > 200) {
                    for (String name : processInfoPkgs) {
                        // The home check runs first, so the listener is never asked about the
                        // launcher and the launcher is never killed.
                        if (!StringUtils.isEqual(homePackage, name) && this.listener.clearPackage(name)) {
                            activityManager.killBackgroundProcesses(name);
                        }
                    }
                }
            }
        }
    }

    public final void setListener(ClearListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Pairs with the lock in ClearMemoryTask.onProgressUpdate, so a click and the reset of the
        // flag cannot interleave.
        synchronized (this) {
            if (!this.animating) {
                this.animating = true;
                this.startAnimation(this.rotateAnimation);
                if (this.listener != null)
                    this.listener.clearBegin();
                // clearEnd follows when the task has finished clearing.
                new ClearMemoryTask(this).execute("");
            }
        }
    }
}
