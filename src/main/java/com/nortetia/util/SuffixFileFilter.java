/*
 * Accepts a file name that ends, ignoring case, with any suffix given at construction.
 */
package com.nortetia.util;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFileFilter implements FilenameFilter {
	private String[] suffixes;
	
	public SuffixFileFilter(String[] suffixes) {
		// The caller's array is kept and lowercased in place, so later changes to it affect
		// matching.
		this.suffixes = suffixes;
		for (int i = 0; i < this.suffixes.length; i++)
			this.suffixes[i] = this.suffixes[i].toLowerCase();
	}

	@Override
	public final boolean accept(File dir, String filename) {
		// With an empty suffix array no name is accepted.
		boolean result = false;
		// The file name is lowercased too, so "A.PNG" is taken.
		for (String suffix : suffixes)
			if (filename.toLowerCase().endsWith(suffix)) {
				result = true;
				break;
			}
		return result;
	}

}
