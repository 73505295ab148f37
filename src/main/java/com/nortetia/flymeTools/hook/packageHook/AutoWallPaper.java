/*
 * Rotates the device wallpaper through image files in a fixed folder on external storage, at most
 * once per cycle. The constructor restores the last change time and index from the app's private
 * preferences. changeWallPaper(isRandom, cycle) checks the elapsed time, then after one second
 * picks the next or a random picture and sets it through WallpaperManager. It saves the new time
 * and index back, so the rotation carries over to a new instance.
 */
package com.nortetia.flymeTools.hook.packageHook;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

public class AutoWallPaper {
    private Context mContext;
    /**
     * Milliseconds since the epoch of the last change; 0 means never, so the first cycle check
     * passes.
     */
    private long lastChangeTime = 0;
    /**
     * -1 means no change yet, so the first sequential pick is index 0.
     */
    private int lastChangeIndex = -1;
    /**
     * Cached folder; if it is null, the folder is looked up again before each change.
     */
    private File wallPaperDir = null;


    public File getWallPaperDir() {
        // Returns null when storage is not mounted or the folder does not exist; callers then skip
        // the change.
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdExist) {
            File file = new File(Environment.getExternalStorageDirectory(), "data/" + FileUtils.THIS_PACKAGE_NAME + "/wallpaper/");
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }


    public void changeWallPaper(final boolean isRandom, final int cycle) {
        // cycle is in milliseconds. Example: after a change at 1,000,000 with a cycle of 60000, a
        // call at 1,030,000 returns without doing anything.
        if (new Date().getTime() - lastChangeTime < cycle)
            return;
        // Handler() binds to the calling thread's Looper, so the caller needs one, such as the
        // main thread; the runnable runs there.
        Handler handler = new Handler();
        final Context mContext = this.mContext;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoWallPaper.this.lastChangeIndex = AutoWallPaper.this.changeWallPaper(mContext, isRandom);
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(FileUtils.THIS_PACKAGE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Time and index are saved even when no picture was set, in which case the saved
                // index is -1.
                AutoWallPaper.this.lastChangeTime = new Date().getTime();
                editor.putLong(ConstUtils.LAST_CHANGE_WALLPAPER_TIME, AutoWallPaper.this.lastChangeTime);
                editor.putInt(ConstUtils.LAST_CHANGE_WALLPAPER_INDEX, AutoWallPaper.this.lastChangeIndex);
                editor.commit();
            }
        }, 1000);

    }

    private Random random = new Random(new Date().getTime());

    protected int changeWallPaper(Context activity, boolean isRandom) {
        if(wallPaperDir == null){
            wallPaperDir = getWallPaperDir();
        }
        if (wallPaperDir != null) {
            File files[] = wallPaperDir.listFiles(new PictureFilter());
            if (files != null && files.length > 0) {
                // Example: last index 4 with 5 files gives (4+1)%5 = 0, wrapping to the first
                // file. The order comes from listFiles, which is not sorted.
                int i = (lastChangeIndex + 1) % files.length;
                if (isRandom)
                    i = random.nextInt(files.length);
                File picture = files[i];
                try {
                    FileInputStream fis = new FileInputStream(picture);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    WallpaperManager mWallpaperManager = WallpaperManager.getInstance(activity);
                    mWallpaperManager.setBitmap(bitmap);
                    return i;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // After a read failure the chosen index is still returned, so the next sequential
                // pick moves past that file.
                return i;
            }
        }
        return -1;
    }

    public AutoWallPaper(Activity activity) {
        mContext = activity;
        // Looked up once here; changeWallPaper retries while this is null.
        wallPaperDir = getWallPaperDir();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(FileUtils.THIS_PACKAGE_NAME, Context.MODE_PRIVATE);
        lastChangeTime = sharedPreferences.getLong(ConstUtils.LAST_CHANGE_WALLPAPER_TIME, 0);
        lastChangeIndex = sharedPreferences.getInt(ConstUtils.LAST_CHANGE_WALLPAPER_INDEX, -1);

    }

    public static class PictureFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // Lowercasing makes the match case-insensitive, so PHOTO.JPG is accepted.
            String s = filename.toLowerCase();
            if (s.endsWith(".png") || s.endsWith(".jpg") || s.endsWith(".bmp"))
                return true;
            else return false;
        }
    }


}
