/*
 * Replaces drawables with PNG files from a folder on external storage, either in one package's
 * resources or system-wide for the framework. The storage root is resolved lazily and reused. For
 * each PNG in the package's res/drawable folder, the file name without its extension becomes the
 * drawable name, and a .9 suffix marks a nine-patch. Each file gets a loader that decodes the
 * image when the drawable is requested.
 */
package com.nortetia.xposed.resourceHook;

import android.content.res.XResources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import com.nortetia.util2.ThemeFiles;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import java.io.File;
import java.io.FilenameFilter;

public class PackageResource {
  /**
   * Set on first use by initRoot and kept for the process; it stays null if building it fails, and
   * replace then does nothing.
   */
  public static File ROOT = null;

  private static void initRoot() {
    try {
      if (ROOT == null) {
        // The folder is data/ followed by ThemeFiles.appDir, under the external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), "data/" + ThemeFiles.appDir);
        ROOT = file;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 得到无文件名后缀
   */
  public static String getFileNameNoEx(String filename) {
    if ((filename != null) && (filename.length() > 0)) {
      // Cuts at the last dot only, so "btn.9.png" becomes "btn.9" and a name with no dot comes
      // back unchanged; null and empty names are returned as given.
      int dot = filename.lastIndexOf('.');
      if ((dot > -1) && (dot < (filename.length())))
        filename = filename.substring(0, dot);
    }
    return filename;
  }

  public static class PngFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
      // Lowercasing first lets ".PNG" and ".Png" files match too.
      return filename.toLowerCase().endsWith(".png");
    }
  }

  public static void replace(XC_InitPackageResources.InitPackageResourcesParam initPackageResourcesParam, String packageName) {
    // Replacements go into this package's own resources only.
    replace(initPackageResourcesParam.res, packageName);
  }

  /**
   * The framework's drawables, from ROOT/android/res/drawable, replaced in every process.
   */
  public static void replaceSystem() {
    replace((XResources) null, "android");
  }

  /**
   * With no resources given, the replacements are system-wide.
   */
  private static void replace(XResources res, String packageName) {
    initRoot();
    if (ROOT == null) return;

    // Looks under ROOT/<package>/res/drawable; if that folder is absent nothing is replaced.
    File packageFile = new File(ROOT, packageName + "/res/drawable");
    if (!packageFile.exists())
      return;

    // list returns null when the path is not a readable directory, which the loop condition
    // covers.
    String[] files = packageFile.list(new PngFileFilter());
    for (int i = 0; files != null && i < files.length; i++) {
      try {

        final File file = new File(packageFile, files[i]);
        if (!file.exists())
          continue;
        String name = getFileNameNoEx(file.getName());
        boolean isNine = false;
        // A trailing .9 is dropped from the resource name, so "btn.9.png" replaces the drawable
        // named "btn".
        if (name.endsWith(".9")) {
          isNine = true;
          name = name.substring(0, name.length() - 2);
        }
        // The anonymous loader can only capture a final variable, hence this copy.
        final boolean finalIsNine = isNine;
        XResources.DrawableLoader loader = new XResources.DrawableLoader() {
          @Override
          public Drawable newDrawable(XResources res, int id) throws Throwable {

            // The file is decoded on each request rather than once, so its current content is
            // used.
            Bitmap viewBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (finalIsNine) {
              // Only a bitmap that carries a valid nine-patch chunk becomes a NinePatchDrawable,
              // with empty padding; otherwise, or for names without .9, a BitmapDrawable is
              // returned.
              if (NinePatch.isNinePatchChunk(viewBitmap.getNinePatchChunk())) {
                NinePatchDrawable drawable = new NinePatchDrawable(res, viewBitmap, viewBitmap.getNinePatchChunk(), new Rect(), null);
                return drawable;
              }
            }
            return new BitmapDrawable(res, viewBitmap);

          }
        };
        // Only replaceSystem passes a null res here, which takes the system-wide branch.
        if (res != null) {
          res.setReplacement(packageName, "drawable", name, loader);
        } else {
          XResources.setSystemWideReplacement(packageName, "drawable", name, loader);
        }
      } catch (Throwable e) {
        // Errors are caught per file, so one bad file does not stop the rest.
        e.printStackTrace();
      }

    }

  }

}
