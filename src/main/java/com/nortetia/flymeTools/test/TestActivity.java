package com.nortetia.flymeTools.test;

import android.app.Activity;

/**
 * The screen LevelSeekBarListener belongs to.
 */
public class TestActivity extends Activity {
}
