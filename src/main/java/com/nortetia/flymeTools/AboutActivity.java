/*
 * Loads the bundled about page into a WebView and copies every touch to a GestureDetector whose
 * AboutTapListener receives this activity, so the listener can count taps in tapCount.
 */
package com.nortetia.flymeTools;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The about page, from assets/about_app.html. Taps are counted for AboutTapListener.
 */
public class AboutActivity extends Activity {
	int tapCount = 0;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);
		WebView page = new WebView(this);
		setContentView(page);
		page.loadUrl("file:///android_asset/about_app.html");
		detector = new GestureDetector(this, new AboutTapListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector only watches: the event still goes through super, so the WebView scrolls
		// and follows links as usual.
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
