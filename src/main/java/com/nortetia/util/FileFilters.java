/*
 * Shared static name filters for images, XML and text files, each matched against the file name's
 * lowercased suffix by SuffixFileFilter.
 */
package com.nortetia.util;

/**
 * 文件过滤器
 */
public final class FileFilters {
	// 图片过滤器
	public static SuffixFileFilter imageFilter = new SuffixFileFilter(new String[] { ".png", ".jpg", ".bmp" });
	public static SuffixFileFilter xmlFilter = new SuffixFileFilter(new String[] { ".xml" });
	public static SuffixFileFilter textFilter = new SuffixFileFilter(new String[] { ".txt" });
}
