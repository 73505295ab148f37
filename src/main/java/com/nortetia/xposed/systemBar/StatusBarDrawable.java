/*
 * A drawable that first draws an optional wrapped drawable, stretched to this drawable's bounds,
 * and then paints a filled band over it. The band uses the color and alpha kept by ColoredDrawable
 * and runs from the top of the canvas down to a height that can be changed later. The wrapped
 * drawable can also be swapped through its setter.
 */
package com.nortetia.xposed.systemBar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.nortetia.flymeTools.controls.ColoredDrawable;

public class StatusBarDrawable extends ColoredDrawable {

    protected Drawable baseDrawable = null;
    protected int height = 0;

    public StatusBarDrawable(int color, Drawable baseDrawable, int height) {
        super(color);
        this.height = height;
        this.baseDrawable = baseDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.baseDrawable != null) {
            this.baseDrawable.setBounds(getBounds());
            this.baseDrawable.draw(canvas);
        }
        Paint line = new Paint();
        line.setColor(this.getColor());
        line.setAlpha(this.getAlpha());
        line.setStyle(Paint.Style.FILL);
        // The band is anchored at the canvas origin rather than at getBounds() and always spans
        // the full canvas width, so a height of 0 draws nothing visible.
        canvas.drawRect(0, 0, canvas.getWidth(), this.getHeight(), line);
    }

    public Drawable getBaseDrawable() {
        return baseDrawable;
    }

    public int getHeight() {
        return height;
    }

    public void setBaseDrawable(Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
