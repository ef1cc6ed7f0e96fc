/*
 * Stops the shared import task on click if one exists and the import running flag is set, passing
 * true so a running worker may be interrupted, and disables the supplied button to block repeat
 * taps.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

class CancelImportClickListener implements android.view.View.OnClickListener {

	final Button button;
	final NoteBookPickerActivity activity;

	CancelImportClickListener(NoteBookPickerActivity notebookpickeractivity, Button button1) {
		activity = notebookpickeractivity;
		button = button1;
		
	}

	public void onClick(View view) {
		if (NoteBookPickerActivity.mImportTask != null && NoteBookPickerActivity.mIsImportTasRunning) {
			NoteBookPickerActivity.mImportTask.cancel(true);
			button.setEnabled(false);
		}
	}
}
