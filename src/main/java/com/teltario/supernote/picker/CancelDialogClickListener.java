/*
 * Handles a dialog button by removing dialog 12, so the activity rebuilds it the next time it is
 * shown.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener{

	final PickerActivity activity;
	
	CancelDialogClickListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onClick(DialogInterface d,int which){
		activity.removeDialog(12);
	}
}
