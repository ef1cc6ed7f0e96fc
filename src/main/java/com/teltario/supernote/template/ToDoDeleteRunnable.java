package com.teltario.supernote.template;

/**
 * Runs the deferred DeleteToDoItem for the edit text that lost focus.
 */
class ToDoDeleteRunnable  implements Runnable {
	ToDoDeleteRunnable(ToDoFocusLostListener parent, TemplateToDoEditText editText) {
		this.parent = parent;
		this.editText = editText;
	}

	final ToDoFocusLostListener parent;
	final TemplateToDoEditText editText;

	@Override
	public void run() {
		parent.parent.toDoUtility.DeleteToDoItem(editText);
	}
}
