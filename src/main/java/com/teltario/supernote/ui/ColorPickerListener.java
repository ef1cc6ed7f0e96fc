package com.teltario.supernote.ui;

/**
 * Told the colour under the finger of a colour picker.
 */
public interface ColorPickerListener {
    void onColorSelected(int color);
}
