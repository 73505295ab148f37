/*
 * Accepts only directories named as one of the resolver's four density buckets or matching its
 * drawable-<n>dpi pattern.
 */
package com.nortetia.util2;

import java.io.File;
import java.io.FileFilter;

public final class DrawableDirFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		return file.isDirectory() && (DrawableDirResolver.dpiByFolderName.containsKey(file.getName()) || DrawableDirResolver.folderPattern.matcher(file.getName()).find());
	}
}
