/*
 * Applies the seek bar position to the stream only when the user lifts the finger. It maps
 * progress 0..100 to 0..maxVolume, truncating.
 */
package com.nortetia.flymeTools.controls;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeSliderView slider;

    VolumeSeekListener(VolumeSliderView slider) {
        this.slider = slider;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // E.g. progress 50 with a maximum of 15 gives (int) 7.5 = 7. Flags 0 means no system UI or
        // sound accompanies the change.
        int newVolume = (int) (seekBar.getProgress() / 100.0 * slider.maxVolume);
        slider.audioManager.setStreamVolume(slider.streamType, newVolume, 0);
    }
}
