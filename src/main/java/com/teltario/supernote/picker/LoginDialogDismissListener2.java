/*
 * Clears the activity's bIsLoginShowing flag whenever the login dialog is dismissed, however it
 * was closed.
 */
package com.teltario.supernote.picker;

import android.content.DialogInterface;

class LoginDialogDismissListener2 implements DialogInterface.OnDismissListener{

	final PickerActivity activity;
	
	LoginDialogDismissListener2(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onDismiss(DialogInterface d){
		activity.bIsLoginShowing = false;
	}
}
