/*
 * Dialog click handler whose body is empty, so the button runs no action of its own.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final EditorActivity activity;

	EmptyDialogClickListener(EditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
