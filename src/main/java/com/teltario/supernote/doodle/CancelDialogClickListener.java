/*
 * Dialog click listener whose click handler does nothing; it only stores the DoodleView passed to
 * its constructor.
 */
package com.teltario.supernote.doodle;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final DoodleView doodleView;

	CancelDialogClickListener(DoodleView doodleview) {
		doodleView = doodleview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
