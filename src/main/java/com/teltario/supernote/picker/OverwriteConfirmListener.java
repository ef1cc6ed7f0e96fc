/*
 * Handles the overwrite dialog's confirm button: it dismisses the dialog and sets the flag true,
 * so FolderCopyTask copies into the existing folder.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class OverwriteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final FolderCopyTask mOwner;

	OverwriteConfirmListener(FolderCopyTask owner) {
		mOwner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mOwner.mActivity.mOverwriteFloder = true;
	}
}
