/*
 * Checks the entered text against the stored passwd preference. A match swaps dialog 3 for dialog
 * 4; otherwise the field is cleared and a wrong-password hint is shown.
 */
package com.teltario.supernote;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class PasswordDialogClickListener implements View.OnClickListener {
	final SettingActivity activity;
	final AlertDialog dialog;
	PasswordDialogClickListener(SettingActivity a,AlertDialog d){
		this.activity=a;
		this.dialog=d;
	}
	@Override
	public void onClick(View arg0) {
		EditText et = (EditText) dialog.findViewById(R.id.enter_password);
		if( et!=null ) {
			String val = et.getText().toString();
			if( val!=null ){
				// With no stored password the default is null, which never equals the entered
				// text.
				if( val.equals( activity.mPreference.getString(activity.mResources.getString(R.string.passwd), null) ) ) {
					activity.removeDialog(3);
					activity.showDialog(4);
				} else {
					et.setText("");
					et.setHint(R.string.wrongpasswd);
				}
			}
		}
	}
}
