/*
 * Dialog preference that stores a colour as a hex string. The colour comes from the android
 * defaultValue attribute, then from onSetInitialValue, with white as the fallback.
 * onPrepareDialogBuilder builds the dialog from a ColorWheelView seeded with the current colour
 * and a disabled field that shows its hex text. When the dialog closes with OK, onDialogClosed
 * reads the wheel's colour and saves it under the preference key if the change listener accepts
 * it.
 */
package com.nortetia.flymeTools.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortetia.util2.ColorUtils;

public class ColorPickerPreference extends DialogPreference
{
    ColorWheelView colorPicker;
    EditText hexEdit;
    int color = Color.WHITE;

    public ColorPickerPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // This parses the raw text of the attribute, with Color.WHITE as the fallback passed in.
        this.color = ColorUtils.parseColor(attrs.getAttributeValue("http://schemas.android.com/apk/res/android","defaultValue"),Color.WHITE);
    }

    public final String getColorHex() {
        return ColorUtils.toHexString(this.color);
    }
    public final void setColorHex(String hex) {
        if (hex != null) {
            // Color.parseColor throws on text it cannot read. Every failure is swallowed here, and
            // the previous colour is kept.
            try {
                this.color = Color.parseColor(hex);
            }
            catch (Throwable e)
            {
            }
        }
    }

    protected void onDialogClosed(boolean positiveResult)
    {
        if (positiveResult)
        {
            // colorPicker is created in onPrepareDialogBuilder, so this relies on the dialog
            // having been built first.
            this.color = this.colorPicker.getColor();
            String colorStr= ColorUtils.toHexString(this.color);
            // If the listener rejects the value, the field still holds the new colour but nothing
            // is written to the preferences.
            if (this.callChangeListener(colorStr))
            {
                SharedPreferences.Editor editor = this.getEditor();
                editor.putString(this.getKey(), colorStr);
                editor.commit();
            }
        }
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);

        ColorPickerChangeListener onChange = new ColorPickerChangeListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.VERTICAL);
        colorPicker = new ColorWheelView(getContext(), onChange, this.color);
        layoutParams.gravity = Gravity.CENTER;
        colorPicker.setLayoutParams(layoutParams);
        layout.addView(colorPicker);

        hexEdit = new EditText(getContext());
        hexEdit.setLayoutParams(layoutParams);
        hexEdit.setEnabled(false);
        hexEdit.setText(ColorUtils.toHexString(this.color));
        hexEdit.addTextChangedListener(new HexTextWatcher(this));
        layout.setOnClickListener(new HexInputClickListener(this));
        layout.addView(hexEdit);

        layout.setId(android.R.id.widget_frame);
        builder.setView(layout);
    }
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (restoreValue) {
            // The fallback is opaque white, the same as Color.WHITE.
            String colorText = "#FFFFFFFF";
            // If the preference does not persist, the white fallback is used even when restoring.
            if (super.shouldPersist()) {
                colorText = super.getPersistedString("#FFFFFFFF");
            }
            this.color = ColorUtils.parseColor(colorText,Color.WHITE);
        }
        else if (defaultValue != null) {
            // defaultValue is whatever onGetDefaultValue produced. When it is null, the colour set
            // in the constructor stays.
            this.color = ColorUtils.parseColor(defaultValue.toString(),Color.WHITE);
        }
    }
}
