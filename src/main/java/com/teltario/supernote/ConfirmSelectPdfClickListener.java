/*
 * Confirm handler for the PDF selection. It closes the dialog and calls recycle() on each entry of
 * microBmpList. It starts importPdf only when at least one pdfCheckList entry is true, then stops
 * the read task if it is still running.
 */
package com.teltario.supernote;

import android.view.View;

final class ConfirmSelectPdfClickListener implements View.OnClickListener {
	private final EditorActivity activity;

	ConfirmSelectPdfClickListener(final EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void onClick(View v) {
		activity.selectPdfDialog.dismiss();
		for (int index = 0; index < activity.microBmpList.size(); index++) {
			activity.microBmpList.get(index).recycle();
		}
		boolean isHasCheck = false;
		for (Boolean check : activity.pdfCheckList) {
			if (check) {
				isHasCheck = true;
				break;
			}
		}
		if (isHasCheck) {
			activity.importPdf();
		}
		if ((EditorActivity.mIsReadPdfTaskRunning) && (EditorActivity.mReadPdfTask != null)) {
			EditorActivity.mReadPdfTask.cancel(true);
			EditorActivity.mIsReadPdfTaskRunning = false;
		}
	}
}
