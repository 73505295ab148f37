/*
 * Inflates the level_test layout and connects its seek bar to a LevelSeekBarListener that holds
 * this activity and the image's drawable.
 */
package com.nortetia.flymeTools.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nortetia.flymeTools.R;

/**
 * The screen LevelSeekBarListener belongs to: its seek bar sets the level of the clipped battery core.
 */
public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_test);
        // The drawable is read once here; if the image later gets another drawable, the listener
        // keeps the old one.
        ImageView level = (ImageView) findViewById(R.id.level_image);
        ((SeekBar) findViewById(R.id.level_seek)).setOnSeekBarChangeListener(new LevelSeekBarListener(this, level.getDrawable()));
    }
}
