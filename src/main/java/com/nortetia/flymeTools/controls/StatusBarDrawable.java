/*
 * Draws a status-bar band. First comes an optional base drawable stretched to this drawable's
 * bounds. Over it goes a rectangle in this drawable's own colour and alpha, spanning the full
 * canvas width and reaching from the top down to height pixels. The setters swap height and
 * baseDrawable, and the next draw picks them up.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 状态栏背景
 */
public class StatusBarDrawable extends SingleColorDrawable {
    /**
     * Band height in pixels, measured from the canvas top rather than from getBounds().
     */
    protected int height = 0;
    protected Drawable baseDrawable;


    public Drawable getBaseDrawable() {
        return baseDrawable;
    }

    public void setBaseDrawable(Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }


    public StatusBarDrawable(int color, Drawable baseDrawable, int height) {
        super(color);
        this.height = height;
        this.baseDrawable = baseDrawable;
    }

    public int getHeight() {
        return height;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {

        if (baseDrawable != null) {
            baseDrawable.setBounds(getBounds());
            baseDrawable.draw(canvas);
        }
        Paint paint = new Paint();
        paint.setColor(getColor());
        paint.setAlpha(getAlpha());
        paint.setStyle(Paint.Style.FILL);

        // Drawn in canvas coordinates from 0,0, so offset bounds don't move the band; a height of
        // 0 draws nothing.
        canvas.drawRect(0, 0, canvas.getWidth(), getHeight(), paint);
    }
}
