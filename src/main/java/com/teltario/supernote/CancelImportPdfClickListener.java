/*
 * Cancel handler for the PDF import. It calls cancel(true) on the shared static import task only
 * when the task exists and is flagged as running, then disables the button.
 */
package com.teltario.supernote;

import android.view.View;
import android.widget.Button;

final class CancelImportPdfClickListener implements View.OnClickListener {
	final EditorActivity activity;
	final Button finalButton;

	CancelImportPdfClickListener(EditorActivity editorActivity,
			Button finalButton) {
		this.activity = editorActivity;
		this.finalButton = finalButton;
	}

	public void onClick(View v) {
		if ((EditorActivity.mImportPdfTask != null)
				&& (EditorActivity.mIsImportPdfTaskRunning)) {
			EditorActivity.mImportPdfTask.cancel(true);
			finalButton.setEnabled(false);
		}
	}
}
