/*
 * Turns a zip of PNG battery icons into a BatteryIconSet. Each file entry is decoded into a
 * Drawable. Names in the fixed list go only into the set's name map, while names in the level list
 * go into the map and, as a separate instance, into the level-list drawable. Any other name with
 * the battery prefix and a numeric suffix from 0 to 100 goes into the level-list drawable only. An
 * I/O error returns null.
 */
package com.nortetia.util2;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class BatteryIconLoader {
   private static String iconPrefix;
   private static List levelIconNames;
   private static String logTag;
   private static List fixedIconNames;

   static {
      logTag = "BatteryUtils";
      iconPrefix = "stat_sys_battery_";
      fixedIconNames = new ArrayList();
      levelIconNames = new ArrayList();
      fixedIconNames.add("stat_sys_battery_background.png");
      fixedIconNames.add("stat_sys_battery_charge.png");
      fixedIconNames.add("stat_sys_battery_unknown.png");
      fixedIconNames.add("stat_sys_battery_charge_dark.png");
      levelIconNames.add("stat_sys_battery_0.png");
      levelIconNames.add("stat_sys_battery_10.png");
      levelIconNames.add("stat_sys_battery_20.png");
      levelIconNames.add("stat_sys_battery_50.png");
      levelIconNames.add("stat_sys_battery_100.png");
   }

   // Returns null unless the archive holds at least 100 level icons
   public static BatteryIconSet loadBatteryIcons(File zip, Resources resources) {
      try {
         ZipFile zipFile = new ZipFile(zip);
         Enumeration entries = zipFile.entries();
         BatteryIconSet iconSet = new BatteryIconSet();
         int levelCount = 0;

         while(true) {
            while(entries.hasMoreElements()) {
               ZipEntry entry = (ZipEntry)entries.nextElement();
               if(!entry.isDirectory()) {
                  // Lower-cased so that the list lookups and the prefix test match names whatever
                  // their case in the archive.
                  String name = entry.getName().toLowerCase();
                  InputStream in = zipFile.getInputStream(entry);
                  // Every file entry is decoded before its name is checked, and the stream is
                  // closed right after decoding.
                  Drawable drawable = BitmapDrawable.createFromResourceStream(resources, null, in, name);
                  in.close();
                  if(fixedIconNames.indexOf(name) != -1) {
                     iconSet.drawableMap.put(name, drawable);
                  } else {
                     Object levelDrawable = drawable;
                     if(levelIconNames.indexOf(name) != -1) {
                        iconSet.drawableMap.put(name, drawable);
                        // The map keeps the original drawable, and the level list gets a separate
                        // Drawable built from its constant state.
                        levelDrawable = drawable.getConstantState().newDrawable();
                     }

                     if(name.startsWith(iconPrefix)) {
                        // Strips the prefix and the four-character extension, so
                        // "stat_sys_battery_37.png" gives "37" and then 37. The fallback -1 is
                        // outside 0..100, so the range check skips the entry.
                        int level = StringUtils.parseInt(name.substring(iconPrefix.length(), name.length() - 4), -1);
                        if(level < 0 || level > 100) {
                           continue;
                        }

                        ++levelCount;
                        int minLevel;
                        if(level == 0) {
                           minLevel = 0;
                        } else {
                           // Level n covers n*100-1 to n*100. For example, 37 gives 3699..3700,
                           // 100 gives 9999..10000, and 0 gives 0..0 rather than -1..0.
                           minLevel = level * 100 - 1;
                        }

                        int maxLevel = level * 100;
                        iconSet.levelDrawable.addLevel(minLevel, maxLevel, (Drawable)levelDrawable);
                        continue;
                     }
                  }
               }
            }

            // levelCount counts accepted entries, not distinct levels, so duplicate names that
            // lower-case to the same level are counted again.
            if(levelCount < 100) {
               iconSet = null;
            }

            zipFile.close();
            return iconSet;
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return null;
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }
}
