/*
 * Removes dialog 19 from the activity whenever it is dismissed, so the next request builds it
 * fresh.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class BookDialogDismissListener implements DialogInterface.OnDismissListener{

	final PickerActivity activity;
	
	BookDialogDismissListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onDismiss(DialogInterface d){
		activity.removeDialog(19);
	}
}
