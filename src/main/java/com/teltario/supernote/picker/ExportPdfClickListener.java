/*
 * Starts the prepared PDF export task when no PDF export is running, giving it the typed file name
 * when a custom name is used.
 */
package com.teltario.supernote.picker;

import android.view.View;

class ExportPdfClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	final boolean useCustomPdfName;
	
	ExportPdfClickListener(NoteBookPickerActivity notebookpickeractivity, boolean flag) {
		activity = notebookpickeractivity;
		useCustomPdfName = flag;
		
	}

	public void onClick(View view) {
		// With a custom name, an empty field makes the click do nothing and leaves dialog 20 open;
		// without one the field is never read.
		if ((useCustomPdfName && !NoteBookPickerActivity.mExportPDFFileNameEditText.getText().toString().isEmpty()) || !useCustomPdfName) {
			if (!NoteBookPickerActivity.mIsExport2PdfTaskRunning) {
				activity.removeDialog(20);
				if (NoteBookPickerActivity.mExport2PdfTask != null) {
					if (useCustomPdfName)
						NoteBookPickerActivity.mExport2PdfTask.setFileName(NoteBookPickerActivity.mExportPDFFileNameEditText.getText().toString());
					NoteBookPickerActivity.mExport2PdfTask.execute(new String[0]);
				}
			}
		}
	}
}
