/*
 * Runnable that requests focus for the given to-do title edit text when it runs.
 */
package com.teltario.supernote.template;

class ToDoTitleFocusRunnable implements Runnable {
	ToDoTitleFocusRunnable(TemplateToDoTitleEditText parent) {
		editText = parent;
	}

	final TemplateToDoTitleEditText editText;

	@Override
	public void run() {
		editText.requestFocus();
	}
}
