/*
 * Keeps the undo buttons for note, doodle and box editing in line with whether the editor's undo
 * stacks have entries, with one callback per stack.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.PageEditor;

class UndoStackListener implements PageEditor.onUndoStackAvailableListener {
    final EditorUiUtility host;

    UndoStackListener(EditorUiUtility editorUiUtility) {
        this.host = editorUiUtility;
    }

    @Override
    public void onNoteUndoStackAvailableChange(boolean isAvailable) {
        // The host caches the last value, so the button host is called only when availability
        // actually changes. Repeated notifications with the same value do nothing.
        if (this.host.mNoteUndoEnabled != isAvailable) {
            this.host.mButtonHost.setNoteUndoButtonsEnable(isAvailable);
            this.host.mNoteUndoEnabled = isAvailable;
        }
    }

    @Override
    public void onDoodleUndoStackAvailableChange(boolean isAvailable) {
        if (this.host.mDoodleUndoEnabled != isAvailable) {
            this.host.mButtonHost.setDoodleUndoButtonsEnable(isAvailable);
            this.host.mDoodleUndoEnabled = isAvailable;
        }
    }

    @Override
    public void onBoxUndoStackAvailableChange(boolean isAvailable) {
        if (this.host.mBoxUndoEnabled != isAvailable) {
            this.host.mButtonHost.setBoxUndoButtonsEnable(isAvailable);
            this.host.mBoxUndoEnabled = isAvailable;
        }
    }
}
