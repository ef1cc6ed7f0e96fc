package com.teltario.supernote.picker;

import android.view.View;

class LoginCancelClickListener implements View.OnClickListener{

	final PickerActivity activity;
	
	LoginCancelClickListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	/**
	 * Closes the login dialog; nothing else is reset here.
	 */
	public void onClick(View v){
		activity.mLoninDialog.dismiss();
	}
}
