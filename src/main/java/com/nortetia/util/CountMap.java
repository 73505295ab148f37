/*
 * Raw HashMap whose countOf reads a key's stored Integer count, giving 0 when the key is absent.
 */
package com.nortetia.util;

import java.util.HashMap;

public final class CountMap extends HashMap {
	public final int countOf(Object key) {
		return get(key) == null ? 0 : ((Integer) get(key)).intValue();
	}
}
