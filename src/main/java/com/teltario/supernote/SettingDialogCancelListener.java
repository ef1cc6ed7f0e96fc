/*
 * When a dialog is cancelled, removes SettingActivity dialog 0, so a later showDialog(0) builds it
 * anew.
 */
package com.teltario.supernote;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnCancelListener {
	final SettingActivity activity;
	SettingDialogCancelListener(SettingActivity a){
		this.activity=a;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		activity.removeDialog(0);
	}
}
