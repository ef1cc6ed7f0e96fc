/*
 * Cancelling the dialog this listener is attached to calls DialogHelper.reset and does nothing
 * else.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class BookCoverCancelListener implements android.content.DialogInterface.OnCancelListener {

	final NoteBookPickerActivity activity;
	
	BookCoverCancelListener(NoteBookPickerActivity notebookpickeractivity) {
		activity = notebookpickeractivity;
	}

	public void onCancel(DialogInterface dialoginterface) {
		DialogHelper.reset();
	}
}
