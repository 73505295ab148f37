/*
 * A row with an icon and a seek bar for one audio stream; the bar shows the volume as a percentage
 * of the stream's maximum. The maximum and current volume are read from AudioManager at
 * construction. VolumeSeekListener writes user changes back, and updateVolume or setVolume refresh
 * the bar from outside. Unless isOrigin is set, the bar drawables are tinted and the icon is
 * multiplied with gray.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.DrawableLoader;

public final class VolumeSliderView extends LinearLayout {

    /**
     * Package-visible, like maxVolume and audioManager, so VolumeSeekListener can set the stream
     * volume.
     */
    int streamType = 0;
    int maxVolume;
    AudioManager audioManager;
    private ImageView icon;
    /**
     * Last known volume in stream steps, not percent.
     */
    private int volume;
    private SeekBar seekBar;
    /**
     * Multiplied into the bar drawables when isOrigin is false.
     */
    private int tint = ColorUtils.parseColor("#FF31A4E5", Color.WHITE);

    /**
     * 音量调节滑动条
     *
     * @param context           上下文
     * @param drawable          滑动条前的图标
     * @param streamType        流类型
     * @param isOrigin          是否使用原生样式
     */
    public VolumeSliderView(Context context, Drawable drawable, int streamType, boolean isOrigin) {
        super(context);
        this.streamType = streamType;

        // 喇叭icon
        icon = new ImageView(context);
        icon.setImageDrawable(drawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dpToPx(context, 2);
        params.leftMargin = DensityUtils.dpToPx(context, 2);
        addView(icon, params);

        seekBar = new SeekBar(context);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The indeterminate drawable and the progress drawable come from the same resource name,
        // through two separate loads.
        Drawable progressDrawableWhite = this.loadDrawable(context.getResources(), "mz_scrubber_progress_horizontal_white", isOrigin);
        if (progressDrawableWhite != null)
            seekBar.setIndeterminateDrawable(progressDrawableWhite);

        Drawable progressDrawableVideo = this.loadDrawable(context.getResources(), "mz_scrubber_progress_horizontal_white", isOrigin);
        if (progressDrawableVideo != null)
            seekBar.setProgressDrawable(progressDrawableVideo);

        Drawable progressDrawablePrimary = this.loadDrawable(context.getResources(), "mz_scrubber_control_selector_white", isOrigin);
        if (progressDrawablePrimary != null)
            seekBar.setThumb(progressDrawablePrimary);

        if (!isOrigin)
            icon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        seekBarParams.weight = 1f;
        addView(seekBar, seekBarParams);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(streamType);
        volume = audioManager.getStreamVolume(streamType);
        // Progress is a percent of the maximum; e.g. volume 7 of 15 gives (int) 46.67 = 46.
        seekBar.setProgress((int) (volume * 100.0 / maxVolume));
        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }

    /**
     * Looks the drawable up by name in the android package. Callers skip a null result and keep
     * the seek bar's default. For the tinted style, a new instance is made from the constant state
     * before the filter is set, so the filter goes on that copy.
     */
    private Drawable loadDrawable(Resources resources, String name, boolean isOrigin) {
        Drawable drawable = DrawableLoader.loadDrawable(resources, name, "android");
        if (drawable != null && !isOrigin) {
            drawable = drawable.getConstantState().newDrawable();
            drawable.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * Rereads the stream from AudioManager, as the ringer-mode broadcast requires.
     */
    public final void updateVolume() {
        this.volume = this.audioManager.getStreamVolume(this.streamType);
        this.seekBar.setProgress((int) (this.volume * 100.0 / this.maxVolume));
    }

    /**
     * Takes a value in stream steps and only moves the bar; the system volume is left as it is.
     */
    public final void setVolume(int value) {
        this.volume = value;
        this.seekBar.setProgress((int) (this.volume * 100.0 / this.maxVolume));
    }
}
