/*
 * Cancels the shared export task when it exists and its running flag is set, and disables the
 * given button so it cannot be pressed again; otherwise a click does nothing.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

class CancelExportClickListener implements android.view.View.OnClickListener {
	
	final NoteBookPickerActivity activity;
	final Button button;

	CancelExportClickListener(NoteBookPickerActivity notebookpickeractivity, Button button1) {
		activity = notebookpickeractivity;
		button = button1;
		
	}

	public void onClick(View view) {
		if (NoteBookPickerActivity.mExportTask != null && NoteBookPickerActivity.mIsExportTaskRunning) {
			NoteBookPickerActivity.mExportTask.cancel(true);
			button.setEnabled(false);
		}
	}
}
