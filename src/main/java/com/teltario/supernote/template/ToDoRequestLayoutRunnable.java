package com.teltario.supernote.template;

/**
 * Relayouts the item's text after stored content has been loaded into it.
 */
class ToDoRequestLayoutRunnable implements Runnable {
	ToDoRequestLayoutRunnable(ToDoItem parent, TemplateToDoUtility parent2) {
		super();
		this.parent = parent;
		utility = parent2;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;

	@Override
	public void run() {
		parent.editText.requestLayout();
	}
}
