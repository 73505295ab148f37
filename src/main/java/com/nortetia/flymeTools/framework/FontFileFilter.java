/*
 * FilenameFilter that keeps non-empty names ending in .ttf in any letter case, so Sans.TTF passes
 * and Sans.otf does not; the directory argument is ignored.
 */
package com.nortetia.flymeTools.framework;

import com.nortetia.util2.StringUtils;

import java.io.File;
import java.io.FilenameFilter;

final class FontFileFilter
        implements FilenameFilter
{
    final FrameworkSettingFragment fragment;

    FontFileFilter(FrameworkSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return StringUtils.isNotEmpty(name) && name.toLowerCase().endsWith(".ttf");
    }
}
