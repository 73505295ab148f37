/*
 * Builds the fixed file locations that the app and its module share, reads and writes those files,
 * and adjusts permissions so other processes can reach them. Internal paths live under the system
 * data directory at data/<appDir>. External ones use the same relative path under external
 * storage. The copy helpers close both streams and rethrow I/O failures unchecked.
 * setPreferencesDir and makeDirsExecutable together point a context's preferences at a directory
 * that other users can traverse.
 */
package com.nortetia.util2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.nortetia.flymeTools.MainActivity;
import com.nortetia.flymeTools.controls.DualBitmapDrawable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public final class ThemeFiles {
	/** Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS: the module reads these files too. */
	public static int prefsMode = 5;
	/**
	 * Holds the context's original preferences directory, captured only on the first
	 * setPreferencesDir call.
	 */
	public static File cachedPrefsDir = null;
	public static String appDir = MainActivity.PACKAGE_NAME;

	/**
	 * Returns null when the portrait file is missing. The landscape image is optional and is
	 * decoded with width and height swapped.
	 */
	public static DualBitmapDrawable loadNotificationBackground(Resources resources) {
		final int screenWidth = resources.getDisplayMetrics().widthPixels;
		final int screenHeight = resources.getDisplayMetrics().heightPixels;
		DualBitmapDrawable drawable = null;
		File drawableFile = ThemeFiles.getNotificationBackground(null, false);
		if (drawableFile.exists()) {
			drawable = new DualBitmapDrawable(resources, screenWidth);
			Bitmap bitmap = BitmapScaler.decodeScaledBitmap(
				drawableFile,
				screenWidth, screenHeight
			);
			drawable.setPortraitDrawable(new BitmapDrawable(resources, bitmap));

			File bitmapFile = ThemeFiles.getNotificationBackground(null, true);
			if (bitmapFile.exists()) {
				Bitmap bitmap2 = BitmapScaler.decodeScaledBitmap(
					bitmapFile,
					screenHeight, screenWidth
				);
				drawable.setLandscapeDrawable(new BitmapDrawable(resources, bitmap2));
			}
		}
		return drawable;
	}

	/**
	 * With a null context the path is built from the data directory, giving
	 * /data/data/<appDir>/files. Landscape adds the _h suffix.
	 */
	public static File getNotificationBackground(Context context, boolean landscape) {
		if (landscape) {
			return new File(getDataFilesDir(context), "notification_background_h.png");
		}
		return new File(getDataFilesDir(context), "notification_background.png");
	}

	public static File getBatteryThemeFile() {
		File themeFile = new File(Environment.getExternalStorageDirectory(), "data/" + appDir + "/com.android.systemui/battery.zip");
		return themeFile;
	}

	public static File getCardTaskBackground(Context context, boolean landscape) {
		if (landscape) {
			return new File(getDataFilesDir(context), "card_task_background_h.png");
		}
		return new File(getDataFilesDir(context), "card_task_background.png");
	}

	public static String readFileToString(File file) throws IOException {
		FileInputStream stream = new FileInputStream(file);
		return readStreamToString(stream);
	}

	/**
	 * Creates the directory on demand, so callers get an existing folder unless mkdirs fails.
	 */
	private static File getDataFilesDir(Context context) {
		File dir = null;
		if (context != null) {
			dir = context.getFilesDir();
		} else {
			dir = new File(Environment.getDataDirectory(), "data/" + appDir + "/files");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getAppDataDir(String packageName) {
		// Created on demand, unlike the external counterpart below.
		File file = new File(Environment.getDataDirectory(), "data/" + appDir + "/app_" + packageName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getExternalAppDir(String packageName) {
		return new File(Environment.getExternalStorageDirectory(), "data/" + appDir + "/app_" + packageName);
	}
	public static File getDefaultConfigFile() {
		// Same path as getDataFileFor with an empty package name.
		return new File(Environment.getDataDirectory(), "data/" + appDir + "/" + PreferenceKeys.SHARED_PREFS_DIR);
	}

	public static File getExternalDataFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), "data/" + appDir + "/" + fileName);
	}

	public static File getFilesFile(String filePath) {
		File dir = getDataFilesDir(null);
		File file = new File(dir, filePath);
		return file;
	}

	public static File getHeadsUpThemeFile() {
		File themeFile = new File(Environment.getExternalStorageDirectory(), "data/" + appDir + "/com.android.systemui/heads_up_theme.zip");
		return themeFile;
	}

	public static File getDataFileFor(String packageName) {
		File file;
		String path = "data/" + appDir;
		if (StringUtils.isNotEmpty(packageName)) {
			// Per-app settings nest under the apps directory. For package p, the path becomes
			// data/<appDir>/<apps dir>/p/<prefs dir>.
			path += "/" + PreferenceKeys.APPS_PREFS_DIR + "/" + packageName + "/" + PreferenceKeys.SHARED_PREFS_DIR;
		} else {
			path += "/" + PreferenceKeys.SHARED_PREFS_DIR;
		}
		file = new File(Environment.getDataDirectory(), path);
		return file;
	}

	public static String readStreamToString(InputStream stream) throws IOException {
		StringBuffer fileData = new StringBuffer();
		byte[] buf = new byte[4096];
		int length = -1;
		// Reads until end of stream, decoding each chunk with the platform default charset. The
		// stream is left open.
		while ((length = stream.read(buf)) != -1) {
			fileData.append(new String(buf, 0, length));
		}
		return fileData.toString();
	}

	public static void setPermissionsRecursive(File file) {
		// Directories and everything below them become readable and executable by all users but
		// writable only by the owner. A plain file argument is left unchanged.
		if (file.isDirectory()) {
			file.setExecutable(true, false);
			file.setReadable(true, false);
			file.setWritable(true, true);
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].setExecutable(true, false);
				files[i].setReadable(true, false);
				files[i].setWritable(true, true);
				if (files[i].isDirectory()) {
					setPermissionsRecursive(files[i]);
				}
			}
		}
	}

	public static void copyFile(File from, File to) {
		try {
			// A missing source or unwritable target escapes as the original FileNotFoundException,
			// undeclared.
			copyStream(new FileInputStream(from), new FileOutputStream(to));
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
	}

	public static void writeStringToFile(File file, String content) {
		try {
			// Overwrites any existing content. Write failures are only logged.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
			writer.write(content);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyToFile(InputStream is, File to) throws FileNotFoundException {
		copyStream(is, new FileOutputStream(to));
	}

	/**
	 * Closes the buffered wrappers and the streams it was given, so callers must not reuse them.
	 * I/O errors escape unchecked.
	 */
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			BufferedInputStream in = new BufferedInputStream(is);
			BufferedOutputStream out = new BufferedOutputStream(os);
			byte[] buf = new byte[5 * 1024];
			int size = -1;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			out.flush();
			in.close();
			out.close();
			os.close();
			is.close();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Changes the Context's preferences directory (where the preference file is)
	 *
	 * @param context Context to change the preferences directory
	 * @param newDir  New directory of the preferences file
	 * @return true on success
	 */
	public static boolean setPreferencesDir(Context context, File newDir) {
		/**
		 * Context Implementation
		 */
		try {
			// The context must be a ContextWrapper. Its base implementation holds the
			// mPreferencesDir field that gets replaced.
			Field mBaseField = ContextWrapper.class.getDeclaredField("mBase");
			mBaseField.setAccessible(true);
			Object contextImpl = mBaseField.get(context);
			Field field = contextImpl.getClass().getDeclaredField("mPreferencesDir");
			field.setAccessible(true);
			if (cachedPrefsDir == null) {
				cachedPrefsDir = (File) field.get(contextImpl);
			}
			// The new directory is created, and its whole path made executable for all, before it
			// is installed.
			makeDirsExecutable(newDir);
			field.set(contextImpl, newDir);
			return true;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void makeDirsExecutable(File path) {
		if (!path.exists()) {
			path.mkdirs();
		}
		// Walks up to the filesystem root, granting execute to all users at every level.
		while (path != null) {
			path.setExecutable(true, false);
			path = path.getParentFile();
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Callers infer T as RuntimeException, so throw sneakyThrow(e) compiles without a throws
		// clause. The method never returns normally.
		throw (T) thrown;
	}

}
