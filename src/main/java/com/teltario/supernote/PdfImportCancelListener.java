/*
 * Handles the progress dialog's cancel button by stopping a running page-thumbnail task.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class PdfImportCancelListener implements DialogInterface.OnClickListener {
	final PdfImportTask2 task;

	PdfImportCancelListener(PdfImportTask2 task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing the shared flag as well as cancelling lets the render loop stop at its next
		// check even if the interrupt is not observed.
		if (EditorActivity.mIsReadPdfTaskRunning) {
			task.cancel(true);
			EditorActivity.mIsReadPdfTaskRunning = false;
		}
	}

}
