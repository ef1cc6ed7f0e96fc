/*
 * Dialog click handler that deletes the current page; the which argument is not checked.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

final class DeletePageDialogListener implements DialogInterface.OnClickListener {
	final EditorActivity activity;

	DeletePageDialogListener(EditorActivity editorActivity) {
		activity = editorActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.deleteThisPage();
	}
}
