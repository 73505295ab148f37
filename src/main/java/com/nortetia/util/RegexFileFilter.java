/*
 * Accepts a file name only when the whole name matches the pattern compiled once in the
 * constructor.
 */
package com.nortetia.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class RegexFileFilter implements FilenameFilter {
	private Pattern pattern;
	
	public RegexFileFilter(String regex) {
		pattern = Pattern.compile(regex);
	}

	@Override
	public final boolean accept(File dir, String filename) {
		// matches() requires the entire name to match, not just a substring of it.
		return pattern.matcher(filename).matches();
	}

}
