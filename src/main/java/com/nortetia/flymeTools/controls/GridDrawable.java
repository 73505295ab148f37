/*
 * Draws only grid lines across the whole canvas in the ColorDrawable's color, fading to white
 * toward each line's ends. draw does not call super, so no color fill is drawn. With the fixed 2
 * rows and 3 columns, it draws 1 horizontal line and 2 vertical lines.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;

public final class GridDrawable extends ColorDrawable {
    private int lineWidth = 1;
    private int rowCount = 2;
    private int columnCount = 3;

    public GridDrawable(int color) {
        super(color);
    }

    @Override
    public final void draw(Canvas canvas) {
        // With one row or one column, nothing at all is drawn.
        if (rowCount > 1 && columnCount > 1) {
            // 画网格
            Paint paint = new Paint();
            paint.setStrokeWidth(lineWidth);
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Each cell gets the height left after the separators. E.g. height 301 with 2 rows
            // gives (301 - 1) / 2 = 150, so the line sits at y 151.
            int cellHeight = (height - lineWidth * (rowCount - 1)) / rowCount;
            int y = cellHeight + 1;
            // White at both ends; the grid color fills from 40% to 60% of each line's length.
            int[] colors = {0xFFFFFFFF, getColor(), getColor(), 0xFFFFFFFF};
            for (int i = 0; i < rowCount - 1; i++) {
                float[] s = {0f, 0.4f, 0.6f, 1f};
                paint.setShader(new LinearGradient(0, y, width, y, colors, s,
                        Shader.TileMode.MIRROR));
                canvas.drawLine(0, y, width, y, paint);
                y += cellHeight + 1;
            }

            int cellWidth = (width - lineWidth * (columnCount - 1))
                    / columnCount;
            int x = cellWidth + 1;
            for (int i = 0; i < columnCount - 1; i++) {
                float[] s = {0f, 0.4f, 0.6f, 1f};
                paint.setShader(new LinearGradient(x, 0, x, height, colors, s,
                        Shader.TileMode.MIRROR));
                canvas.drawLine(x, 0, x, height, paint);
                x += cellWidth + 1;
            }
        }
    }
}
