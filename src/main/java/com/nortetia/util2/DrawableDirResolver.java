/*
 * Picks the drawable directory under a resource root that best serves a requested density, and
 * reports the density it chose. findDrawableDir first tries an exact numeric folder, then the
 * named buckets, then a scan of the folders DrawableDirFilter accepts, and finally falls back to
 * plain drawable. The filter and the scan share the static name table and pattern, so a change to
 * either one affects both.
 */
package com.nortetia.util2;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrawableDirResolver {
    /**
     * Density for each named bucket folder. Values are boxed Integers and are read back with a
     * cast during the scan.
     */
    static HashMap dpiByFolderName = new HashMap();
    /**
     * Matches numeric folders such as drawable-400dpi and captures the number.
     */
    static Pattern folderPattern = Pattern.compile("^drawable-(\\d+)dpi$");

    static {
        dpiByFolderName.put("drawable-mdpi", 160);
        dpiByFolderName.put("drawable-hdpi", 240);
        dpiByFolderName.put("drawable-xhdpi", 320);
        dpiByFolderName.put("drawable-xxhdpi", 480);
    }

    /**
     * The result is never null. When dir is missing or nothing fits, it points at dir/drawable,
     * which may not exist, and carries the preferred density.
     */
    public static DrawableDir findDrawableDir(File dir, int preferredDpi) {
        if (dir.exists()) {
            File[] folders = dir.listFiles(new DrawableDirFilter());
            File preferredDir = new File(dir, "drawable-" + preferredDpi + "dpi");
            if (preferredDir.exists()) {
                return new DrawableDir(preferredDir, preferredDpi);
            }
            // Named buckets are tried from smallest to largest, each only if it is at least the
            // request, so the first existing one is the nearest equal or larger bucket. For a
            // request of 300, hdpi is skipped and drawable-xhdpi wins with 320.
            if (preferredDpi <= 160) {
                preferredDir = new File(dir, "drawable-mdpi");
                if (preferredDir.exists()) {
                    return new DrawableDir(preferredDir, 160);
                }
            }
            if (preferredDpi <= 240) {
                preferredDir = new File(dir, "drawable-hdpi");
                if (preferredDir.exists()) {
                    return new DrawableDir(preferredDir, 240);
                }
            }
            if (preferredDpi <= 320) {
                preferredDir = new File(dir, "drawable-xhdpi");
                if (preferredDir.exists()) {
                    return new DrawableDir(preferredDir, 320);
                }
            }
            if (preferredDpi <= 480) {
                preferredDir = new File(dir, "drawable-xxhdpi");
                if (preferredDir.exists()) {
                    return new DrawableDir(preferredDir, 480);
                }
            }
            // Reached only when no exact or named fit exists. Folders arrive in listFiles order,
            // which is unspecified.
            if (folders != null && folders.length > 0) {
                File dpiDirFile = null;
                int dpiDir = 0;
                for (File folder : folders) {
                    try {
                        String folderName = folder.getName();
                        if (!StringUtils.isNotEmpty(folderName)) {
                            throw new Exception("folderName is null");
                        }
                        folderName = folderName.toLowerCase();
                        if (!folderName.startsWith("drawable-")) {
                            throw new Exception("folderName is not a drawable folder");
                        }
                        int dpi = 0;
                        if (dpiByFolderName.containsKey(folderName)) {
                            dpi = ((Integer) dpiByFolderName.get(folderName)).intValue();
                        } else {
                            Matcher matcher = folderPattern.matcher(folderName);
                            if (matcher.find()) {
                                // A number that fails to parse becomes 0, which can never beat the
                                // starting dpiDir of 0.
                                dpi = StringUtils.parseInt(matcher.group(1), 0);
                            } else {
                                throw new Exception("folderName is not a drawable folder");
                            }
                        }
                        // The first folder above the request is returned at once, even if a closer
                        // one comes later. Otherwise the highest density at or below the request
                        // is remembered for the fallback after the loop.
                        if (dpi > preferredDpi) {
                            return new DrawableDir(folder, dpi);
                        }
                        if (dpi > dpiDir) {
                            dpiDirFile = folder;
                            dpiDir = dpi;
                        }
                    } catch (Exception e) {
                        // A folder that fails any check is logged and skipped, and the loop goes
                        // on.
                        e.printStackTrace();
                    }
                }
                if (dpiDirFile != null) {
                    return new DrawableDir(dpiDirFile, dpiDir);
                }
            }
        }
        return new DrawableDir(new File(dir, "drawable"), preferredDpi);
    }
}
