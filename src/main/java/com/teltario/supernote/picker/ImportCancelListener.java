/*
 * Cancels the owning ImportImageTask, with interruption, when the progress dialog's Cancel button
 * is pressed.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class ImportCancelListener implements android.content.DialogInterface.OnClickListener {
	final ImportImageTask mOwner;

	ImportCancelListener(ImportImageTask owner) {
		mOwner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mOwner.cancel(true);
	}
}
