/*
 * Runnable that asks the current page editor to copy its selected text again.
 */
package com.teltario.supernote;

class CopySelectionRunnable implements Runnable {
	final EditorActivity activity;

	CopySelectionRunnable(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	@Override
	public void run() {
		activity.mEditorUiUtility.getPageEditor().recopyTheSelectionText();
	}
}
