/*
 * Relays color changes reported by the page editor to the toolbar's color button.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class ColorChangeListener implements PageEditor.onEditorColorChangeListener {
    final EditorUiUtility host;

    ColorChangeListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onColorChange(int color) {
        // The color int is handed to the button host unchanged.
        this.host.mButtonHost.setColorButton(color);
    }
}
