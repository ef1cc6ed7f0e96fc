/*
 * Runnable that loads the template data, focuses the page editor's note text field and makes it
 * the current edit text. It then binds the activity's note page to the editor UI.
 */
package com.teltario.supernote;

import com.teltario.supernote.editable.NoteEditText;

final class LoadTemplateRunnable implements Runnable {

	final EditorActivity activity;

	LoadTemplateRunnable(final EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	@Override
	public void run() {
		activity.loadTemplateData();
		final NoteEditText edittext = activity.mEditorUiUtility.getPageEditor()
				.getNoteEditText();
		edittext.requestFocus();
		activity.mEditorUiUtility.getPageEditor().setmCurrentEditText(edittext);
		activity.mEditorUiUtility.bindNotePage(activity.mNotePage);
	}
}
