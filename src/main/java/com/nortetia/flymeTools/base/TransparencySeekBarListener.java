/*
 * Previews the background opacity while the user drags and saves it when the drag ends.
 */
package com.nortetia.flymeTools.base;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class TransparencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BgSettingActivity activity;

    TransparencySeekBarListener(BgSettingActivity activity){
        this.activity=activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the preview, so the setProgress call in onCreate does not.
        if (fromUser){
            activity.pictureView.setImageAlpha((int) ((double)progress/100.0*255));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 0–100 is saved as alpha 0–255 under the subclass's key, e.g. 80 becomes 204;
        // apply writes it in the background.
        int alpha=(int)((double)seekBar.getProgress()/100.0*255);
        SharedPreferences.Editor editor=activity.prefs.edit();
        editor.putInt(activity.prefKey, alpha);
        editor.apply();


    }
}
