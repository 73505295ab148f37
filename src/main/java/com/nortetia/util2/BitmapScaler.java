/*
 * Decodes an image file into a bitmap of exactly the requested width and height in two passes. A
 * bounds-only decode reads the source size, a subsampled decode loads a smaller copy, and a matrix
 * scale stretches that copy to the exact target.
 */
package com.nortetia.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

public final class BitmapScaler {

    public static Bitmap decodeScaledBitmap(File sourceFile, int newWidth, int newHeight) {
        String imagePath = sourceFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
        // pixels, so the first pass is cheap.
        options.inJustDecodeBounds = true;
        /* 获取原始文件bitmap的宽和高 */
        BitmapFactory.decodeFile(imagePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used so that neither side falls below its
        // target. For example, 4000x3000 scaled to 1000x1000 gives ratios 4 and 3, so the sample
        // size is 3.
        if (height > newHeight || width > newWidth) {
            int heightRatio = Math.round((float) height / (float) newHeight);
            int widthRatio = Math.round((float) width / (float) newWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;
        // The options object is reused, so bounds-only mode must be switched off here or the
        // second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // Width and height scale independently, so the aspect ratio is not kept. A null decode,
        // such as from an unreadable file, skips scaling and comes back as null.
        if (bitmap != null && (newWidth != bitmap.getWidth() || newHeight != bitmap.getHeight())) {
            Matrix matrix = new Matrix();
            float widthScale = newWidth * 1.0f / bitmap.getWidth();
            float heightScale = newHeight * 1.0f / bitmap.getHeight();
            matrix.postScale(widthScale, heightScale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

}
