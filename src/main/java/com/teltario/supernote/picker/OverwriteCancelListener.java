/*
 * Handles the overwrite dialog's cancel button: it dismisses the dialog and sets the activity's
 * overwrite flag false, so FolderCopyTask skips that folder.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class OverwriteCancelListener implements android.content.DialogInterface.OnClickListener {
	final FolderCopyTask mOwner;

	OverwriteCancelListener(FolderCopyTask owner) {
		mOwner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		mOwner.mActivity.mOverwriteFloder = false;
	}
}
