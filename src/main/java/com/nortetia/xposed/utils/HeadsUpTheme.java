/*
 * Builds a theme of paddings, an origin point, two colors and a background drawable from a zip
 * archive. createFromZip walks the archive entries and hands config.xml to readConfig, which
 * copies typed values into the public fields. It also loads background.png as a nine-patch
 * drawable. Anything the archive does not supply keeps its default: 0 for ints, white text and a
 * null background.
 */
package com.nortetia.xposed.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.NinePatchLoader;
import com.nortetia.util2.XmlAttrUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParserException;

public class HeadsUpTheme {
    public int mPaddingTop;
    public int mPaddingLeft;
    public int mPaddingBottom;
    public int mPaddingRight;
    public int mFromX;
    public int mFromY;
    public int mBackgroundColor;
    public int mTextColor = Color.WHITE;
    public Drawable mBackground;

    /**
     * Returns null when the file does not exist, or when opening or iterating the zip throws
     * IOException. Otherwise a theme is always returned, even if neither known entry is present.
     */
    public static HeadsUpTheme createFromZip(File themeFile, Resources resources) {
        if (themeFile.exists()) {
            HeadsUpTheme theme = new HeadsUpTheme();
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(themeFile);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory()) {
                        // Names are lower-cased and matched whole, so Config.XML at the root
                        // matches but res/config.xml does not. If the archive holds duplicate
                        // entries, the later one overwrites the earlier values.
                        String name = entry.getName().toLowerCase();
                        if (name.equals("config.xml")) {
                            InputStream inputStream = zipFile.getInputStream(entry);
                            HeadsUpTheme.readConfig(inputStream, theme);
                            continue;
                        } else if (name.equals("background.png")) {
                            try {
                                // A background that fails to load is logged and left null, and the
                                // remaining entries are still processed.
                                theme.mBackground = NinePatchLoader.loadNinePatch(zipFile.getInputStream(entry), resources);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return theme;
        }
        return null;
    }

    /**
     * A parse error leaves the theme unchanged, because parsing finishes before any field is set.
     */
    private static void readConfig(InputStream inputStream, HeadsUpTheme theme) {
        try {
            Map<String, Object> map = XmlAttrUtil.parse(inputStream);
            // Padding and origin keys are applied only when the parsed value is an Integer. A key
            // whose value parsed as another type is ignored, and the field keeps its default.
            if (map.containsKey("paddingBottom") && map.get("paddingBottom") instanceof Integer) {
                theme.mPaddingBottom = (int) map.get("paddingBottom");
            }
            if (map.containsKey("paddingLeft") && map.get("paddingLeft") instanceof Integer) {
                theme.mPaddingLeft = (int) map.get("paddingLeft");
            }
            if (map.containsKey("paddingTop") && map.get("paddingTop") instanceof Integer) {
                theme.mPaddingTop = (int) map.get("paddingTop");
            }
            if (map.containsKey("paddingRight") && map.get("paddingRight") instanceof Integer) {
                theme.mPaddingRight = (int) map.get("paddingRight");
            }
            if (map.containsKey("fromX") && map.get("fromX") instanceof Integer) {
                theme.mFromX = (int) map.get("fromX");
            }
            if (map.containsKey("fromY") && map.get("fromY") instanceof Integer) {
                theme.mFromY = (int) map.get("fromY");
            }
            if (map.containsKey("backgroundColor")) {

                // Color keys accept any value type through toString(), with white passed as the
                // fallback argument. An absent backgroundColor, by contrast, leaves the field at
                // 0.
                theme.mBackgroundColor = ColorUtils.parseColor(map.get("backgroundColor").toString(), Color.WHITE);
            }
            if (map.containsKey("textColor")) {
                theme.mTextColor = ColorUtils.parseColor(map.get("textColor").toString(), Color.WHITE);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
