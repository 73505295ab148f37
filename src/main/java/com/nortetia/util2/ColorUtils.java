/*
 * Colour helpers that parse colour strings, turn drawables and views into bitmaps, and sample
 * bitmaps for a dominant or average colour. viewDominantColor renders a view, through its drawing
 * cache or by drawing it into a new bitmap, and passes the result to dominantColorInRow.
 * averageColor samples whatever bitmap the caller supplies. Parsing and rendering failures are
 * caught and become a default value or null instead of an exception.
 */
package com.nortetia.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ColorUtils {

    /**
     * Returns defValue for null or for any string that Color.parseColor rejects, such as "ff0000"
     * without its leading '#'.
     */
    public static int parseColor(String color, int defValue) {
        if (color != null) {
            try {
                return Color.parseColor(color);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        try {
            // A drawable that is not a BitmapDrawable is drawn into a fixed 1x80 ARGB bitmap,
            // squeezed to that strip. If drawing throws, the partly drawn bitmap is returned. If
            // creating the bitmap throws, null is returned.
            bitmap = Bitmap.createBitmap(1, 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Get the most frequent color in the given row of the bitmap
     *
     * @return null if the bitmap is null
     */
    private static Integer dominantColorInRow(Bitmap bitmap, int y) {
        if (bitmap != null) {
            // Every pixel in row y is counted by its exact ARGB value, so y must lie in
            // 0..height-1 or getPixel throws.
            Map<Integer, Integer> colorFrequency = new HashMap<Integer, Integer>();
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                if (colorFrequency.containsKey(color)) {
                    colorFrequency.put(color, colorFrequency.get(color) + 1);
                } else {
                    colorFrequency.put(color, 1);
                }
            }
            Integer highestColor = null;
            int maxFreq = 0;
            // Only a strictly higher count replaces the current pick, so on a tie the colour that
            // HashMap iteration yields first wins.
            for (Map.Entry<Integer, Integer> entry : colorFrequency.entrySet()) {
                if (entry.getValue() > maxFreq) {
                    highestColor = entry.getKey();
                    maxFreq = entry.getValue();
                }
            }
            /**
             * When alpha is at least 200, make the color fully opaque.
             */
            if (Color.alpha(highestColor) >= 200) {
                return Color.argb(255, Color.red(highestColor), Color.green(highestColor), Color.blue(highestColor));
            }
            return highestColor;
        }
        return null;
    }

    public static Integer averageColor(Bitmap bitmap, int sampleWidth, int sampleHeight) {
        // Only the top-left corner is sampled, clamped to the bitmap size. For example, a 50x30
        // bitmap with a 100x100 sample reads 50x30 = 1500 pixels.
        int sampleX = bitmap.getWidth() < sampleWidth ? bitmap.getWidth() : sampleWidth;
        int sampleY = bitmap.getHeight() < sampleHeight ? bitmap.getHeight() : sampleHeight;
        int red = 0;
        int green = 0;
        int blue = 0;
        int alpha = 0;
        for (int x = 0; x < sampleX; x++) {
            for (int y = 0; y < sampleY; y++) {
                int color = bitmap.getPixel(x, y);
                red += Color.red(color);
                alpha += Color.alpha(color);
                blue += Color.blue(color);
                green += Color.green(color);
            }
        }
        // Each channel mean uses integer division and truncates. For example, red values 255, 0
        // and 0 over 3 pixels give 85.
        int total = sampleX * sampleY;
        red = red / total;
        alpha = alpha / total;
        blue = blue / total;
        green = green / total;
        return Color.argb(alpha, red, green, blue);
    }

    public static Integer viewDominantColor(View view, int sampleY) {
        try {
            Bitmap bitmap;
            if (view != null) {
                // The drawing cache is tried first. When it yields a bitmap, the cache is switched
                // off again after sampling. Otherwise control falls through to drawing the view
                // into a new bitmap.
                view.setDrawingCacheEnabled(true);
                bitmap = view.getDrawingCache();
                if (bitmap != null) {
                    Integer color = dominantColorInRow(bitmap, sampleY);
                    view.setDrawingCacheEnabled(false);
                    return color;
                }
            } else {
                return null;
            }
            // A view that has not been laid out, with zero width or height, gives null instead of
            // an empty bitmap.
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Translating by the negative scroll offset places the visible part of a scrolled
                // view at the bitmap origin.
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
                Integer color = dominantColorInRow(bitmap, sampleY);
                // The temporary bitmap is recycled only after dominantColorInRow has read its
                // pixels.
                bitmap.recycle();
                return color;
            }
            return null;
        } catch (Throwable e) {
            // Any failure returns null, including a sampleY outside the rendered bitmap, which
            // makes getPixel throw.
            return null;
        }
    }

    /**
     * 将颜色转换成16进制字符串
     */
    public static String toHexString(int color) {
        // Alpha comes first, so the result has the #AARRGGBB form that parseColor accepts. For
        // example, 0x0A0B0C0D gives "#0A0B0C0D" and opaque red gives "#FFFF0000".
        StringBuffer result = new StringBuffer();
        String R, G, B;
        String A;
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        A = Integer.toHexString(Color.alpha(color));
        //判断获取到的颜色值的位数，如果只有一位，给位数不足的部分填“0”
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        A = A.length() == 1 ? "0" + A : A;
        result.append("#");
        result.append(A);
        result.append(R);
        result.append(G);
        result.append(B);
        return result.toString().toUpperCase();
    }

    /**
     * 判断接近白色
     */
    public static boolean isNearWhite(int color, int threshold) {
        // Alpha is ignored. With threshold 10, red, green and blue must each be at least 245.
        // Threshold 0 accepts only pure white, and a negative threshold accepts nothing.
        return (Color.blue(color) >= 255 - threshold &&
                Color.red(color) >= 255 - threshold &&
                Color.green(color) >= 255 - threshold);
    }

}
