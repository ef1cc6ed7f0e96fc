/*
 * Confirms the PDF selection: closes the dialog, recycles every bitmap in microBmpList, starts the
 * import only when at least one entry is checked, and stops the read task if it is still running.
 */
package com.teltario.supernote.picker;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Iterator;

class ConfirmPdfSelectClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	
	ConfirmPdfSelectClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		activity.selectPdfDialog.dismiss();
		// The bitmaps are recycled before the import starts, so they must not be drawn after this
		// click.
		for (int i = 0; i < activity.microBmpList.size(); i++) {
			Bitmap bitmap = (Bitmap)activity.microBmpList.get(i);
			bitmap.recycle();
		}

		boolean flag = false;
		Iterator iterator = activity.pdfCheckList.iterator();
		// Stops at the first true entry; an empty check list leaves flag false and no import runs.
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Boolean checked = (Boolean)iterator.next();
			if (checked) {
				flag = true;
				break;
			}
		} while (true);
		if (flag) {
			activity.importPdf();
		}
		if (NoteBookPickerActivity.mIsReadPdfTaskRunning && NoteBookPickerActivity.mReadPdfTask != null) {
			NoteBookPickerActivity.mReadPdfTask.cancel(true);
			NoteBookPickerActivity.mIsReadPdfTaskRunning = false;
		}
	}
}
