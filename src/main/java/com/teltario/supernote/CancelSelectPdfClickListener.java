/*
 * Closes the PDF selection dialog. If the static read task is still flagged as running, it cancels
 * that task and clears the flag.
 */
package com.teltario.supernote;

import android.view.View;

final class CancelSelectPdfClickListener implements View.OnClickListener {
	private final EditorActivity activity;

	CancelSelectPdfClickListener(final EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void onClick(View v) {
		activity.selectPdfDialog.dismiss();
		if ((EditorActivity.mIsReadPdfTaskRunning) && (EditorActivity.mReadPdfTask != null)) {
			EditorActivity.mReadPdfTask.cancel(true);
			EditorActivity.mIsReadPdfTaskRunning = false;
		}
	}
}
