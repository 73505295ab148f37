/*
 * Bridges the color wheel to ColorPickerPreference. Each change stores the color and writes it as
 * hex into the edit field. A release on the center swatch also commits through
 * onDialogClosed(true) and dismisses the dialog.
 */
package com.nortetia.flymeTools.controls;

import com.nortetia.util2.ColorUtils;

final class ColorPickerChangeListener implements ColorChangeListener {
    final ColorPickerPreference preference;

    ColorPickerChangeListener(ColorPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onColorChanged(int color, boolean closePicker) {
        preference.color = color;
        preference.hexEdit.setEnabled(true);
        preference.hexEdit.setText(ColorUtils.toHexString(this.preference.color));
        if (closePicker) {
            this.preference.onDialogClosed(true);
            this.preference.getDialog().dismiss();
        }
    }
}
