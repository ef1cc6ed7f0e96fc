package com.teltario.supernote.template;

/**
 * Handles focus loss on an item's text by posting deletion through DeleteToDoItem.
 */
class ToDoFocusLostListener implements TemplateToDoUtility.onFocusLostListener {
	ToDoFocusLostListener(ToDoItem parent, TemplateToDoUtility parent2) {
		super();
		this.parent = parent;
		utility = parent2;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;

	@Override
	public void onFocusLost(TemplateToDoEditText editText) {
		// Posting defers DeleteToDoItem until this focus-change call has returned.
		parent.toDoUtility.handler.post(new ToDoDeleteRunnable(this, editText));
	}
}
