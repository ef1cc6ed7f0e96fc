/*
 * Wraps the title field's input connection so a committed newline never reaches the text; it runs
 * the title's enter-key handling instead.
 */
package com.teltario.supernote.template;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class ToDoTitleInputConnection extends InputConnectionWrapper {
	public ToDoTitleInputConnection(TemplateToDoTitleEditText parent, InputConnection target, boolean mutable) {
		super(target, mutable);
		editText = parent;
	}

	final TemplateToDoTitleEditText editText;

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (text.equals("\n")) {
			// When the list holds at least one entry, isFocusLost is set before enterKeyProcess
			// runs; other text passes through unchanged.
			if (editText.todoUtility.getToDoListSize() > 0) {
				editText.isFocusLost = true;
			}
			
			editText.enterKeyProcess();
			return true;
		} else {
			return super.commitText(text, newCursorPosition);
		}
	}
}
