/*
 * Links a to-do check box to its text field. Checking locks the field: no cursor, not activated,
 * disabled and not focusable. Unchecking unlocks it and makes it focusable in touch mode too.
 */
package com.teltario.supernote.template;

import android.widget.CompoundButton;

class CheckBoxCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	CheckBoxCheckedChangeListener(TemplateCheckBox parent) {
		checkBox = parent;
	}

	final TemplateCheckBox checkBox;

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			checkBox.todoEditText.setCursorVisible(false);
			checkBox.todoEditText.setActivated(false);
			checkBox.todoEditText.setNoteEditTextEnabled(false);
			checkBox.todoEditText.setFocusable(false);
		}
		else{
			checkBox.todoEditText.setCursorVisible(true);
			checkBox.todoEditText.setActivated(true);
			checkBox.todoEditText.setNoteEditTextEnabled(true);
			checkBox.todoEditText.setFocusable(true);
			checkBox.todoEditText.setFocusableInTouchMode(true);
			// While mIsLoadContent is set, restoring a saved unchecked item does not pull focus to
			// its text.
			if (!checkBox.mIsLoadContent) {
				checkBox.todoEditText.requestFocus();
			}
		}
		// Changes made during loading are not counted as edits; only user changes mark the box
		// modified and notify the listener.
		if (!checkBox.mIsLoadContent) {
			checkBox.mIsModified = true;
			if (checkBox.mOnModifiedListener != null) {
				checkBox.mOnModifiedListener.onModified(true);
			}
		}
	}
}
