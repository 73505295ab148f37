/*
 * Dialog preference that picks an integer between a minimum and a maximum with a seek bar and
 * persists it as an int. The constructor reads the dialog message and default from android
 * attributes, and the prefix, suffix, min and max from ThemeAttrs.colorAttrs. onCreateDialogView
 * builds the message, the value label and the seek bar, and loads the stored value.
 * onBindDialogView maps that value onto the bar's 0 to 100 progress, and each progress change maps
 * it back into value and the label. On OK the value is persisted and then passed to the change
 * listener.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetia.flymeTools.ThemeAttrs;
import com.nortetia.util2.DensityUtils;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private String dialogMessage;
    private int defaultValue, value = 0;
    private SeekBar seekBar;
    private TextView valueView, messageView;

    private String prefix;
    private String suffix;

    private int minValue;
    private int maxValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs);

        suffix = typedArray.getString(3);
        prefix = typedArray.getString(2);

        // The defaults are 0 and 100. min must be below max for the progress mapping in
        // onBindDialogView to be meaningful.
        minValue = typedArray.getInt(1, 0);
        maxValue = typedArray.getInt(0, 100);

        typedArray.recycle();
    }

    public final String formatValue(int value) {
        // The text shows the persisted int; the argument is only the fallback used when nothing is
        // stored. The prefix and suffix wrap it as in onProgressChanged.
        String text = String.valueOf(getPersistedInt(value));

        if (prefix != null) {
            text = prefix + text;
        }
        if (suffix != null) {
            text = text + suffix;
        }

        return text;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The seek bar runs from 0 to 100; map the value onto that range
        float progress = 100.0F * (value - this.minValue) / (this.maxValue - this.minValue);

        // Called after onCreateDialogView, so valueView exists when this fires onProgressChanged.
        // Progress 0 is no change for a new seek bar, so the label is filled here as well.
        seekBar.setProgress((int) progress);
        onProgressChanged(seekBar, seekBar.getProgress(), false);
    }

    @Override
    protected View onCreateDialogView() {

        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        int dp3= DensityUtils.dpToPx(getContext().getResources(),3.0F);
        // The bottom padding is seven times the 3dp side padding, which is 21dp.
        layout.setPadding(dp3, dp3, dp3, dp3*7);

        messageView = new TextView(context);

        if (dialogMessage != null) {
            messageView.setText(dialogMessage);
        }

        layout.addView(messageView);

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (shouldPersist())
            value = getPersistedInt(defaultValue);

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {

            if (shouldPersist())
                persistInt(value);

            // This runs after persisting and its result is ignored, so a rejecting listener does
            // not stop the save.
            callChangeListener(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // For example, min 10, max 50 and progress 25 give 10 + round(40*25/100f) = 20. Because
        // progress moves in whole steps, a range of 0 to 1000 can only reach multiples of 10.
        value = minValue + Math.round((this.maxValue - minValue) * newValue / 100f);
        String text = String.valueOf(value);
        if (prefix != null) {
            text = prefix + text;
        }
        if (suffix != null) {
            text = text + suffix;
        }

        valueView.setText(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        if (restore) {
            // When restoring with persistence off, the value is 0, not the XML default.
            this.value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        }
        else {
            // defaultValue must be an Integer here.
            this.value = (Integer) defaultValue;
        }
    }
}
