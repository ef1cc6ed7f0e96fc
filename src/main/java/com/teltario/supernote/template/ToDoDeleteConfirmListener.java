/*
 * Positive-button handler of the delete dialog: it asks the item's to-do utility to delete the
 * entry, which is identified by the item's edit text.
 */
package com.teltario.supernote.template;

import android.content.DialogInterface;

class ToDoDeleteConfirmListener  implements DialogInterface.OnClickListener {
	ToDoDeleteConfirmListener(ToDoItem todoItem, TemplateToDoUtility parent) {
		this.parent = todoItem;
		utility = parent;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.toDoUtility.DeleteToDoItem(parent.editText);
	}
}
