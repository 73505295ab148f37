/*
 * Panel showing free and total memory, in MB, as one line of white 14 sp text at its bottom
 * centre, with an optional fan ClearMemoryButton centred above it. The building constructor reads
 * the total once from MemInfo and calls refreshMemory, which reads free memory from
 * ActivityManager, fills the memory_format string with free then total, and posts a
 * MemoryPanelRefreshTask for five seconds later. Detaching clears the handler's queue; attaching
 * clears it and refreshes at once.
 */
package com.nortetia.flymeTools.controls;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.MemInfo;

public class MemoryPanel extends RelativeLayout {

	private TextView memoryText;
	private ClearMemoryButton fan;
	private Handler handler;
	private String format;
	private int totalMemory;

	public MemoryPanel(Context context, Resources res, boolean hideFan) {
		super(context);
		setPadding(0, 0, 0, DensityUtils.dpToPx(context, 10));
		
		memoryText = new TextView(context);
		
		// A generated id lets the fan below be placed ABOVE this text by id.
		memoryText.setId(View.generateViewId());
        
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		memoryText.setLayoutParams(textParams);
		addView(memoryText);
		
		memoryText.setTextColor(Color.WHITE);
		memoryText.setTextSize(14f);
		format = res.getString(R.string.memory_format);
		handler = new Handler();
        
		// MemTotal is in kB: divided by 1024 and rounded to the nearest MB. For example, 2,000,000 kB
		// becomes 1953.1, which rounds to 1953.
		totalMemory = (int)(MemInfo.getTotalMemory() / 1024.0 + 0.5);
        
		// With hideFan the fan stays null, and setFanMode then does nothing.
		if (!hideFan) {
			fan = new ClearMemoryButton(context);
			
			Bitmap fanBitmap = ((BitmapDrawable)res.getDrawable(R.drawable.fengshan))
					.getBitmap();
			
			fan.setImageBitmap(fanBitmap);
			
			RelativeLayout.LayoutParams fanParams = new RelativeLayout.LayoutParams(
					DensityUtils.dpToPx(context, 42),
					DensityUtils.dpToPx(context, 42));
			
			fanParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			fanParams.addRule(RelativeLayout.ABOVE, memoryText.getId());
			fanParams.bottomMargin = DensityUtils.dpToPx(context, 10);
			fan.setLayoutParams(fanParams);
			addView(fan);
		}
		
		refreshMemory();
	}

	/**
	 * XML construction creates no text, handler or format; with handler null the attach and detach
	 * overrides skip their work.
	 */
	public MemoryPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemoryPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void refreshMemory() {
        ActivityManager activityManager = (ActivityManager)getContext()
        		.getSystemService(Context.ACTIVITY_SERVICE);
        
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // availMem is in bytes: integer division gives kB, then division by 1024.0 gives MB with
        // the fraction cut by the cast, so 1,572,864,000 bytes gives 1500.
        int avail = (int)(info.availMem / 1024 / 1024.0);
        memoryText.setText(String.format(format, avail, totalMemory));
        // Posted on the panel's handler, where the detach and attach overrides can clear it.
        handler.postDelayed(new MemoryPanelRefreshTask(this), 5000);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The refresh stopped at detach starts again; the pending one is dropped first.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			refreshMemory();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler != null) {
			// The null token removes every pending callback and message on this handler, the
			// queued refresh included.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	public final void setTextColor(int color) {
		memoryText.setTextColor(color);
	}
	
	public final void setFanMode(ClearListener listener) {
		if (fan != null)
			fan.setListener(listener);
	}
}
