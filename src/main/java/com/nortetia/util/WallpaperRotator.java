/*
 * Cycles home and lock screen wallpapers through image files in a fixed directory. Each next file
 * is picked either in order or at random, and the last indexes and change time are saved in shared
 * preferences. A factory chooses the directory and name filter, and the constructor restores the
 * saved state. setHomeScreen and setLockScreen choose which screens change. scheduleRotate posts a
 * RotateTask that calls rotate once the interval has passed.
 */
package com.nortetia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.WallpaperUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Random;

public final class WallpaperRotator {
	// 应用数据目录下的壁纸目录
	private static File dataWallpaperDir =
			new File(Environment.getExternalStorageDirectory(), "data/"+ThemeFiles.appDir+"/wallpaper");

	// 自定义目录
	private static File customWallpaperDir =
			new File(Environment.getExternalStorageDirectory(), "Customize/Wallpapers");

	/**
	 * Package-visible so that RotateTask can pass it to rotate.
	 */
	Context context;
	private FilenameFilter filter = FileFilters.imageFilter;
	/**
	 * Both flags default to false; rotate then sets no wallpaper but still records the change
	 * time.
	 */
	private boolean homeScreen, lockScreen;
	
	private long lastChangeTime = 0;
	/**
	 * A value of -1 means no wallpaper has been shown yet, so sequential order starts at index 0.
	 */
	private int homeIndex = -1, lockIndex = -1;
	
	private Random random;
	
	private File wallpaperDir = null;

	public static WallpaperRotator forDataDirectory(Context context) {
		return new WallpaperRotator(context, dataWallpaperDir, FileFilters.imageFilter);
	}
	
	public static WallpaperRotator forCustomDirectory(Context context) {
		// Accepts only names made of digits followed by a lowercase png, bmp or jpg extension:
		// "12.jpg" passes, while "a.jpg" and "12.JPG" do not.
		return new WallpaperRotator(context, 
				customWallpaperDir, new RegexFileFilter("^\\d+\\.(?:png|bmp|jpg)$"));
	}
	
	private WallpaperRotator(final Context context, File wallpaperDir, FilenameFilter filter) {
		random = new Random(new Date().getTime());
		this.context = context;
		this.filter = filter;
		this.wallpaperDir = wallpaperDir;
		
		// Mode 0 is a private preferences file, the same one rotate writes to.
		SharedPreferences prefs = this.context.getSharedPreferences(ThemeFiles.appDir, 0);
		lastChangeTime = prefs.getLong(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_TIME, 0);
		homeIndex = prefs.getInt(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_INDEX, -1);
		lockIndex = prefs.getInt(PreferenceKeys.PREF_LAST_CHANGE_LOCK_WALLPAPER_INDEX, -1);
	}
	
	// sameForLock 为 true 时锁屏使用与主屏相同的图片
	protected final void rotate(Context context, boolean randomHome, boolean sameForLock) {
		if (wallpaperDir == null || !wallpaperDir.exists())
			return;
		
		// listFiles returns null when the path is not a readable directory, which the next check
		// treats as no files.
		File[] files = wallpaperDir.listFiles(filter);
		if (files == null || files.length <= 0)
			return ;
		
		// 主屏索引
		int indexHome, indexLock;
		
		int size = files.length;
		// The seed mixes the current time with a draw from the old sequence, so two rotations in
		// the same millisecond can still differ.
		random.setSeed(new Date().getTime() + random.nextInt(size));

		// In sequential mode with 5 files, homeIndex 4 becomes 5 % 5 = 0 and homeIndex -1 becomes
		// 0.
		indexHome = ((randomHome ? random.nextInt(size) : (homeIndex + 1)) % size);
		// 避免同一张图片出现两次
		if (indexHome < 0)	indexHome = 0;
		// A pick equal to the previous index moves one step ahead: with homeIndex 2 and a random
		// draw of 2, the result is 3. With a single file, 0 becomes 1 % 1 = 0, so the same image
		// is shown again.
		if (indexHome == homeIndex)	indexHome++;
		indexHome %= size;
		
		if (!sameForLock) {
			// 锁屏索引
			size = files.length;
			random.setSeed(new Date().getTime() + random.nextInt(size));
	
			// The randomHome flag also decides whether the lock index is random or sequential.
			indexLock = ((randomHome ? random.nextInt(size) : (lockIndex + 1)) % size);
			if (indexLock < 0)	indexLock = 0;
			if (indexLock == lockIndex)	indexLock++;
			indexLock %= size;
		} else {
			indexLock = indexHome;
		}
		
		try {
			// 更换主屏壁纸
			if (homeScreen) {
				// The stored index changes only after the set call returns, so a failure keeps the
				// previous index.
				WallpaperUtils.setWallpaper(context, files[indexHome].getAbsolutePath());
				homeIndex = indexHome;
			}
			
			// 更换锁屏壁纸
			if (lockScreen) {
				WallpaperUtils.setLockWallpaper(context, files[indexLock].getAbsolutePath());
				lockIndex = indexLock;
			}
			
			// 记录时间
			SharedPreferences.Editor editor = 
				this.context.getSharedPreferences(ThemeFiles.appDir, 0).edit();
			// The assignment also updates the in-memory time that scheduleRotate checks.
			editor.putLong(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_TIME, 
				(lastChangeTime = new Date().getTime()));
			editor.putInt(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_INDEX, homeIndex);
			editor.putInt(PreferenceKeys.PREF_LAST_CHANGE_LOCK_WALLPAPER_INDEX, lockIndex);
			editor.apply();
		} catch (Throwable t) {
			// Any failure skips the save, leaving the stored time unchanged, so the next
			// scheduleRotate call can post again.
			t.printStackTrace();
		}
	}

	public final void scheduleRotate(final boolean randomHome, int interval, final boolean sameForLock) {
		// interval is in milliseconds, measured from the last recorded change. new Handler() binds
		// to the calling thread's Looper, and the rotation runs about one second later.
		if (new Date().getTime() - lastChangeTime >= interval)
			new Handler().postDelayed(new RotateTask(this, randomHome, sameForLock), 1000);
	}

	public final void setHomeScreen(boolean homeScreen) {
		this.homeScreen = homeScreen;
	}

	public final void setLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}
	
}
