/*
 * A drawable that holds a portrait bitmap and an optional landscape bitmap, and draws the one
 * matching the current orientation of the given Resources. Bounds, alpha, color filter and
 * vertical tile mode are forwarded to each held bitmap that is set at the time of the call.
 * Bitmaps must therefore be set before these setters run. Nothing is drawn without a portrait
 * bitmap.
 */
package com.nortetia.flymeTools.controls;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DualBitmapDrawable extends Drawable {
    private BitmapDrawable landscapeDrawable;
    private int variant = 0;
    private String tag = "BackgroundDrawable";
    private Resources resources;
    private BitmapDrawable portraitDrawable;

    public DualBitmapDrawable(Resources resources, int variant) {
        this.variant = variant;
        this.resources = resources;
    }

    /**
     * Changes only the vertical tile mode; horizontal tiling stays as each bitmap had it.
     */
    public final void setTileMode(Shader.TileMode tileMode) {
        if (this.landscapeDrawable != null)
            this.landscapeDrawable.setTileModeY(tileMode);
        if (this.portraitDrawable != null)
            this.portraitDrawable.setTileModeY(tileMode);
    }

    public final void setPortraitDrawable(BitmapDrawable drawable) {
        this.portraitDrawable = drawable;
    }

    public final void setLandscapeDrawable(BitmapDrawable drawable) {
        this.landscapeDrawable = drawable;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.portraitDrawable != null) {
            // Orientation is read on every draw, so after a rotation the other bitmap shows at the
            // next redraw. Landscape falls back to portrait when no landscape bitmap is set.
            if (this.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.landscapeDrawable != null) {
                this.landscapeDrawable.draw(canvas);
            } else {
                this.portraitDrawable.draw(canvas);
            }
        }
    }

    @Override
    public final int getOpacity() {
        // Reports UNKNOWN rather than asking a bitmap, since either one may be the one drawn.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void setAlpha(int alpha) {
        if (this.portraitDrawable != null)
            this.portraitDrawable.setAlpha(alpha);
        if (this.landscapeDrawable != null)
            this.landscapeDrawable.setAlpha(alpha);
    }

    /**
     * super.setBounds is not called, so this drawable's own getBounds keeps its earlier value;
     * only the held bitmaps get the new bounds.
     */
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        if (this.portraitDrawable != null)
            this.portraitDrawable.setBounds(left, top, right, bottom);
        if (this.landscapeDrawable != null)
            this.landscapeDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        if (this.portraitDrawable != null)
            this.portraitDrawable.setColorFilter(colorFilter);
        if (this.landscapeDrawable != null)
            this.landscapeDrawable.setColorFilter(colorFilter);
    }
}
