/*
 * Opens the account registration page in a browser; if no activity can show it, the error is only
 * logged.
 */
package com.teltario.supernote.picker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RegisterClickListener2 implements View.OnClickListener{
	final PickerActivity activity;
	
	RegisterClickListener2(PickerActivity pickerActivity){
		activity = pickerActivity;
	}
	
	public void onClick(View v) {
		Uri uri = Uri.parse("https://www.asuswebstorage.com/navigate/reg");
		try {
		   Intent it  = new Intent(Intent.ACTION_VIEW,uri);
		   activity.startActivity(it);
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}
}
