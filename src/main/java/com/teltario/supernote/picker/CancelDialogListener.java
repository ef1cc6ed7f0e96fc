/*
 * Dialog button handler that removes the activity's managed dialog with id 20 and does nothing
 * else.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final PickerActivity activity;
	
	CancelDialogListener(PickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.removeDialog(20);
	}
}
