/*
 * Draws a bitmap stretched over the drawable's bounds and, when the count is positive, a numeric
 * badge in the top-right corner. The badge is a filled circle in the badge colour, or a supplied
 * overlay drawable, with the count centred on it in bold text. Setters only store values, and draw
 * reads them again on each call. Alpha, colour filter and bitmap filtering go to the bitmap paint,
 * while the intrinsic and minimum sizes come from the bitmap's dimensions.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class BadgeDrawable extends Drawable {
    private Bitmap bitmap;
    private Drawable overlay;
    private int count;
    private int textColor;
    private int bgColor;
    /**
     * Badge radius as a fraction of the bounds height; the default 0.125 gives a 12 px radius on
     * 96 px tall bounds.
     */
    private float ratio;
    private boolean shadow ;
    private boolean isIconMode ;
    private final Paint paint;
    private int alpha;
    private int width;
    private int height;

    public BadgeDrawable(Bitmap icon) {
        this.count = 0;
        this.textColor = Color.WHITE;
        this.bgColor = Color.RED;
        this.ratio = 0.125F;
        this.shadow = false;
        this.isIconMode = false;
        // Used for the bitmap only; the badge and its text use a fresh anti-aliased paint created
        // in each draw call.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.alpha = 255;
        this.bitmap = icon;
        if (this.bitmap != null) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        } else {
            this.width = 0;
        }
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    public final void setBadgeColor(int color) {
        this.bgColor = color;
    }

    /**
     * When set, the overlay is drawn instead of the circle, fitted to the top-right square of side
     * 2 × radius, and the count is still drawn on top of it.
     */
    public final void setOverlay(Drawable drawable) {
        this.overlay = drawable;
    }

    public final void setIconMode(boolean value) {
        this.isIconMode = value;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setShadowEnabled(boolean value) {
        this.shadow = value;
    }

    /**
     * Zero or a negative count hides the badge entirely, and values above 99 are shown as 99+.
     */
    public final void setCount(int count) {
        this.count = count;
    }

    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
        if (this.count > 0) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            float radius = (float) bounds.height() * this.ratio;
            Rect size;
            if (overlay != null) {
                size = new Rect((int) ((float) bounds.right - 2.0F * radius), bounds.top, bounds.right, (int) ((float) bounds.top + 2.0F * radius));
                overlay.setBounds(size);
                overlay.draw(canvas);
            } else {
                textPaint.setAntiAlias(true);
                textPaint.setColor(bgColor);
                canvas.drawCircle((float) bounds.right - radius, bounds.top + radius, radius, textPaint);
            }
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Font size is a multiple of the radius that shrinks as digits are added: with radius
            // 12 it is 15 for 1–9, 12 for 10–99, and 9 for 100 or more, because 0.8 × 12 = 9.6 is
            // truncated to an int.
            double textSize = this.count > 99 ? 0.8 : (this.count > 9 ? 1.0 : 1.25);
            textPaint.setTextSize((float) ((int) (textSize * radius)));
            size = new Rect();
            String countText = (this.count > 99 ? "99+" : this.count) + "";
            // Only the height of the measured text bounds is used, to centre the digits
            // vertically.
            textPaint.getTextBounds(countText, 0, countText.length(), size);
            textPaint.setColor(this.textColor);
            float centerX = (float) bounds.right - radius;
            float centerY = bounds.top + radius;
            // The baseline sits half the text height below the circle centre so the glyphs look
            // vertically centred; the halving is integer division.
            canvas.drawText(countText, centerX, centerY + size.height() / 2, textPaint);

        }
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    public final int getIntrinsicWidth() {
        return this.width;
    }

    public final int getMinimumHeight() {
        return this.height;
    }

    public final int getMinimumWidth() {
        return this.width;
    }

    /**
     * -3 is PixelFormat.TRANSLUCENT, so callers must assume the drawable can contain transparent
     * pixels.
     */
    public final int getOpacity() {
        return -3;
    }

    /**
     * Stored for getAlpha and applied to the bitmap paint only; the badge circle and text are
     * still drawn fully opaque.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public final void setFilterBitmap(boolean filterBitmap) {
        this.paint.setFilterBitmap(filterBitmap);
    }
}
