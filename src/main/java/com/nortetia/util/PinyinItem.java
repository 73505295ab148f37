/*
 * Named entry that recomputes a pinyin sort key and a one-letter section letter whenever its name
 * changes.
 */
package com.nortetia.util;

import com.nortetia.lib.sort.SortItem;
import com.nortetia.util2.StringUtils;

public class PinyinItem implements SortItem {// 拼音类
	// 名称
	private String name;
	// 分组字母
	private String sectionLetter;
	// 拼音
	private String pinyin;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		// An unchanged name skips recomputation. For example, pinyin "Zhang" gives section "Z". An
		// empty name keeps the previous pinyin and gets "#".
		if (!StringUtils.isEqual(name, this.name)) {
			this.name = name;
			if (StringUtils.isNotEmpty(name)) {
				// 名称不等于空时才转拼音
				this.pinyin = PinyinUtil.toPinyin(this.name);
				// 截取拼音首字母
				if (this.pinyin.length() > 0) {
					// 大写字母判断
					char letter = this.pinyin.charAt(0);
					// Only uppercase A–Z start a letter section; any other first character falls
					// through to "#".
					if (letter >= 'A' && letter <= 'Z') {
						this.sectionLetter = String.valueOf(letter);
						return;
					}
				}
			}
			this.sectionLetter = "#";
		}
	}

	public final String getPinyin() {
		return this.pinyin;
	}

	@Override
	public final String getSortKey() {
		return getPinyin();
	}

	public final String getSection() {
		return this.sectionLetter;
	}
}
