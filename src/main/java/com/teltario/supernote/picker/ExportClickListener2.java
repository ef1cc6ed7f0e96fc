/*
 * Starts the pending export task from the export dialog, copying the typed file name into the task
 * when the dialog has a name field.
 */
package com.teltario.supernote.picker;

import android.view.View;

class ExportClickListener2 implements View.OnClickListener {
	final PickerActivity activity;
	final boolean hasFileName;
	
	ExportClickListener2(PickerActivity activity, boolean hasFileName) {
		this.activity = activity;
		this.hasFileName = hasFileName;
	}
	
	@Override
	public void onClick(View view) {
		// Nothing happens while an export is running or when a required name is empty.
		if ((!this.hasFileName || !PickerActivity.mExportFileNameEditText.getText().toString().isEmpty()) && !PickerActivity.mIsExportTaskRunning) {
			this.activity.removeDialog(12);
			if (PickerActivity.exportTask != null) {
				if (this.hasFileName) {
					PickerActivity.exportTask.setFileName(PickerActivity.mExportFileNameEditText
							.getText().toString());
				}
				PickerActivity.exportTask.execute();
			}
		}
	}
}
