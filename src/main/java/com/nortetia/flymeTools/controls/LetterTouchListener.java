/*
 * Callback through which an index bar reports touched letters to its list.
 */
package com.nortetia.flymeTools.controls;

public interface LetterTouchListener {

	/**
	 * Receives the side bar letter that was touched.
	 */
	void onLetterTouched(String letter);
}
