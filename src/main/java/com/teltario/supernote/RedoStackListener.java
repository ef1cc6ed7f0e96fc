/*
 * Keeps the redo buttons for note, doodle and box editing in line with whether the editor's redo
 * stacks have entries, with one callback per stack.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class RedoStackListener implements PageEditor.onRedoStackAvailableListener {
    final EditorUiUtility host;

    RedoStackListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onNoteRedoStackAvailableChange(boolean isAvailable) {
        // The host caches the last value, so the button host is called only when availability
        // actually changes. Repeated notifications with the same value do nothing.
        if (this.host.mNoteRedoEnabled != isAvailable) {
            this.host.mButtonHost.setNoteRedoButtonsEnable(isAvailable);
            this.host.mNoteRedoEnabled = isAvailable;
        }
    }

    @Override
    public void onDoodleRedoStackAvailableChange(boolean isAvailable) {
        if (this.host.mDoodleRedoEnabled != isAvailable) {
            this.host.mButtonHost.setDoodleRedoButtonsEnable(isAvailable);
            this.host.mDoodleRedoEnabled = isAvailable;
        }
    }

    @Override
    public void onBoxRedoStackAvailableChange(boolean isAvailable) {
        if (this.host.mBoxRedoEnabled != isAvailable) {
            this.host.mButtonHost.setBoxRedoButtonsEnable(isAvailable);
            this.host.mBoxRedoEnabled = isAvailable;
        }
    }
}
