/*
 * Runnable that appends a to-do item with the given checked state and text. It goes through the
 * current page editor's template to-do utility and passes false as the first argument.
 */
package com.teltario.supernote;

final class AddTodoItemRunnable implements Runnable {

	final EditorActivity activity;
	final boolean checked;
	final CharSequence text;

	AddTodoItemRunnable(EditorActivity editorActivity, boolean checked,
			CharSequence text) {
		this.activity = editorActivity;
		this.checked = checked;
		this.text = text;
	}

	@Override
	public void run() {
		activity.mEditorUiUtility.getPageEditor().getTemplateUtility()
				.geTemplateToDoUtility()
				.AddNewTodoItem(false, checked, text, null);
	}
}
