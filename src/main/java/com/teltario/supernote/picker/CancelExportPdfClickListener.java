/*
 * Requests cancellation, with interruption allowed, of the shared PDF export task when it exists
 * and its running flag is set, then disables the button; this handler does not reset the running
 * flag.
 */
package com.teltario.supernote.picker;

import android.view.View;
import android.widget.Button;

class CancelExportPdfClickListener implements android.view.View.OnClickListener {
	
	final NoteBookPickerActivity activity;
	final Button button;

	CancelExportPdfClickListener(NoteBookPickerActivity notebookpickeractivity, Button button1) {
		activity = notebookpickeractivity;
		button = button1;
		
	}

	public void onClick(View view) {
		if (NoteBookPickerActivity.mExport2PdfTask != null && NoteBookPickerActivity.mIsExport2PdfTaskRunning) {
			NoteBookPickerActivity.mExport2PdfTask.cancel(true);
			button.setEnabled(false);
		}
	}
}
