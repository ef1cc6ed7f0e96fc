/*
 * Closes the PDF selection dialog and, if the read task is still running, cancels it and clears
 * its flag here, so later checks see no running task.
 */
package com.teltario.supernote.picker;

import android.view.View;

class CancelPdfSelectClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	
	CancelPdfSelectClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		activity.selectPdfDialog.dismiss();
		if (NoteBookPickerActivity.mIsReadPdfTaskRunning && NoteBookPickerActivity.mReadPdfTask != null) {
			NoteBookPickerActivity.mReadPdfTask.cancel(true);
			NoteBookPickerActivity.mIsReadPdfTaskRunning = false;
		}
	}
}
