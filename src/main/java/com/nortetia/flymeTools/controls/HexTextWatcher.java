/*
 * Checks the hex field after each edit. If the text is a full eight-digit hex color, it stores
 * that as the preference color and moves the wheel's swatch to it. Partial or malformed text is
 * ignored, so the last valid color stays.
 */
package com.nortetia.flymeTools.controls;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.nortetia.util2.ColorUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HexTextWatcher implements TextWatcher {
    final ColorPickerPreference preference;

    HexTextWatcher(ColorPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String hexColor = editable.toString();
        // A missing '#' is added, so "80FF0000" and "#80FF0000" both match. A '#' anywhere else
        // makes the full match fail.
        if (hexColor.indexOf('#') == -1)
            hexColor = "#" + hexColor;
        Pattern pattern = Pattern.compile("#[0-9a-fA-F]{8}");
        Matcher matcher = pattern.matcher(hexColor);
        if (matcher.matches()) {
            hexColor = hexColor.toUpperCase();
            // The regex has already validated the text, so the white fallback is not expected to
            // be used here.
            this.preference.color = ColorUtils.parseColor(hexColor, Color.WHITE);
            this.preference.colorPicker.setColor(this.preference.color);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
                                        int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
                                    int before, int count) {
    }
}
