/*
 * Check-all handler for the PDF selection list. It sets every pdfCheckList entry to the new state,
 * updates the count label and refreshes the adapter.
 */
package com.teltario.supernote;

import android.widget.CompoundButton;
import android.widget.TextView;

final class PdfCheckAllListener implements CompoundButton.OnCheckedChangeListener {

	private final EditorActivity activity;
	private final TextView finalTextView;
	private final String finalMsg;

	PdfCheckAllListener(final EditorActivity editorActivity,
			final TextView finalTextView, final String finalMsg) {
		this.activity = editorActivity;
		this.finalTextView = finalTextView;
		this.finalMsg = finalMsg;
	}

	public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
		// mPdfAutoCheck blocks this handler while PdfItemClickListener sets the box in code, so
		// that change does not overwrite the per-item choices.
		if (!activity.mPdfAutoCheck) {
			activity.mPdfAutoCheck = true;
			if (isCheck) {
				// The label shows selected/total; with 5 entries it reads "msg 5/5" when checked
				// and "msg 0/5" when cleared.
				finalTextView.setText(finalMsg + " "
						+ activity.pdfCheckList.size() + "/"
						+ activity.pdfCheckList.size());
				for (int index = 0; index < activity.pdfCheckList.size(); index++) {
					activity.pdfCheckList.set(index, true);
				}
			} else {
				finalTextView.setText(finalMsg + " 0/"
						+ activity.pdfCheckList.size());
				for (int index = 0; index < activity.pdfCheckList.size(); index++) {
					activity.pdfCheckList.set(index, false);
				}
			}
			if (activity.mSelectPdfAdapter != null) {
				activity.mSelectPdfAdapter.notifyDataSetChanged();
			}
			activity.mPdfAutoCheck = false;
		}
	}
}
