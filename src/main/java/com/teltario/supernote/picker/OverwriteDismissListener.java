/*
 * Wakes the FolderCopyTask worker waiting on the shared lock whenever the overwrite dialog is
 * dismissed, by a button or otherwise.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class OverwriteDismissListener implements android.content.DialogInterface.OnDismissListener {
	final FolderCopyTask mOwner;

	OverwriteDismissListener(FolderCopyTask owner) {
		this.mOwner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		mOwner.notifyDialogDismissed();
	}
}
