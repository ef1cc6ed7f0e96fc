/*
 * Starts voice input through the to-do utility on click, but does nothing while
 * MetaData.READ_ONLY_MODE is set.
 */
package com.teltario.supernote.template;

import android.view.View;

import com.teltario.supernote.data.MetaData;

class ToDoVoiceInputClickListener implements View.OnClickListener {
	ToDoVoiceInputClickListener(TemplateToDoUtility parent) {
		toDoUtility = parent;
	}

	final TemplateToDoUtility toDoUtility;

	@Override
	public void onClick(View v) {
		if (!MetaData.READ_ONLY_MODE) {
			toDoUtility.startVoiceInput();
		}
	}
}
