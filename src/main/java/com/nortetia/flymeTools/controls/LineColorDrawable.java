/*
 * A status-bar drawable that can paint a different colour in each pixel column. The int-array
 * constructor keeps the colours and passes colour 0 to the parent. The int constructor leaves
 * mColors null. With a colour array, draw fills column i with mColors[i] from y 0 down to height;
 * otherwise it falls back to the parent's single rectangle.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class LineColorDrawable extends StatusBarDrawable {
    /**
     * Colours indexed by x pixel; null selects the parent's single-colour drawing in draw.
     */
    private int[] mColors;

    public LineColorDrawable(int[] colors, Drawable baseDrawable, int height) {
        super(0, baseDrawable, height);
        mColors = colors;
    }

    public static LineColorDrawable create(Bitmap bitmap) {

        if (bitmap != null) {
            int[] colorArray = new int[bitmap.getWidth()];

            bitmap.getPixel(colorArray.length / 2, 0);
            bitmap.getPixel(colorArray.length / 2, 0);

        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {

        if (mColors != null) {
            if (baseDrawable != null) {
                baseDrawable.draw(canvas);
            }
            Paint paint = new Paint();
            paint.setColor(getColor());
            paint.setAlpha(getAlpha());
            paint.setStyle(Paint.Style.FILL);

            // Columns past either the canvas width or the array length are skipped: a 1080-wide
            // canvas with 720 colours paints columns 0 to 719 only.
            int width = canvas.getWidth() < mColors.length ? canvas.getWidth() : mColors.length;

            for (int i = 0; i < width; i++) {
                paint.setColor(mColors[i]);
                // Each column's own alpha is scaled by the drawable's alpha: colour alpha 200 with
                // getAlpha() 128 gives 200*128/255 = 100 after integer division.
                paint.setAlpha(android.graphics.Color.alpha(mColors[i]) * getAlpha() / 255);
                for (int j = 0; j < height; j++) {
                    canvas.drawPoint(i, j, paint);
                }

            }
        } else {
            super.draw(canvas);
        }
    }

    public LineColorDrawable(int color, Drawable baseDrawable, int height) {
        super(color, baseDrawable, height);
    }
}
