/*
 * Reads and writes the home and lock-screen wallpapers. Lock-screen calls first resolve a manager
 * into a static field that lasts for the process. Up to API 19 that is the stock WallpaperManager,
 * and later it is Flyme's manager class, loaded and created through XposedHelpers. Lock-screen
 * methods are then called by name, and the setter Method found is cached. Home wallpaper calls go
 * straight to WallpaperManager.
 */
package com.nortetia.util2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import de.robv.android.xposed.XposedHelpers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class WallpaperUtils {
   private static Class flymeWallpaperClass;
   private static Method lockWallpaperMethod;
   private static Class wallpaperManagerClass = WallpaperManager.class;
   private static Object wallpaperManager;

   public static Bitmap getLockWallpaper(Context context) {
      wallpaperManager = resolveManager(context);
      if (wallpaperManager != null) {
         try {
            // The method is called by name on whichever manager was resolved. Any throwable, such
            // as the method being absent, is printed and null is returned.
            BitmapDrawable drawable = (BitmapDrawable)XposedHelpers.callMethod(wallpaperManager, "getDrawableOfLockWallpaper", new Object[0]);
            if (drawable != null) {
               Bitmap bitmap = drawable.getBitmap();
               return bitmap;
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   public static boolean setLockWallpaper(Context context, String path) {
      wallpaperManager = resolveManager(context);
      boolean result = false;
      Method method;
      // A null flymeWallpaperClass means the stock path, either on API 19 or lower or because the
      // Flyme class lookup failed. The setter is then looked up on WallpaperManager.
      if(flymeWallpaperClass == null) {
         WallpaperManager manager = WallpaperManager.getInstance(context);

         try {
            FileInputStream stream = new FileInputStream(path);
            // Both branches pass and store back the same cached Method field.
            method = ReflectFieldUtils.findMethod(lockWallpaperMethod, wallpaperManagerClass, "setStreamToLockWallpaper", new Class[]{InputStream.class});
            lockWallpaperMethod = method;
            result = ReflectFieldUtils.invokeMethod(method, manager, stream);
            return result;
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }
      } else {
         try {
            FileInputStream stream = new FileInputStream(path);
            method = ReflectFieldUtils.findMethod(lockWallpaperMethod, flymeWallpaperClass, "setStreamToLockWallpaper", new Class[]{InputStream.class});
            lockWallpaperMethod = method;
            result = ReflectFieldUtils.invokeMethod(method, wallpaperManager, stream);
            return result;
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }
      }

      // Reached only when the file cannot be opened.
      return false;
   }

   // Up to API 19 the stock manager is used, later the Flyme wallpaper manager
   private static Object resolveManager(Context context) {
      // Once set, the cached manager is returned for any later context. A failed Flyme lookup
      // leaves it null, so the next call tries again.
      if(wallpaperManager == null) {
         lookup: {
            if(Build.VERSION.SDK_INT <= 19) {
               wallpaperManager = WallpaperManager.getInstance(context);
            } else {
               try {
                  flymeWallpaperClass = XposedHelpers.findClass("meizu.wallpaper.FlymeWallpaperManager", null);
                  wallpaperManager = XposedHelpers.callStaticMethod(flymeWallpaperClass, "getInstance", new Object[]{context});
                  // On success the break jumps past the inner return. On failure, such as API 23
                  // without the Flyme class, the trace is printed, null is returned and
                  // flymeWallpaperClass stays null.
                  break lookup;
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            return wallpaperManager;
         }
      }

      return wallpaperManager;
   }

   public static Bitmap getWallpaper(Context context) {
      // Relies on the current wallpaper drawable being a BitmapDrawable for the cast to succeed.
      return ((BitmapDrawable)WallpaperManager.getInstance(context).getDrawable()).getBitmap();
   }

   public static boolean setWallpaper(Context context, String path) {
      WallpaperManager manager = WallpaperManager.getInstance(context);

      boolean result;
      try {
         // Any FileNotFoundException or IOException while opening or applying the stream gives
         // false.
         manager.setStream(new FileInputStream(path));
         result = true;
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         result = false;
         return result;
      } catch (IOException e) {
         e.printStackTrace();
         result = false;
         return result;
      }

      return true;
   }
}
