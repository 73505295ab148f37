/*
 * Converts names character by character with pinyin4j. The output format is set once in the static
 * block to upper-case readings without tones; all other format options keep the library's
 * defaults.
 */
package com.nortetia.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The sort key of a name: each Chinese character as its first upper-case pinyin reading without
 * tone, every other character upper-cased.
 */
public final class PinyinUtil {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	private PinyinUtil() {
	}

	public static String toPinyin(String text) {
		StringBuilder pinyin = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, so those take the
				// upper-case branch, and so does a format exception, which is only logged. A
				// character with several readings uses the first one; for example, "a微信" gives
				// "AWEIXIN".
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				pinyin.append(readings[0]);
			} else {
				pinyin.append(Character.toUpperCase(c));
			}
		}
		return pinyin.toString();
	}
}
