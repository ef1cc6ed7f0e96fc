package com.teltario.supernote.picker;

import android.app.AlertDialog;
import android.view.View;

class LoginCancelClickListener implements View.OnClickListener{

	final NoteBookPickerActivity activity;
	final AlertDialog dialog;
	
	LoginCancelClickListener(NoteBookPickerActivity pickerActivity, AlertDialog dialog){
		activity = pickerActivity;
		this.dialog = dialog;
	}
	
	/**
	 * Closes the notice shown before the login dialog; nothing else is reset here.
	 */
	public void onClick(View v){
		dialog.dismiss();
	}
}
