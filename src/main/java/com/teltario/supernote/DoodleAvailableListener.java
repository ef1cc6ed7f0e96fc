/*
 * Mirrors the page editor's doodle-item availability into the select buttons and a cached flag on
 * the editor utility.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class DoodleAvailableListener implements PageEditor.onDoodleItemAvailableListener {
    final EditorUiUtility host;

    DoodleAvailableListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onAvailableChange(boolean isAvailable) {
        this.host.mButtonHost.setSelectButtonsEnable(isAvailable);
        // The flag is written on every call, even when the value has not changed.
        this.host.mSelectButtonsEnabled = isAvailable;
    }
}
