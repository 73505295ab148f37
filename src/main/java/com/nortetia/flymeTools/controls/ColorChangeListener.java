package com.nortetia.flymeTools.controls;

public interface ColorChangeListener {
    /**
     * closePicker true means the user released on the center swatch and the picker should close.
     */
    void onColorChanged(int color, boolean closePicker);
}
