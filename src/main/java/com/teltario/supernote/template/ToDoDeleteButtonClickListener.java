package com.teltario.supernote.template;

import android.app.Dialog;
import android.view.View;

/**
 * Shows the confirm dialog; nothing is deleted unless the user confirms.
 */
class ToDoDeleteButtonClickListener implements View.OnClickListener {
	ToDoDeleteButtonClickListener(ToDoItem todoItem, TemplateToDoUtility parent, Dialog dialog) {
		this.parent = todoItem;
		utility = parent;
		this.dialog = dialog;
	}

	final ToDoItem parent;
	final TemplateToDoUtility utility;
	final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.show();
	}
}
