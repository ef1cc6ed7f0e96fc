/*
 * Click handler on a to-do item's priority button; it passes the clicked view to
 * preparePriorityWindow on the item's to-do utility.
 */
package com.teltario.supernote.template;

import android.view.View;

class ToDoPriorityButtonClickListener implements View.OnClickListener {
	ToDoPriorityButtonClickListener(ToDoItem parent, TemplateToDoUtility parent2) {
		super();
		this.parent = parent;
		utility = parent2;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;

	@Override
	public void onClick(View v) {
		parent.toDoUtility.preparePriorityWindow(v);
	}
}
