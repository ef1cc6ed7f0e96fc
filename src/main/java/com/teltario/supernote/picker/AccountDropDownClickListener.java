/*
 * Opens the account field's suggestion list on tap, but only while the field is still empty.
 */
package com.teltario.supernote.picker;

import android.view.View;

class AccountDropDownClickListener implements View.OnClickListener{

	final PickerActivity activity;
	
	AccountDropDownClickListener(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onClick(View v){
		// An empty field gets the full suggestion list; once text is typed, tapping leaves the
		// dropdown to the field's own filtering.
		if (activity.account.getText().length() == 0) {
			activity.account.showDropDown();
		}
	}
}
