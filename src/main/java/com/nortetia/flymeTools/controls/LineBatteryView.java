/*
 * Horizontal battery bar whose fill width follows a level from 0 to 10000, drawn by a ClipDrawable
 * from the start edge over either a low-to-high gradient or three colour bands picked by the
 * level. updateLevel stores the level and shows it directly unless a charging animation runs. That
 * animation starts when the plug state changes to plugged after setCharging(true); tick, reposted
 * by the handler, then sweeps the fill from the real level to full and starts over. Unplugging
 * stops the sweep, detaching pauses it and attaching resumes it.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

public class LineBatteryView extends ImageView {

    private int colorHigh = 0xff0efb61;
    private int colorLow = 0xfffc483b;
    private int colorMid = 0xffdfc543;

    private int level;
    private int currentLevel;
    private boolean animating;
    private boolean useGradient;
    private boolean useImageLevel = false;
    private boolean lowPower;
    private boolean plugged;
    private boolean charging;

    /**
     * Inner drawable of the current background, replaced on each build.
     */
    private Drawable levelDrawable;

    public LineBatteryView(Context context) {
        super(context);
    }

    public LineBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ClipDrawable passes its level to the inner drawable, so with the level list 1500 shows
     * the middle colour over 15% of the width. Orientation 1 is ClipDrawable.HORIZONTAL.
     */
    private Drawable buildDrawable() {
        if (useGradient) {
            levelDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {colorLow, colorHigh});
        } else {
            LevelListDrawable drawable = new LevelListDrawable();
            drawable.addLevel(0, 999, new ColorDrawable(colorLow));
            drawable.addLevel(1000, 1999, new ColorDrawable(colorMid));
            drawable.addLevel(2000, 10000, new ColorDrawable(colorHigh));
            levelDrawable = drawable;
        }
        return new ClipDrawable(levelDrawable, Gravity.START, 1);
    }


    /**
     * Runnable the handler posts for each animation step; tick and the lifecycle methods post and
     * remove it.
     */
    final Runnable tickRunnable = new LineBatteryRefreshTask(this);

    /**
     * Bound to the looper of the thread that builds the view, so steps run there.
     */
    private android.os.Handler handler = new android.os.Handler();

    final void tick() {
        // Steps shrink as the real level nears full but stay between 100 and 500: level 6000 gives
        // 400, 9500 gives 100 (50 raised), 2000 gives 500 (800 capped).
        int step = Math.max(100, Math.min(500, (10000 - level) / 10));
        currentLevel += step;

        setImageLevel(currentLevel);

        // On reaching full the sweep restarts from the real level half a second later; removing
        // callbacks first keeps a single post queued.
        if (currentLevel >= 10000) {
            setImageLevel(10000);
            currentLevel = level;
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 500);
        } else {
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public final void setHighColor(int color) {
        if (colorHigh != color) {
            colorHigh = color;
            setBackground(buildDrawable());
        }
    }

    public final void updateLevel(int level, boolean lowPower, boolean plugged) {
        this.level = level;

        if (this.plugged != plugged) {
            this.plugged = plugged;

            // Starts only when plugged changes to true after setCharging(true); a repeat call with
            // the same plugged value changes nothing here, and unplugging stops a running sweep.
            if (this.plugged && charging) {
                if (!animating) {
                    animating = true;
                    currentLevel = this.level;
                    handler.postDelayed(tickRunnable, 500);
                }
            } else if (animating) {
                animating = false;
                handler.removeCallbacks(tickRunnable);
            }
        }
        // While animating, tick owns the shown level, and the new level only sets where the next
        // sweep restarts.
        if (!animating) {
            setImageLevel(this.level);
        }

        this.lowPower = lowPower;
    }

    public final void setCharging(boolean charging) {
        this.charging = charging;
    }

    public final void setUseGradient(boolean useGradient) {
        if (this.useGradient != useGradient) {
            this.useGradient = useGradient;
            setBackground(buildDrawable());
        }
    }

    @Override
    public void setImageLevel(int level) {
        // The level is clamped to 0..10000. With useImageLevel false it goes to the background,
        // which is built with the current colours if no setter has built it yet.
        level = Math.min(10000, Math.max(0, level));

        if (useImageLevel) {
            super.setImageLevel(level);
        } else {
            Drawable drawable = getBackground();
            if (drawable == null) {
                drawable = buildDrawable();
                setBackground(drawable);
            }
            drawable.setLevel(level);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A charging animation stopped at detach goes on again.
        if (animating) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

}
