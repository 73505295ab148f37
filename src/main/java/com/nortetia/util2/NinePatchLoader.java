/*
 * Turns a nine-patch PNG, from a file or a stream, into a drawable that stretches according to its
 * chunk. When the image carries no chunk, it becomes a plain bitmap drawable instead. The file
 * variant only opens and closes a stream around loadNinePatch.
 */
package com.nortetia.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public final class NinePatchLoader {

	/**
	 * Reads four bytes starting at i as a little-endian int. For example, bytes 10 00 00 00 give
	 * 16.
	 */
	private static int readIntLe(byte[] data, int i) {
		return (data[i + 0] & 0xFF)
			| ((data[i + 1] & 0xFF) << 8)
			| ((data[i + 2] & 0xFF) << 16)
			| ((data[i + 3] & 0xFF) << 24);
	}

	public static Drawable loadNinePatchFile(String path, Resources res) throws FileNotFoundException, IllegalAccessException, NoSuchFieldException {
		FileInputStream fis = new FileInputStream(path);
		try {
			return loadNinePatch(fis, res);
		} finally {
			try {
				fis.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Drawable loadNinePatch(InputStream is, Resources res) throws IllegalAccessException, NoSuchFieldException {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		byte[] chunk = bitmap.getNinePatchChunk();
		boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
		Log.e("NinePatchTool", "isNinePatchChunk = " + isNinePatch);
		if (isNinePatch) {
			// Drops the one-pixel marker border on every side, so a 50x30 bitmap becomes 48x28.
			Bitmap cropped = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
			bitmap.recycle();
			bitmap = cropped;

			// Writes the chunk into the cropped copy's private field by reflection, so the null
			// check below finds it on the new bitmap. Reflection failures propagate to the caller.
			Field field = bitmap.getClass().getDeclaredField("mNinePatchChunk");
			field.setAccessible(true);
			field.set(bitmap, chunk);
		}
		Drawable d = null;
		if (bitmap.getNinePatchChunk() == null) {
			d = new BitmapDrawable(bitmap);
		} else {
			Rect r = new Rect();
			// Padding comes from the chunk at offsets 12, 16, 20 and 24, read as left, right, top
			// and bottom.
			r.left = readIntLe(bitmap.getNinePatchChunk(), 12);
			r.right = readIntLe(bitmap.getNinePatchChunk(), 16);

			r.top = readIntLe(bitmap.getNinePatchChunk(), 20);
			r.bottom = readIntLe(bitmap.getNinePatchChunk(), 24);

			d = new NinePatchDrawable(res, bitmap, bitmap.getNinePatchChunk(), r, null);
		}
		return d;

	}
}
