/*
 * Moves the preview fill's level live as the seek bar slides, at progress times 100 (50 gives
 * 5000). It edits layer 1 in place instead of rebuilding; updateBatteryLayers re-reads the
 * progress on later rebuilds.
 */
package com.nortetia.flymeTools.statusbar;

import android.widget.SeekBar;

final class LevelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BatteryFixed activity;

    LevelSeekListener(final BatteryFixed batteryFixed) {
        activity = batteryFixed;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.batteryLayers.getDrawable(1).setLevel(progress * 100);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
