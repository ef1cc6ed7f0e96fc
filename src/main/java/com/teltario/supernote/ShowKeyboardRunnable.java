/*
 * Runnable that shows the soft keyboard through the activity's editor UI utility.
 */
package com.teltario.supernote;

final class ShowKeyboardRunnable implements Runnable {
	final EditorActivity activity;

	ShowKeyboardRunnable(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void run() {
		activity.mEditorUiUtility.showSoftKeyboard();
	}
}
