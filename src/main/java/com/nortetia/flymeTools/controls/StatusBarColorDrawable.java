/*
 * A status-bar drawable that fills its color, at its alpha, across the full canvas width. The fill
 * runs from getHeight() down to the canvas bottom; if getHeight() is at or past that bottom, the
 * rectangle is empty.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortetia.xposed.systemBar.StatusBarDrawable;

public final class StatusBarColorDrawable extends StatusBarDrawable {

    public StatusBarColorDrawable(int color) {
        super(0, null, color);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, getHeight(), canvas.getWidth(), canvas.getHeight(), paint);
    }
}
