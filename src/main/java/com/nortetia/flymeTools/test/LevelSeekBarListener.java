/*
 * Drives a Drawable's level from a SeekBar; touch start and stop are ignored.
 */
package com.nortetia.flymeTools.test;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

final class LevelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TestActivity activity;
    final Drawable drawable;

    LevelSeekBarListener(TestActivity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Drawable levels run from 0 to 10000, so progress is scaled by 100; for example progress
        // 37 gives level 3700 and 100 gives the maximum.
        drawable.setLevel(progress * 100);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
