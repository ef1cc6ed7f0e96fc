/*
 * Relays bold-mode changes reported by the page editor to the toolbar's bold button.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class BoldChangeListener implements PageEditor.onEditorBoldChangeListener {
    final EditorUiUtility host;

    BoldChangeListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onBoldChange(int boldMode) {
        // The mode value is passed to the button host unchanged.
        this.host.mButtonHost.setBoldButton(boldMode);
    }
}
