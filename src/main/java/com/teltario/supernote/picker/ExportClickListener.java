/*
 * Removes dialog 12 and runs the export task prepared earlier in the shared field, first giving it
 * the name typed in the shared edit text when the custom-name flag is set; with no prepared task
 * nothing runs.
 */
package com.teltario.supernote.picker;

import android.view.View;

class ExportClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	final boolean useCustomFileName;
	
	ExportClickListener(NoteBookPickerActivity notebookpickeractivity, boolean flag) {
		activity = notebookpickeractivity;
		useCustomFileName = flag;
		
	}

	public void onClick(View view) {
		activity.removeDialog(12);
		if (NoteBookPickerActivity.mExportTask != null) {
			if (useCustomFileName)
				NoteBookPickerActivity.mExportTask.setFileName(NoteBookPickerActivity.mExportFileNameEditText.getText().toString());
			NoteBookPickerActivity.mExportTask.execute(new String[0]);
		}
	}
}
