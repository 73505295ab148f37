/*
 * Stand-in for Flyme's BlurDrawable (drawn by the Flyme renderer, which is not here): a plain
 * drawable that fills its bounds with its colour filter's colour at its alpha; the blur level is
 * kept but no blur is drawn.
 */
package com.meizu.flyme.blur.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class BlurDrawable extends Drawable {
	private final Paint paint = new Paint();
	private float blurLevel;
	private int color = Color.GRAY;

	public BlurDrawable() {
		paint.setColor(color);
	}

	public void setBlurLevel(float level) {
		blurLevel = level;
	}

	public float getBlurLevel() {
		return blurLevel;
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		this.color = color;
		int alpha = paint.getAlpha();
		paint.setColor(color);
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
