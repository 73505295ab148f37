/*
 * Rotates wallpapers from the data/<appDir>/wallpaper/ folder on external storage. The public
 * changeWallPaper acts once at least showTime milliseconds have passed since lastChangeTime. It
 * then waits one second, picks an image, and sets it through WallpaperUtils as wallpaper and
 * optionally lock wallpaper. Afterwards it saves the new time and index to SharedPreferences named
 * by ThemeFiles.appDir. The constructor reads those values back, so rotation resumes across
 * restarts, and PictureFilter limits candidates to .png, .jpg and .bmp.
 */
package com.nortetia.xposed.packageHook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WallpaperUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Random;

public class AutoWallPaper {

    private Context mContext;
    // 壁纸文件夹
    private File wallPaperDir = null;
    // 随机
    private Random random = new Random(new Date().getTime());
    // 上次更换时间
    private long lastChangeTime = 0;
    // 上次更换文件的下标
    private int lastChangeIndex = -1;

    // 获取壁纸文件夹
    public File getWallPaperDir() {
        // Returns the folder only when external storage is mounted and the folder exists; null
        // makes the protected changeWallPaper return -1.
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdExist) {
            File file = new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir + "/wallpaper/");
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    // 符合条件和判读是否更换
    public void changeWallPaper(final boolean isRandom, final int showTime, final boolean lockWallPaper) {
        // Time gate in milliseconds: with lastChangeTime 0, when nothing is saved yet, any
        // positive showTime passes at once.
        if (new Date().getTime() - lastChangeTime >= showTime) {
            // new Handler() needs the calling thread to have a looper; the change runs on that
            // thread one second later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    lastChangeIndex = changeWallPaper(mContext, isRandom, lockWallPaper);
                    SharedPreferences mSharedPreferences = mContext
                            .getSharedPreferences(ThemeFiles.appDir, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    // The time is stamped and saved even when no image was set (index -1), so the
                    // next attempt still waits showTime.
                    lastChangeTime = new Date().getTime();
                    editor.putLong(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_TIME, lastChangeTime);
                    editor.putInt(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_INDEX, lastChangeIndex);
                    // commit() writes synchronously on this thread.
                    editor.commit();
                }
            }, 1000);
        }
    }

    // 更换壁纸
    protected int changeWallPaper(Context activity, boolean isRandom,
            boolean lockWallPaper) {
        // Looks the folder up again when it was missing, so a folder created after construction is
        // found on a later call.
        if (wallPaperDir == null) {
            wallPaperDir = getWallPaperDir();
        }
        if (wallPaperDir != null) {
            // listFiles returns null for an unreadable or vanished folder, and its order isn't
            // guaranteed, so an index names a position in the list rather than a fixed file.
            File[] files = wallPaperDir.listFiles(new PictureFilter());
            if (files != null && files.length > 0) {
                int index;
                if (isRandom) {
                    index = random.nextInt(files.length);
                } else {
                    // Sequential mode: with lastChangeIndex -1 and 5 files, (-1+1)%5 = 0; after
                    // index 4 it wraps to 0.
                    index = (lastChangeIndex + 1) % files.length;
                }
                // A negative index becomes 0.
                if (index < 0) {
                    index = 0;
                }
                // Avoids repeating the last image: with 5 files and last index 2, a pick of 2
                // becomes 3, and a pick of 4 at last 4 becomes 5, which the modulo wraps to 0;
                // with one file it ends at 0 again.
                if (index == lastChangeIndex) {
                    index += 1;
                }
                index = index % files.length;
                File file = files[index];
                try {
                    String path = file.getAbsolutePath();
                    WallpaperUtils.setWallpaper(activity, path);
                    if (lockWallPaper) {
                        WallpaperUtils.setLockWallpaper(activity, path);
                    }
                    return index;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return lastChangeIndex;
                }
            }
        }
        // -1 means no folder or no pictures; once saved, it makes the next sequential pick start
        // at 0.
        return -1;
    }

    // 构造函数
    public AutoWallPaper(Activity activity) {
        mContext = activity;
        wallPaperDir = getWallPaperDir();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ThemeFiles.appDir, Context.MODE_PRIVATE);
        lastChangeTime = mSharedPreferences.getLong(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_TIME, 0);
        // Defaults 0 and -1 mean no change recorded, so the first call passes the time gate and
        // sequential order starts at index 0.
        lastChangeIndex = mSharedPreferences.getInt(PreferenceKeys.PREF_LAST_CHANGE_WALLPAPER_INDEX, -1);
    }

    public static class PictureFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            // Lower-casing makes the extension check case-insensitive, so "A.JPG" passes, while
            // ".jpeg" and other extensions do not.
            name = name.toLowerCase();
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".bmp")) {
                return true;
            }
            return false;
        }

    }

}
