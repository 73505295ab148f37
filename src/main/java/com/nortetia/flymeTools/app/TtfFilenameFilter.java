/*
 * Accepts file names that end in ".ttf" in any letter case and rejects null or empty names.
 * AppDropActivity uses it to list the font files shown in its popup.
 */
package com.nortetia.flymeTools.app;

import com.nortetia.util2.StringUtils;

import java.io.File;
import java.io.FilenameFilter;

final class TtfFilenameFilter implements FilenameFilter {

    final AppDropActivity activity;


    TtfFilenameFilter(final AppDropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return StringUtils.isNotEmpty(filename) && filename.toLowerCase().endsWith(".ttf");
    }

}
