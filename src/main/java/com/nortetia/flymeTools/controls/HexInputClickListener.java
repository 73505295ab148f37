/*
 * On click, hides the soft keyboard for the clicked view's window. It then overwrites the
 * preference's hex field with the wheel's current color, as formatted by ColorUtils.toHexString.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nortetia.util2.ColorUtils;

final class HexInputClickListener implements View.OnClickListener {
    final ColorPickerPreference preference;

    HexInputClickListener(ColorPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        InputMethodManager inputManager = (InputMethodManager) this.preference.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.preference.hexEdit.setText(ColorUtils.toHexString((this.preference.colorPicker.getColor())));
    }
}
