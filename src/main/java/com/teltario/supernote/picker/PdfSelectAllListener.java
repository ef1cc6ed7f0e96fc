/*
 * Sets every entry of the shared PDF check list to the new select-all state and rewrites the
 * status text to show all or none of the total.
 */
package com.teltario.supernote.picker;

import android.widget.CompoundButton;
import android.widget.TextView;

class PdfSelectAllListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final NoteBookPickerActivity activity;
	final TextView statusText;
	final String msg;
	
	PdfSelectAllListener(NoteBookPickerActivity notebookpickeractivity, TextView textview, String s) {
		activity = notebookpickeractivity;
		statusText = textview;
		msg = s;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// Skipped while mPdfAutoCheck is set, which PdfItemClickListener does when it syncs the
		// box; the flag is also raised here during the update and lowered at the end. Example:
		// with 4 entries, checking shows msg 4/4.
		if (!activity.mPdfAutoCheck) {
			activity.mPdfAutoCheck = true;
			if (flag) {
				statusText.setText((new StringBuilder(msg)).append(" ").append(activity.pdfCheckList.size()).append("/").append(activity.pdfCheckList.size()).toString());
				for (int i = 0; i < activity.pdfCheckList.size(); i++) {
					activity.pdfCheckList.set(i, true);
				}
			} else {
				statusText.setText((new StringBuilder(msg)).append(" 0/").append(activity.pdfCheckList.size()).toString());
				for (int i = 0; i < activity.pdfCheckList.size(); i++) {
					activity.pdfCheckList.set(i, false);
				}
			}
			if (activity.mSelectPdfAdapter != null) {
				activity.mSelectPdfAdapter.notifyDataSetChanged();
			}
			activity.mPdfAutoCheck = false;
		}
	}
}
