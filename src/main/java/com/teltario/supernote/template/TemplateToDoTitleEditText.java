package com.teltario.supernote.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The entry line of a to-do page: Enter turns what was typed into a new row.
 */
public class TemplateToDoTitleEditText extends TemplateEditText {
	TemplateToDoUtility todoUtility;
	boolean isFocusLost = false;

	public TemplateToDoTitleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection target = super.onCreateInputConnection(outAttrs);
		return target == null ? null : new ToDoTitleInputConnection(this, target, true);
	}

	/**
	 * Adds the typed text as a row and empties the line. When rows were there already the new one
	 * may take the focus, so the line takes it back afterwards.
	 */
	void enterKeyProcess() {
		if (length() > 0) {
			todoUtility.AddNewTodoItem(false, false, getText().toString(), null);
			setText("");
		}
		if (isFocusLost) {
			isFocusLost = false;
			post(new ToDoTitleFocusRunnable(this));
		}
	}
}
