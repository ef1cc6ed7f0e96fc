/*
 * Negative-button handler for a to-do item's delete dialog; it holds the item and its utility but
 * never changes either.
 */
package com.teltario.supernote.template;

import android.content.DialogInterface;

class ToDoDeleteCancelListener  implements DialogInterface.OnClickListener {
	ToDoDeleteCancelListener(ToDoItem todoItem, TemplateToDoUtility parent) {
		this.parent = todoItem;
		utility = parent;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling only closes the dialog.
	}
}
