package com.nortetia.util;

import java.util.Comparator;

public final class SectionComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		PinyinItem a = (PinyinItem) o1;
		PinyinItem b = (PinyinItem) o2;
		// "@" sorts before every other section, and "#" sorts after every other section. All
		// remaining sections use plain string order, and two items of one section are equal.
		if (a.getSection().equals(b.getSection()))
			return 0;
		else if (a.getSection().equals("@") || b.getSection().equals("#"))
			return -1;
		else if (a.getSection().equals("#") || b.getSection().equals("@"))
			return 1;
		else
			return a.getSection().compareTo(b.getSection());
	}
}
