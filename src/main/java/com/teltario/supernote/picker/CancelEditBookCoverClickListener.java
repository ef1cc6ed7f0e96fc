/*
 * Closes the activity's edit-book-cover dialog on click, without applying anything typed or
 * selected in it.
 */
package com.teltario.supernote.picker;

import android.view.View;

class CancelEditBookCoverClickListener implements android.view.View.OnClickListener {

	final NoteBookPickerActivity activity;
	
	CancelEditBookCoverClickListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onClick(View view) {
		activity.mEditBookCoverDialog.dismiss();
	}
}
