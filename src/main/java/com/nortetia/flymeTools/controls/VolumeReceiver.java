/*
 * Keeps the panel's sliders in step with volume broadcasts. A volume change moves the slider for
 * that stream to the sent value. A ringer mode change makes every slider reread its stream volume.
 * Streams without a slider are ignored.
 */
package com.nortetia.flymeTools.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VolumeReceiver extends BroadcastReceiver {
    final VolumeAdjustPanel panel;

    VolumeReceiver(VolumeAdjustPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(VolumeAdjustPanel.ACTION_VOLUME_CHANGED)) {
            // A missing extra reads as 0, so such an intent targets stream 0's slider if one
            // exists.
            int streamType = intent.getIntExtra(VolumeAdjustPanel.EXTRA_STREAM_TYPE, 0);
            if (panel.sliders.indexOfKey(streamType) >= 0) {
                int streamValue = intent.getIntExtra(VolumeAdjustPanel.EXTRA_STREAM_VALUE, 0);
                ((VolumeSliderView) panel.sliders.get(streamType)).setVolume(streamValue);
            }
        } else if (intent.getAction().equals(VolumeAdjustPanel.ACTION_RINGER_MODE_CHANGED)) {
            for (int index = 0; index < panel.sliders.size(); index++) {
                int keyAt = panel.sliders.keyAt(index);
                ((VolumeSliderView) panel.sliders.get(keyAt)).updateVolume();
            }
        }
    }
}
