/*
 * Static, stateless helpers; most of them turn bad or missing input into a default, false or null
 * instead of throwing.
 */
package com.nortetia.util2;

import android.view.Gravity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Null-safe string helpers, number parsing with a default, the battery pattern and gravity names
 * the status bar settings store, and the MD5 digest the licence, purchase and device checks use.
 */
public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Two nulls are not equal: a missing stored value never matches a failed computation.
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 != null && str1.equals(str2);
	}

	/**
	 * Any parse failure, including null or "12a", returns defaultValue.
	 */
	public static int parseInt(String value, int defaultValue) {
		try {
			// Integer.parseInt throws NumberFormatException, also for null and for surrounding
			// spaces; either way the default is returned.
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static float parseFloat(String value, float defaultValue) {
		try {
			// Float.parseFloat trims spaces but throws NullPointerException for null, which this
			// catch also turns into the default.
			return Float.parseFloat(value);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * True when the list value is the one that stands for true.
	 */
	public static boolean parseBoolean(String value, String trueValue) {
		// trueValue goes first, so a null trueValue gives false even when value is also null.
		return isEqual(trueValue, value);
	}

	/**
	 * "left", "right", "top" or "bottom" to its Gravity; anything else is Gravity.NO_GRAVITY.
	 */
	public static int parseGravity(String name) {
		// Matching is case-sensitive: "Left" gives NO_GRAVITY.
		if ("left".equals(name)) {
			return Gravity.LEFT;
		}
		if ("right".equals(name)) {
			return Gravity.RIGHT;
		}
		if ("top".equals(name)) {
			return Gravity.TOP;
		}
		if ("bottom".equals(name)) {
			return Gravity.BOTTOM;
		}
		return Gravity.NO_GRAVITY;
	}

	/**
	 * A user's battery pattern, where "%d" stands for the level, to a format string for one int:
	 * every other "%" is escaped. Null for an empty pattern.
	 */
	public static String normalizeFormat(String pattern) {
		if (isEmpty(pattern)) {
			return null;
		}
		StringBuilder format = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// For example, "Lv %d%" becomes "Lv %d%%", and "%%d" becomes "%%%d" because the first
			// '%' is followed by another '%', not by 'd'.
			if (c == '%' && i + 1 < pattern.length() && pattern.charAt(i + 1) == 'd') {
				format.append("%d");
				i++;
			} else if (c == '%') {
				format.append("%%");
			} else {
				format.append(c);
			}
		}
		return format.toString();
	}

	/**
	 * True when the converted pattern of a non-empty original shows a level of 100.
	 */
	public static boolean checkFormat(String format, String original) {
		if (isEmpty(original) || isEmpty(format)) {
			return false;
		}
		try {
			// A format without %d prints no 100 unless its literal text holds one; a second %d or
			// another conversion throws and gives false. original is only tested for emptiness.
			return String.format(format, 100).contains("100");
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static String join(Object[] items, String separator) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				joined.append(separator);
			}
			// A null element is appended as the text "null"; a null array throws
			// NullPointerException.
			joined.append(items[i]);
		}
		return joined.toString();
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 upper-case hex digits; null for null.
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Java requires every platform to provide both UTF-8 and MD5, so the catch is not
			// reached in practice.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as FF rather than as a
				// negative value.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Mixes a string's characters into the seed.
	 */
	public static int hashWithSeed(String text, int seed) {
		int h = seed;
		for (int i = 0; i < text.length(); i++) {
			// Each char is XORed in, then the whole value is multiplied, wrapping in 32 bits; the
			// final shifted XOR folds the high half into the low half. A null text throws
			// NullPointerException.
			h ^= text.charAt(i);
			h *= 0x01000193;
		}
		h ^= h >>> 16;
		return h;
	}
}
