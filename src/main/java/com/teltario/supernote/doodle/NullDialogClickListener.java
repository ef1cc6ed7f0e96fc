/*
 * Dialog click listener with an empty click handler; it keeps the DoodleView given to its
 * constructor.
 */
package com.teltario.supernote.doodle;

import android.content.DialogInterface;

class NullDialogClickListener implements DialogInterface.OnClickListener {
	final DoodleView doodleView;

	NullDialogClickListener(DoodleView doodleview) {
		doodleView = doodleview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
