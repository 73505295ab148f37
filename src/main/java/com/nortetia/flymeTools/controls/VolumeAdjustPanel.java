/*
 * Vertical panel of four VolumeSliderView rows, for the music, ring, system and call streams in
 * that order, each stored under its stream type. setup builds the rows with margins chosen by
 * isOrigin and registers a VolumeReceiver, built with this panel, for volume-change and
 * ringer-mode broadcasts. Detaching unregisters it and clears the field, attaching registers a new
 * one, and finalize unregisters one still held. The nested receiver class redraws a visible panel
 * on ringer-mode changes and updates the slider of the stream named in a volume change.
 */
package com.nortetia.flymeTools.controls;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.DensityUtils;

/**
 * 包含一组音量Slider的Panel
 */
public class VolumeAdjustPanel extends LinearLayout {
    /**
     * Same order as the stream types in setup, which indexes this array by position, so both need
     * four entries in step.
     */
    private static int[] ICON_RES = new int[] {
            R.drawable.ic_music_popup_volume_on_horizontal,
            R.drawable.ic_ring_popup_volume_on_horizontal,
            R.drawable.ic_popup_volume_on_horizontal,
            R.drawable.ic_call_popup_volume_on_horizontal
        };
    
    /**
     * Platform broadcast and extra names written out as strings.
     */
    public static String  ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    public static String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static String EXTRA_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    public static String ACTION_RINGER_MODE_CHANGED = "android.media.RINGER_MODE_CHANGED";

    /**
     * Maps each stream type to its slider; untyped, so reads cast to VolumeSliderView.
     */
    SparseArray sliders = new SparseArray();
    
    private BroadcastReceiver receiver = null;
    private IntentFilter filter;

    /**
     * With isOrigin true, sliders get 30 dp side margins and no vertical padding. With isOrigin false they get
     * 15 dp margins and 15 dp top and bottom padding. The XML constructors use true.
     */
    public VolumeAdjustPanel(Context context, Resources res, boolean isOrigin) {
        super(context);
        setup(context, res, isOrigin);
    }
    
    public VolumeAdjustPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, context.getResources(),true);
    }

    public VolumeAdjustPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, context.getResources(), true);
    }
    
    public VolumeAdjustPanel(Context context, Resources res) {
        super(context);
        setup(context, res, true);
    }
    
    private void setup(Context context, Resources res, boolean isOrigin) {
        setOrientation(LinearLayout.VERTICAL);

        int[] streamTypes = new int[] {
                AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_RING,
                AudioManager.STREAM_SYSTEM,
                AudioManager.STREAM_VOICE_CALL,
        };

        for (int i = 0; i < streamTypes.length; i++) {
            Drawable icon = res.getDrawable(ICON_RES[i]);
            VolumeSliderView slider = new VolumeSliderView(context, icon, streamTypes[i], isOrigin);

            // Each slider spans the width with 5 dp above and below.
            LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtils.dpToPx(context, 5);
            lp.bottomMargin = DensityUtils.dpToPx(context, 5);
            lp.leftMargin = DensityUtils.dpToPx(context, isOrigin ? 30 : 15);
            lp.rightMargin = DensityUtils.dpToPx(context, isOrigin ? 30 : 15);
            slider.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(slider, lp);

            sliders.put(streamTypes[i], slider);
        }
        
        if(!isOrigin)
        	setPadding(0, DensityUtils.dpToPx(context, 15), 0, DensityUtils.dpToPx(context, 15));
        
        // Kept in a field so onAttachedToWindow can register a new receiver with the same actions.
        filter = new IntentFilter();
        
        filter.addAction(ACTION_VOLUME_CHANGED);
        filter.addAction(ACTION_RINGER_MODE_CHANGED);
        
        receiver = new com.nortetia.flymeTools.controls.VolumeReceiver(this);
        	
        // Registered at construction, before any attach; onAttachedToWindow registers only while
        // receiver is null, so this one is not registered twice.
        context.registerReceiver(receiver, filter);
    }
    
    
	private class VolumeReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Below Jelly Bean a ringer-mode intent falls through to the stream lookup; without a
			// stream-type extra it gets -1, which finds no slider.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
				intent.getAction().equals(ACTION_RINGER_MODE_CHANGED)) {
				
				if (VolumeAdjustPanel.this.getVisibility() == View.VISIBLE) {
					VolumeAdjustPanel.this.invalidate();
				}
				return;
			}		
			
			int streamType = intent.getIntExtra(EXTRA_STREAM_TYPE, -1);
			
			// get with a null default gives null for an unknown type, such as -1.
			VolumeSliderView vsv = (VolumeSliderView)sliders.get(streamType, null);
			
			if (vsv != null) {
				// A visible panel just redraws the slider. Otherwise the slider takes the new
				// volume, so it shows right when the panel opens.
				if (VolumeAdjustPanel.this.getVisibility() == View.VISIBLE) {
					vsv.invalidate();
				} else {
					vsv.updateVolume();
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A receiver let go at detach is registered again.
		if (receiver == null) {
			receiver = new com.nortetia.flymeTools.controls.VolumeReceiver(this);
			getContext().registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			// Nulling the field lets onAttachedToWindow register again and keeps finalize from
			// unregistering a second time.
			receiver = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		// A panel never attached still holds the receiver it registered when built.
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
		}
		super.finalize();
	}
	
}
