/*
 * Dialog button handler that removes managed dialog 22 and then has the activity refresh its
 * fragment.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final PickerActivity activity;
	
	ConfirmDialogListener(PickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.removeDialog(22);
		this.activity.updateFragment();
	}
}
